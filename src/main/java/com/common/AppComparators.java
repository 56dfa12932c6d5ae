/*
 * Comparators for ordering menu apps.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.util.Comparator;

/**
 * Orders of main-menu entries.
 */
public final class AppComparators {

    /**
     * Most launched first, by the stored launch count (hitFrequency).
     */
    public static final Comparator BY_LAUNCH_COUNT = new Comparator<ShortcutInfo>() {
        @Override
        public int compare(ShortcutInfo a, ShortcutInfo b) {
            // Subtracting a from b sorts in descending order: counts of 3 and 10 give 7, so the
            // app launched 10 times comes first.
            return b.hitFrequency - a.hitFrequency;
        }
    };
}
