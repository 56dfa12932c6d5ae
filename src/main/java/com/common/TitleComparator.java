/*
 * Sorts shortcuts by title with the shared Chinese collator, breaking ties by component name so
 * different apps with equal titles still get a consistent order.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.util.Comparator;

final class TitleComparator implements Comparator<ShortcutInfo> {

    @Override
    public final int compare(ShortcutInfo a, ShortcutInfo b) {
        return compareByTitle(a, b);
    }

    public final int compareByTitle(ShortcutInfo item1, ShortcutInfo item2) {
        int result = TextUtils2.collator.compare(item1.title.toString(), item2.title.toString());
        if (result == 0) {
            result = item1.componentName.compareTo(item2.componentName);
        }
        return result;
    }
}
