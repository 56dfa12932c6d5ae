/*
 * Holds the PopupMenuItem rows of a popup menu and builds one view per item. Items are added by id
 * and looked up by id to enable or disable them. Each change calls notifyDataSetChanged so the
 * list redraws. getView inflates the icon layout for style 0 and the list layout for any other
 * style. It then applies the title, icon and theme typeface, and either enabled or disabled
 * styling with the shared click listener.
 */
package com.torredex.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torredex.theme.drawable.ThemeUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList items = new ArrayList();
	Context context;
	private OnClickListener itemClickListener;
	/**
	 * 0 selects the icon layout and any other value the list layout. Style 2 also never reuses a
	 * recycled view.
	 */
	private int menuStyle;

	public MenuAdapter(Context context, int menu_style) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.menuStyle = menu_style;
	}

	/**
	 * Returns the position of the first item with this id, or -1 when none matches.
	 */
	private int indexOfId(int id) {
		int result = -1;
		final ArrayList items = this.items;
		final int size = items.size();
		for (int i = 0; i < size; i++) {
			final PopupMenuItem item = (PopupMenuItem) items.get(i);
			if (item.getId() == id) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * An unknown id gives index -1, and ArrayList.get then throws IndexOutOfBoundsException. With
	 * duplicate ids, the first match wins.
	 */
	public PopupMenuItem findItem(int id) {
		final int index = indexOfId(id);
		return (PopupMenuItem) items.get(index);
	}

	public void addItem(int id, int nameResource) {
		final PopupMenuItem item = new PopupMenuItem(this, id, nameResource);
		synchronized (items) {
			items.add(item);
			this.notifyDataSetChanged();
		}
	}

	public void addIconItem(int id, int nameResource, int icon) {
		final PopupMenuItem item = new PopupMenuItem(this, id, nameResource,
				icon);
		synchronized (items) {
			items.add(item);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Throws for an unknown id, through findItem.
	 */
	public void setItemEnabled(int id, boolean enabled) {
		PopupMenuItem item = findItem(id);
		item.setEnabled(enabled);
		this.notifyDataSetChanged();
	}

	void setItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, while getView gives the row view the item's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused for styles 0 and 1. Only a missing view is inflated.
		if (view == null) {
			if (menuStyle == 0)
				view = inflater.inflate(
						R.layout.icon_menu_item, parent,
						false);
			else
				view = inflater.inflate(
						R.layout.torredex_list_menu_item, parent,
						false);
		} else if (menuStyle == 2) {
			// Style 2 inflates a fresh row on every call and ignores the recycled view.
			view = inflater.inflate(
					R.layout.torredex_list_menu_item, parent,
					false);
		}

		final PopupMenuItem item = (PopupMenuItem) getItem(position);

		final TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(item.title);
		ThemeUtils.applyTypeface(context, titleView);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.icon);
		// The view id equals the item id, so the one shared click listener can tell which item was
		// tapped from view.getId().
		view.setId(item.getId());
		Logger.verbose("MenuAdaptor", "getView__" + position + "__" + item.isEnabled());

		// Both branches set background, clickability, text colour and listener. A recycled view
		// may carry either state, so every field must be reset here.
		if (!item.isEnabled()) {
			view.setBackgroundColor(0x0);
			view.setClickable(false);
			ThemeUtils.setTextColorById(titleView, R.string.popmenu_text_color_disable, R.color.popmenu_text_color_disable);
			view.setOnClickListener(null);
		} else {
			ThemeUtils.setTextColorById(titleView, R.string.popmenu_text_color, R.color.popmenu_text_color);
			view.setBackgroundResource(R.drawable.popup_menu_list_item_bg);
			view.setClickable(true);
			view.setOnClickListener(itemClickListener);
		}
		return view;
	}

}
