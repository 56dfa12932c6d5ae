/*
 * Reads isMainmenuIcon from the view's attributes once, when the view is built, and gives every
 * other icon a drop shadow under its title.
 */
package com.android.launcher2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torredex.launcher.StyleableIds;

/**
 * A desktop or dock shortcut: the item's icon on top and its title below. Icons outside the main
 * menu draw their title with a shadow, so it stays readable over the wallpaper.
 */
public class BubbleTextView extends TextView {
    private final boolean isMainmenuIcon;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray must be recycled after reading, as the next lines do.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.BubbleTextView, defStyle, 0);
        isMainmenuIcon = a.getBoolean(StyleableIds.BubbleTextView_isMainmenuIcon, false);
        a.recycle();
        if (!isMainmenuIcon) {
            // Shadow sizes scale with density: at density 3 the radius is 6 px and the offset 3 px
            // down.
            float density = getResources().getDisplayMetrics().density;
            setShadowLayer(2 * density, 0, density, 0xcc000000);
        }
    }
}
