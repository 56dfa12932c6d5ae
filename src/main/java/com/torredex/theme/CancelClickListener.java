/*
 * Handles the negative button of the live wallpaper reminder dialog by storing whether the
 * reminder stays on. A ticked checkbox turns it off and an empty one turns it back on; nothing is
 * launched here.
 */
package com.torredex.theme;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.common.LauncherPreferences;
import com.common.Logger;

class CancelClickListener implements DialogInterface.OnClickListener {
	final WallpaperSettingView view;
	final CheckBox checkBox;
	CancelClickListener(WallpaperSettingView view, CheckBox checkBox) {
		this.view = view;
		this.checkBox = checkBox;
	}
	public void onClick(DialogInterface dialog, int which) {
		// This is the same preference rule as the positive button, but no picker is started
		// afterwards.
		if (checkBox.isChecked()) {
			Logger.error("WallpaperSettingView", "test debug onClick cancel checkBox.isChecked()== true");
			LauncherPreferences.setLiveWallpaperRemindEnable(view.getContext(), false);
		} else {
			Logger.error("WallpaperSettingView", "test debug onClick cancel checkBox.isChecked()== false");
			LauncherPreferences.setLiveWallpaperRemindEnable(view.getContext(), true);
		}
	}
}
