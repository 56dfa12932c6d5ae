/*
 * Handles the positive button of the live wallpaper reminder. It stores the reminder choice from
 * the checkbox, then starts the picker for the shortcut that was held when the dialog opened.
 */
package com.torredex.theme;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.common.LauncherPreferences;
import com.common.Logger;

class OkClickListener implements DialogInterface.OnClickListener {
	final WallpaperSettingView view;
	final CheckBox checkBox;
	OkClickListener(WallpaperSettingView view, CheckBox checkBox) {
		this.view = view;
		this.checkBox = checkBox;
	}
	public void onClick(DialogInterface dialog, int which) {
		// The checked state is inverted: ticking the box means do not remind again.
		if (checkBox.isChecked()) {
			Logger.error("WallpaperSettingView", "test debug onClick ok checkBox.isChecked()== true");
			LauncherPreferences.setLiveWallpaperRemindEnable(view.getContext(), false);
		} else {
			LauncherPreferences.setLiveWallpaperRemindEnable(view.getContext(), true);
		}
		// wallpaperType is reset once the popup closes, so the choice kept with pendingInfo is used.
		view.launchWallpaperPicker(view.pendingInfo, view.pendingLockScreen);
	}
};
