/*
 * Shared text helpers and single comparator instances for sorting launcher items. One
 * Chinese-locale collator is created once and used by the title comparators. containsChinese
 * reports whether any character matches the pattern's CJK range, and trimLeadingSpaces prepares
 * titles before comparison.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils2 {

    private static final Locale CHINESE_LOCALE = new Locale("zh");

    static final Collator collator = Collator.getInstance(CHINESE_LOCALE);

    public static final Pattern CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");

    public static final boolean containsChinese(String title) {
        Matcher m = CHINESE_PATTERN.matcher(title);
        // find matches anywhere in the string, so one matching character is enough; an empty
        // string gives false.
        return m.find();
    }

    public static String trimLeadingSpaces(String title) {
        while (title.startsWith("\u00a0") || title.startsWith(" ")) {
            title = title.substring(1, title.length());
        }
        return title;
    }

    public final static Comparator<ListItem> CHINESE_FIRST_COMPARATOR = new ChineseFirstComparator();

    public final static Comparator<ShortcutInfo> TITLE_COMPARATOR = new TitleComparator();

    public final static Comparator<ShortcutInfo> ITEM_ORDER_COMPARATOR = new ItemOrderComparator();

    public final static Comparator<ShortcutInfo> POSITION_COMPARATOR = new PositionComparator();

    public final static Comparator SMART_POSITION_COMPARATOR = new ItemPositionComparator();
}
