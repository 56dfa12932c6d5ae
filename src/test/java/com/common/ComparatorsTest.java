/*
 * Checks the comparators on TextUtils2 and WidgetLabelComparator by sorting small lists of items
 * built here and comparing the result with the expected order. One test reuses the same
 * ShortcutInfo items through the title, position, smart position and item order comparators in
 * turn. Between sorts it changes only the fields the next comparator reads. The other test sorts
 * ListItem titles and ResolveInfo labels that mix Latin, Chinese and blank text.
 */
package com.common;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.android.launcher2.ShortcutInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    /**
     * Every item shares package "p", so on equal titles the class name alone decides the component
     * order.
     */
    private static ShortcutInfo app(String title, String cls, int screen, int x, int y) {
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.componentName = new ComponentName("p", cls);
        info.setPosition(screen, x, y);
        return info;
    }

    @Test
    public void orders() {
        ShortcutInfo a = app("Mail", "a", 1, 0, 0);
        ShortcutInfo b = app("Camera", "b", 0, 2, 1);
        ShortcutInfo c = app("Camera", "c", 0, 1, 1);
        List<ShortcutInfo> list = new ArrayList<ShortcutInfo>(Arrays.asList(a, b, c));

        // Title, then component on equal titles.
        Collections.sort(list, TextUtils2.TITLE_COMPARATOR);
        // b and c are both "Camera", and class "b" sorts before "c"; "Mail" comes last.
        assertEquals(Arrays.asList(b, c, a), list);

        // Screen, then row, then column.
        Collections.sort(list, TextUtils2.POSITION_COMPARATOR);
        // c at column 1 and b at column 2 share screen 0 and row 1, so c comes first; a, on screen
        // 1, is last.
        assertEquals(Arrays.asList(c, b, a), list);

        // In the smart layout, on one cell a folder comes before an app.
        ShortcutInfo folder = app("Tools", "f", 0, 1, 1);
        // itemType 2 marks this item as a folder for the smart comparator.
        folder.itemType = 2;
        folder.setSmartPosition(0, 1, 1);
        c.setSmartPosition(0, 1, 1);
        list = new ArrayList<ShortcutInfo>(Arrays.asList(c, folder));
        Collections.sort(list, TextUtils2.SMART_POSITION_COMPARATOR);
        assertEquals(Arrays.asList(folder, c), list);

        // Used entries first, by launch count, then the rest newest first.
        a.installTime = 5;
        b.installTime = 9;
        // Any non-null usageStats marks an entry as used. The folder, with 7 launches, comes
        // before c, with 1; of the unused entries, b, installed at time 9, comes before a, at time
        // 5.
        c.usageStats = new Object();
        c.launchCount = 1;
        folder.usageStats = new Object();
        folder.launchCount = 7;
        list = new ArrayList<ShortcutInfo>(Arrays.asList(a, b, c, folder));
        Collections.sort(list, TextUtils2.ITEM_ORDER_COMPARATOR);
        assertEquals(Arrays.asList(folder, c, b, a), list);
    }

    @Test
    public void chineseTitlesSortAfterOthersAndBlankFirst() {
        List<ListItem> items = new ArrayList<ListItem>(Arrays.<ListItem>asList(
                item("天气"), item(" Maps"), item(""), item("Clock")));
        Collections.sort(items, TextUtils2.CHINESE_FIRST_COMPARATOR);
        List<String> order = new ArrayList<String>();
        for (ListItem item : items) {
            order.add(item.getTitle());
        }
        // A blank title comes first and the Chinese title last, with the Latin titles between
        // them.
        assertEquals(Arrays.asList("", "Clock", " Maps", "天气"), order);

        ResolveInfo chinese = resolve("音乐");
        ResolveInfo latin = resolve("Zoo");
        List<ResolveInfo> infos = new ArrayList<ResolveInfo>(Arrays.asList(chinese, latin));
        Collections.sort(infos, new WidgetLabelComparator(
                RuntimeEnvironment.getApplication().getPackageManager()));
        // The Latin label sorts before the Chinese one.
        assertEquals(Arrays.asList(latin, chinese), infos);
    }

    private static ListItem item(String title) {
        // An empty anonymous subclass is enough to carry a title.
        return new ListItem(title) {
        };
    }

    private static ResolveInfo resolve(String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "p";
        info.activityInfo.name = label;
        // The label is set on the ResolveInfo itself, so the package manager needs no resources to
        // load it.
        info.nonLocalizedLabel = label;
        return info;
    }
}
