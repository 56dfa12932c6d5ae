/*
 * Holds a folder's title and items and passes every change on to its registered FolderListeners.
 * add and remove update contents, send onAdd or onRemove to each listener, then send one
 * onItemsChanged; setTitle sends onTitleChanged. getContents returns the live list rather than a
 * copy, so callers see later changes.
 */
package com.android.launcher2;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A folder on the desktop, in the dock or in the main menu (type 6 is a smart folder), with its
 * shortcuts.
 */
public class FolderInfo extends ItemInfo {
    /**
     * Orders a folder's contents by screen, then row, then column.
     */
    public static final Comparator ITEM_COMPARATOR = new Comparator() {
        // For example, (screen 0, row 1, column 3) sorts before (screen 0, row 2, column 0); the
        // row decides only when the screens match, and the column only when both match.
        @Override
        public int compare(Object a, Object b) {
            ItemInfo first = (ItemInfo) a;
            ItemInfo second = (ItemInfo) b;
            if (first.screen != second.screen) {
                return first.screen - second.screen;
            }
            if (first.cellY != second.cellY) {
                return first.cellY - second.cellY;
            }
            return first.cellX - second.cellX;
        }
    };

    public CharSequence title;
    public ArrayList contents = new ArrayList();
    public boolean opened;
    public long firstInstallTime;
    /**
     * Listeners are notified in the order they were registered.
     */
    private final ArrayList listeners = new ArrayList();

    public FolderInfo() {
        // Item type 2 marks a folder; FolderIcon.acceptsItem refuses items of this type.
        itemType = 2;
    }

    public void add(ShortcutItem item) {
        contents.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).onAdd(item);
        }
        itemsChanged();
    }

    public void remove(ShortcutItem item) {
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).onRemove(item);
        }
        itemsChanged();
    }

    private void itemsChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).onItemsChanged();
        }
    }

    public ArrayList getContents() {
        return contents;
    }

    public int getItemCount() {
        return contents.size();
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            ((FolderListener) listeners.get(i)).onTitleChanged(title);
        }
    }

    public void addListener(FolderListener listener) {
        // A second registration of the same listener is dropped, so it receives each event only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Adds the listener without telling it of the present contents again.
     */
    public void attachListener(FolderListener listener, boolean upgrade) {
        addListener(listener);
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // Stored under the "title" column as plain text, or null when no title is set.
        values.put("title", title != null ? title.toString() : null);
    }
}
