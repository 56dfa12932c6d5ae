/*
 * Adapts a list of items to an Android list view: count, item and id all read the held list
 * directly, and each row is built by the view factory from the item cast to ItemTag. The list is
 * held by reference, so entries a caller removes from it show up only after notifyDataSetChanged.
 */
package com.torredex.intellj.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over cleanup items. getItems returns the live list: callers remove entries from it
 * and then call notifyDataSetChanged. Rows come from the view factory.
 */
public class CleanupAdapter extends BaseAdapter {
	Context context;
	List items;
	/**
	 * getView uses it for every row, so set it with setViewFactory before rows are requested.
	 */
	private ItemViewFactory viewFactory;

	/**
	 * A null list is replaced by an empty one, so getItems never returns null.
	 */
	public CleanupAdapter(Context context, List items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList();
	}

	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewFactory.getView((ItemTag) items.get(position), position, convertView, parent);
	}

	public void setViewFactory(ItemViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}
}
