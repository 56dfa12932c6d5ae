/*
 * Pairs a dragged view with its cell span; DragLayer builds one for each startDragging call and
 * drops it in onDragEnded.
 */
package com.android.launcher2;

import android.view.View;

/**
 * The item being dragged from a layout: its cell span and its view in the layout.
 */
public class DragInfo {
    public int spanX = 1;
    public int spanY = 1;
    public View view;

    public DragInfo(View view, int spanX, int spanY) {
        this.view = view;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
