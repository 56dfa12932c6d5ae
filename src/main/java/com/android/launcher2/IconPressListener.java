/*
 * Single-method callback that is handed the icon that was pressed.
 */
package com.android.launcher2;

/**
 * Told when a PagedViewIcon becomes pressed.
 */
public interface IconPressListener {
    public void onPress(PagedViewIcon icon);
}
