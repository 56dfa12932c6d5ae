/*
 * Supplies cache values through createBitmap, which yields null unless a subclass overrides it.
 */
package com.torredex.launcher;

import android.graphics.Bitmap;

class BitmapProvider extends ThreadLocalCache {
    protected Bitmap createBitmap () {
        return null;
    }

    @Override
    protected Object createValue () {
        return createBitmap();
    }
}
