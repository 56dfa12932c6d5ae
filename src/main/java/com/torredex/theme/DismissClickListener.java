/*
 * Handles a button click by only closing its dialog; it is used as the negative button of the
 * network-traffic tip.
 */
package com.torredex.theme;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final WallpaperSettingView view;
	DismissClickListener(WallpaperSettingView view) {
		this.view = view;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
