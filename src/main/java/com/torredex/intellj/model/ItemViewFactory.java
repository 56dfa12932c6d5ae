/*
 * Single-method contract returning a View for an ItemTag at a position.
 */
package com.torredex.intellj.model;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewFactory {
	public View getView(ItemTag itemTag, int position, View convertView,
			ViewGroup parent);
}
