/*
 * Row-tap listener that passes the tapped position to the activity's launchApp, which starts that
 * app.
 */
package com.torredex.search;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	private final AppSearchActivity activity;

	ItemClickListener(AppSearchActivity activity) {
		this.activity=activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.launchApp(view,position);
	}
}
