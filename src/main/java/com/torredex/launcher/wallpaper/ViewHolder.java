/*
 * Caches one list row's icon and title views so they are looked up only when the row is inflated.
 */
package com.torredex.launcher.wallpaper;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView  title;
	final WallpaperDialog dialog;
	ViewHolder(WallpaperDialog dialog) {
		this.dialog = dialog;
	}
}
