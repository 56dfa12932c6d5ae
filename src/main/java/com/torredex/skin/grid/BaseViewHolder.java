/*
 * Holds one grid cell's image, name, price and two button views, plus its owning fragment; kept as
 * the cell's view tag.
 */
package com.torredex.skin.grid;

import android.widget.Button;
import android.widget.TextView;

import com.torredex.skin.model.BaseTheme;
import com.torredex.skin.view.ImageViewNoException;

final class BaseViewHolder extends BaseTheme {
	ImageViewNoException imageView;
    TextView nameView;
    TextView priceView;
    Button downloadButton;
    Button downloadedButton;

	final BaseGridFragment fragment;

	BaseViewHolder(BaseGridFragment fragment) {
		this.fragment = fragment;
	}
}
