/*
 * Deletes one item's row through the given uri, then drops the item from the LauncherModel static
 * collections that are keyed or listed by it, so in-memory lookups no longer find it.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes a favorites row and removes the item from the model's lists.
 */
class DeleteFavoriteTask implements Runnable {
    final ContentResolver cr;
    final Uri uri;
    final ItemInfo item;

    DeleteFavoriteTask(ContentResolver cr, Uri uri, ItemInfo item) {
        this.cr = cr;
        this.uri = uri;
        this.item = item;
    }

    @Override
    public void run() {
        cr.delete(uri, null, null);
        LauncherModel.sItemsById.remove(item.id);
        LauncherModel.sWorkspaceItems.remove(item);
        LauncherModel.sAppWidgets.remove(item);
        LauncherModel.sFolders.remove(item.id);
        LauncherModel.sDbIconCache.remove(item);
    }
}
