/*
 * Remembers icon views per page in a map keyed by page number; each page's list pairs a cell index
 * with its icon. addIcon appends to a page's list, and getIcon scans that list for a cell.
 * recycleUnused drops every entry whose ShortcutInfo tag is marked removed.
 */
package com.torredex.launcher;

import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.ShortcutInfo;
import com.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconCache {
    private Map iconMap;

    public IconCache() {
        iconMap = new HashMap();
    }

    /**
     * Searches linearly in insertion order and returns null when the page has no list, has an
     * empty list, or has no entry for that cell. If a cell was added twice, the earliest entry
     * wins.
     */
    public PagedViewIcon getIcon(int currentPage, int cellIndex) {
        List entries = (List)iconMap.get(currentPage);
        PagedViewIcon icon = null;
        if (CommonUtils.isCollectionNotEmpty(entries)) {
            for (IconEntry entry: (List<IconEntry>)entries) {
                if (entry.index == cellIndex) {
                    icon = entry.icon;
                    break;
                }
            }
        }
        return icon;
    }

    /**
     * Each icon's tag must be a ShortcutInfo, or the cast fails. Matches are collected in
     * handleList and removed after the loop, because removing from a list while iterating it
     * throws ConcurrentModificationException. Page lists that end up empty stay in the map.
     */
    public void recycleUnused() {
        if (!iconMap.isEmpty()) {
            List handleList = new ArrayList();
            for (Map.Entry entry: (Set<Map.Entry>)(iconMap.entrySet())) {
                handleList.clear();
                List entries = (List)entry.getValue();
                for (IconEntry iconEntry: (List<IconEntry>) entries) {
                    ShortcutInfo info = (ShortcutInfo)iconEntry.icon.getTag();
                    if (info.removed) {
                        handleList.add(iconEntry);
                    }
                }
                entries.removeAll(handleList);
            }
        }
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * A page with no list, or with an empty list, gets a fresh one-entry list put into the map.
     * For example, adding to page 2 when it has no entries yet creates that list.
     */
    public void addIcon(int currentPage, PagedViewIcon icon, int cellIndex) {
        List entries = (List)iconMap.get(currentPage);
        if (CommonUtils.isCollectionNotEmpty(entries)) {
            entries.add(new IconEntry(this, cellIndex, icon));
        } else {
            entries = new ArrayList();
            entries.add(new IconEntry(this, cellIndex, icon));
            iconMap.put(currentPage, entries);
        }
    }
}
