/*
 * Caches a grid cell's icon and label views; DesktopMoveActivity.createView stores it as the
 * cell's tag.
 */
package com.torredex.settings;

import android.widget.ImageView;
import android.widget.TextView;

import com.torredex.skin.model.BaseTheme;

final class GridItemHolder extends BaseTheme {
	ImageView icon;
	TextView label;
	final DesktopMoveActivity activity;

	GridItemHolder(DesktopMoveActivity desktopMoveActivity) {
		activity = desktopMoveActivity;
	}
}
