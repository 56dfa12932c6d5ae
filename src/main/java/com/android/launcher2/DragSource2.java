package com.android.launcher2;

/**
 * A drop target that also wants to hear when any drag starts and ends (registered with
 * DragControllerBase.addDragSource).
 */
public interface DragSource2 extends DropTarget {
    /**
     * A drag of info started from source; dragAction is DragControllerBase.DRAG_ACTION_MOVE or
     * DRAG_ACTION_COPY.
     */
    default void onDragStart(DragSource source, Object info, int dragAction) {
    }

    /**
     * The drag has ended, after the drop and the source's onDropCompleted.
     */
    default void onDragEnd() {
    }
}
