/*
 * Supplies cache values through createCanvas, which builds a new Canvas with no backing bitmap on
 * each call.
 */
package com.torredex.launcher;

import android.graphics.Canvas;

class CanvasProvider extends ThreadLocalCache {
    protected Canvas createCanvas () {
        return new Canvas();
    }

    @Override
    protected Object createValue () {
        return createCanvas();
    }
}
