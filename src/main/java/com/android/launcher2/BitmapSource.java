package com.android.launcher2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable over an icon bitmap.
 */
public class BitmapSource extends BitmapDrawable {
    public BitmapSource(Bitmap bitmap) {
        super(bitmap);
    }
}
