/*
 * Holds one installed-theme cell's image, name and two button views, plus its owning fragment;
 * stored as the view tag.
 */
package com.torredex.skin.grid;

import android.widget.Button;
import android.widget.TextView;

import com.torredex.skin.model.BaseTheme;
import com.torredex.skin.view.ImageViewNoException;

final class ThemeListViewHolder extends BaseTheme {
    ImageViewNoException imageView;
    TextView nameView;
    Button downloadButton;
    Button downloadedButton;

	final ThemeListFragment fragment;

	ThemeListViewHolder(ThemeListFragment fragment) {
		this.fragment = fragment;
	}
}
