/*
 * Ranks shortcuts for a usage-based order, choosing the sort key by whether usageStats is present:
 * launchCount when both have stats, installTime when neither does, and presence alone otherwise.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.util.Comparator;

final class ItemOrderComparator implements
        Comparator<ShortcutInfo> {


    @Override
    public final int compare(ShortcutInfo a, ShortcutInfo b) {
        return compareItemOrder(a, b);
    }

    // Items with usage stats come first; each group is sorted in descending order.
    private final int compareItemOrder(ShortcutInfo a, ShortcutInfo b) {
        int result;
        // Comparing with < and > instead of subtracting keeps the sign correct even for large
        // values; the later install sorts first.
        if (a.usageStats == null && b.usageStats == null) {
            if (a.installTime < b.installTime) {
                result = 1;
            } else if (a.installTime > b.installTime) {
                result = -1;
            } else {
                result = 0;
            }
        } else if (a.usageStats != null && b.usageStats != null) {
            if (a.launchCount < b.launchCount) {
                result = 1;
            } else if (a.launchCount > b.launchCount) {
                result = -1;
            } else {
                result = 0;
            }
        } else if (a.usageStats == null) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

}
