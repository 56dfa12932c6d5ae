/*
 * Implemented by a paged view and called while a drag nears an edge of the layer; enter and exit
 * calls bracket any scrollLeft or scrollRight.
 */
package com.android.launcher2;

/**
 * Pages a view while a drag rests near the left or right edge of the DragLayer.
 */
public interface DragScroller {
    void scrollLeft();

    void scrollRight();

    /**
     * The finger entered an edge zone; direction is DragControllerBase.SCROLL_LEFT (0) or
     * SCROLL_RIGHT (1). True when a scroll that way is possible, which arms the scroll.
     */
    boolean onEnterScrollArea(int x, int y, int direction);

    /**
     * The finger left the edge zone, or a scroll was done.
     */
    boolean onExitScrollArea();
}
