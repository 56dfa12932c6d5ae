/*
 * Carries the drag's position, view, payload and source between the drag controller, the drop
 * targets and the source. Its fields are public and are written directly.
 */
package com.android.launcher2;

/**
 * The state of the drag in progress, handed to drop targets and to the drag source.
 */
public class DragObject {
    /** Finger position in DragLayer coordinates. */
    public int x = -1;
    public int y = -1;

    /**
     * Finger position inside the drag region: x - xOffset is the left edge of the drag region.
     */
    public int xOffset = -1;
    /**
     * For example, with x = 200 and xOffset = 30, the drag region's left edge is at 170.
     */
    public int yOffset = -1;

    /**
     * The picture under the finger; DragLayer uses its bitmap as the drop outline.
     */
    public DragView dragView = null;

    /** The dragged item, usually the ItemInfo tag of the dragged view. */
    public Object dragInfo = null;

    public DragSource dragSource = null;

    /** Set once the finger is lifted; exit calls made by the drop see it set. */
    public boolean dragComplete = false;

    /**
     * True while a drop animation will remove the drag view. A target that does not animate it
     * sets this false, and the drag controller removes the view when the drag ends.
     */
    public boolean deferDragViewCleanupPostAnimation = true;

    /** Run by a target once a deferred drop has been placed. */
    public Runnable dropCallback = null;

    public DragObject() {
    }
}
