/*
 * createValue defers to createPaint, so overriding createPaint decides what each thread caches.
 */
package com.torredex.launcher;

import android.graphics.Paint;

class PaintCache extends ThreadLocalCache {

    protected Paint createPaint() {
        return null;
    }

    @Override
    protected Object createValue() {
        return createPaint();
    }
}
