/*
 * Position-button handler. It returns RESULT_OK to the activity's caller with an intent carrying
 * the item's ComponentName under the package_name extra, then finishes the activity.
 */
package com.torredex.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PositionClickListener implements View.OnClickListener {

	private final AppSearchActivity activity;
	private final AppSearchItem item;

	PositionClickListener(AppSearchActivity activity, AppSearchItem appSearchItem) {
		this.activity=activity;
		this.item=appSearchItem;
	}

	@Override
	public void onClick(View arg0) {
		Intent positionIntent = new Intent();
		positionIntent.setAction("launcher.intent.action.ACTION_POSITION_APP");
		
		// The extra holds a ComponentName, not a package string.
		positionIntent.putExtra("package_name", item.getComponentName());
		activity.setResult(Activity.RESULT_OK, positionIntent);
		activity.finish();
		
	}
}
