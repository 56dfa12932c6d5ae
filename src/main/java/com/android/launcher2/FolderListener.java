/*
 * Contract for anything that must follow a folder's contents: shortcuts added or removed, a new
 * title, or other changes to its items.
 */
package com.android.launcher2;

/**
 * Told of changes to a folder's contents and title.
 */
public interface FolderListener {
    void onAdd(ShortcutItem item);

    void onRemove(ShortcutItem item);

    void onTitleChanged(CharSequence title);

    void onItemsChanged();
}
