/*
 * A per-thread cache that hands out a new empty Rect whenever the current thread has none or its
 * earlier Rect was collected.
 */
package com.torredex.launcher;

import android.graphics.Rect;

class RectCache extends ThreadLocalCache {

    protected Rect createRect() {
        return new Rect();
    }

    @Override
    protected Object createValue() {
        return createRect();
    }
}
