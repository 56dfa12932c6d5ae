/*
 * Handles a tap on a WallpaperDialog row: it launches the tapped item's component as an explicit
 * intent, then finishes the dialog.
 */
package com.torredex.launcher.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
	final WallpaperDialog dialog;
	WallpaperItemClickListener(WallpaperDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// The cast holds only if the list's adapter returns WallpaperItem objects.
		WallpaperItem wallPaperItem = (WallpaperItem) parent.getAdapter().getItem(index);
		Intent intent = new Intent().setComponent(wallPaperItem.getComponent());
		dialog.startActivity(intent);
		dialog.finish();
	}
	
}
