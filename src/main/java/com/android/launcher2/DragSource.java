/*
 * Implemented by the view a drag starts from, which learns the outcome through onDropCompleted.
 * supportsFlingToDelete says whether it takes part in fling-to-delete, whose end is reported by
 * onFlingToDeleteCompleted.
 */
package com.android.launcher2;

import android.view.View;

/**
 * Where a drag started. The drag controller reports how the drag ended.
 */
public interface DragSource {
    /**
     * target is the drop target view, or null when the drag ended over none or was cancelled.
     * success is true when the target accepted the drop.
     */
    void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success);

    boolean supportsFlingToDelete();

    /**
     * The fling-to-delete animation has finished.
     */
    void onFlingToDeleteCompleted();
}
