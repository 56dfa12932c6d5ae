/*
 * Inserts a favorites row, then puts the item into the model's static lists. The id map, folder
 * map, widget list and workspace list are shared state that later binding reads.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Inserts a favorites row and registers the item in the model's lists.
 */
class AddItemTask implements Runnable {
    final ContentResolver cr;
    final boolean notify;
    final ContentValues values;
    final ItemInfo item;

    AddItemTask(ContentResolver cr, boolean notify, ContentValues values, ItemInfo item) {
        this.cr = cr;
        this.notify = notify;
        this.values = values;
        this.item = item;
    }

    @Override
    public void run() {
        // The row is written first, whichever URI is chosen, so a duplicate id still inserts a row
        // but changes no list.
        cr.insert(notify ? FavoritesProviderContract.favoritesNotifyUri
                : FavoritesProviderContract.favoritesSilentUri, values);
        // An id already in sItemsById returns early, so an item is never listed twice.
        if (LauncherModel.sItemsById.containsKey(item.id)) {
            return;
        }
        LauncherModel.sItemsById.put(item.id, item);
        if (item instanceof FolderInfo) {
            LauncherModel.sFolders.put(item.id, item);
        }
        if (item instanceof LauncherAppWidgetInfo) {
            LauncherModel.sAppWidgets.add(item);
        } else if (item.container == -100L || item.container == -101L) {
            LauncherModel.sWorkspaceItems.add(item);
        }
    }
}
