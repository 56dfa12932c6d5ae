/*
 * Adapts a list of ListItem objects for an AdapterView, handing view creation to an
 * ItemViewFactory that must be set before getView is first called. Positions double as item ids.
 */
package com.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends BaseAdapter
{
  Context context;
  List items;
  private ItemViewFactory viewFactory;

  public ItemListAdapter(Context context) {
	  this.context = context;
	  this.items = new ArrayList();
  }

  public ItemListAdapter(Context context, List items) {
    this.items = items;
    // A null list is replaced by an empty one, so getCount reports 0.
    if (CommonUtils.isNotNull(items))
      this.context = context;
    else
      this.items = new ArrayList();
  }

  @Override
  public int getCount()
  {
    int count = 0;
    // Also covers a null list later passed to setItems, which then counts as 0 items.
    if (CommonUtils.isCollectionNotEmpty(this.items))
      count = this.items.size();
    return count;
  }

  public ListItem getItemAt(int position)
  {
    // Every element must be a ListItem, or the cast throws ClassCastException.
    return (ListItem)this.items.get(position);
  }

  @Override
  public Object getItem(int position)
  {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return this.viewFactory.createView(getItemAt(position), position, convertView, parent);
  }

  @Override
  public boolean hasStableIds()
  {
    return true;
  }

  public void setItems(List items)
  {
    // The list is used as given, not copied, so later changes to it show up only after another
    // notifyDataSetChanged.
    this.items = items;
    notifyDataSetChanged();
  }

  public void setViewFactory(ItemViewFactory viewFactory)
  {
    this.viewFactory = viewFactory;
  }
}
