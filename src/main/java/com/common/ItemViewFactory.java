/*
 * Callback that ItemListAdapter.getView uses to build or reuse the view for one ListItem.
 */
package com.common;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ItemViewFactory
{
  public abstract View createView(ListItem item, int position, View convertView, ViewGroup parent);
}
