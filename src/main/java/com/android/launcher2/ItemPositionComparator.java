/*
 * Sorts items in reading order: lower screen first, then top row first, then left to right. Each
 * step subtracts, so screen 0 against screen 1 gives -1.
 */
package com.android.launcher2;

import java.util.Comparator;

/**
 * Orders workspace items by screen, then row, then column.
 */
class ItemPositionComparator implements Comparator<ItemInfo> {
    final DesktopLoadTask task;

    ItemPositionComparator(DesktopLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(ItemInfo a, ItemInfo b) {
        if (a.screen != b.screen) {
            return a.screen - b.screen;
        }
        if (a.getCellY() != b.getCellY()) {
            return a.getCellY() - b.getCellY();
        }
        return a.getCellX() - b.getCellX();
    }
}
