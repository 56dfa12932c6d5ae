/*
 * Orders shortcuts by screen, then row, then column, giving reading order across screens; raw
 * differences are returned, e.g. screen 1 against 3 gives -2.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.util.Comparator;

final class PositionComparator implements
        Comparator<ShortcutInfo> {

    @Override
    public final int compare(ShortcutInfo a, ShortcutInfo b) {
        return comparePosition(a, b);
    }

    private final int comparePosition(ShortcutInfo a, ShortcutInfo b) {
        int result = a.screen - b.screen;
        if (result == 0) {
            result = a.getCellY() - b.getCellY();
            if (result == 0) {
                return a.getCellX() - b.getCellX();
            }
        }
        return result;
    }
}
