/*
 * Declares the calls a drag controller makes on a view that can take a dragged item. Positions in
 * a DragObject and those written by getLocationInDragLayer share the DragLayer's coordinate space,
 * so targets under different parents can be compared directly.
 */
package com.android.launcher2;

import android.graphics.PointF;

/**
 * A view that can take a dragged item. The drag controller asks every registered target whether
 * the finger is over it (getLocationInDragLayer plus the view's hit rect), then calls enter, over
 * and exit while the finger moves, and acceptDrop followed by onDrop when it is lifted.
 * DragObject coordinates are in the DragLayer.
 */
public interface DropTarget {
    /**
     * False keeps the target out of the hit test.
     */
    boolean isDropEnabled();

    void onDrop(DragObject d);

    void onDragEnter(DragObject d);

    void onDragOver(DragObject d);

    /**
     * Also called just before a drop on this target, with d.dragComplete already set.
     */
    void onDragExit(DragObject d);

    /**
     * A fling ended the drag on this target; vec is the finger velocity in pixels per second.
     */
    void onFlingToDelete(DragObject d, int x, int y, PointF vec);

    /**
     * Another target that takes the drag in place of this one, or null.
     */
    DropTarget getDropTargetDelegate(DragObject d);

    boolean acceptDrop(DragObject d);

    /**
     * Writes the top-left corner of this target in DragLayer coordinates into loc.
     */
    void getLocationInDragLayer(int[] loc);
}
