/*
 * Pairs a cell index with the icon view cached for that cell, and keeps a reference to the owning
 * IconCache.
 */
package com.torredex.launcher;

import com.android.launcher2.PagedViewIcon;

class IconEntry {
    final IconCache cache;
    PagedViewIcon icon;
    int index;

    public IconEntry(IconCache iconCache, int index, PagedViewIcon pagedViewIcon) {
        cache = iconCache;
        this.index = index;
        icon = pagedViewIcon;
    }
}
