/*
 * Handles the positive button of the network-traffic tip. A ticked checkbox stores the no-remind
 * flag so later taps skip the tip; then the dialog closes and the wallpaper explorer opens.
 */
package com.torredex.theme;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ExploreClickListener implements DialogInterface.OnClickListener {
	final WallpaperSettingView view;
	final CheckBox checkBox;
	ExploreClickListener(WallpaperSettingView view, CheckBox checkBox) {
		this.view = view;
		this.checkBox = checkBox;
	}
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			view.saveNoRemindFlag(view.context, true);
		}
		dialog.dismiss();
		view.openWallpaperExplorer();
	}
}
