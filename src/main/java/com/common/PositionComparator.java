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
        int c1 = a.screen - b.screen;
        if (c1 == 0) {
            c1 = a.getCellY() - b.getCellY();
            if (c1 == 0) {
                return a.getCellX() - b.getCellX();
            }
        }
        return c1;
    }
}
