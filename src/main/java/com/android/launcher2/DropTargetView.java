package com.android.launcher2;

/**
 * Marks the drop zones of the drop-target bar: a drag that ends on one of them is over, wherever
 * it came from.
 */
public interface DropTargetView {
}
