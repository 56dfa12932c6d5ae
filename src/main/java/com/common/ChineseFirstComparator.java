/*
 * Sorts list items by title: leading spaces are stripped, empty titles go first, titles opening
 * with a Chinese character go after all others, and the rest fall to the shared Chinese collator.
 */
package com.common;

import java.util.Comparator;

final class ChineseFirstComparator implements Comparator<ListItem> {
    @Override
    public final int compare(ListItem a, ListItem b) {
        return compareTitles(a, b);
    }
    private final int compareTitles(ListItem a, ListItem b) {
        String title1 = TextUtils2.trimLeadingSpaces(a.getTitle());
        String title2 = TextUtils2.trimLeadingSpaces(b.getTitle());
        if (title1.length() == 0) {
            return title2.length() == 0 ? 0 : -1;
        }
        if (title2.length() == 0) {
            return 1;
        }
        // Only the first character picks the group, so a title such as "a中" counts as non-Chinese.
        String firstChar1 = title1.substring(0, 1);
        String firstChar2 = title2.substring(0, 1);

        if (TextUtils2.containsChinese(firstChar1) && !TextUtils2.containsChinese(firstChar2)) {
            return 1;
        }

        if (!TextUtils2.containsChinese(firstChar1) && TextUtils2.containsChinese(firstChar2)) {
            return -1;
        }
        return TextUtils2.collator.compare(title1, title2);
    }
}
