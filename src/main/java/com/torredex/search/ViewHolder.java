/*
 * Per-row cache of the icon, title and position-button views, stored as the row view's tag.
 */
package com.torredex.search;

final class ViewHolder {
	android.widget.ImageView icon;
	android.widget.TextView title;
	android.widget.ImageButton positionButton;
	final AppSearchActivity activity;
	ViewHolder(AppSearchActivity activity) {
		this.activity=activity;
	}
}
