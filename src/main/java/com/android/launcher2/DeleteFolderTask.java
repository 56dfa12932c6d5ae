/*
 * Deletes a folder in two provider calls: first its own row by id, then every row whose container
 * column equals the folder's id. In between, the folder leaves LauncherModel's id map, folder map
 * and workspace list. Afterwards each child in folder.contents leaves the id map.
 */
package com.android.launcher2;

import android.content.ContentResolver;

/**
 * Deletes a folder's row and the rows of its contents, and forgets them.
 */
class DeleteFolderTask implements Runnable {
    final ContentResolver cr;
    final FolderInfo folder;

    DeleteFolderTask(ContentResolver cr, FolderInfo folder) {
        this.cr = cr;
        this.folder = folder;
    }

    @Override
    public void run() {
        cr.delete(FavoritesProviderContract.favoriteUri(folder.id, false), null, null);
        LauncherModel.sItemsById.remove(folder.id);
        LauncherModel.sFolders.remove(folder.id);
        LauncherModel.sWorkspaceItems.remove(folder);
        cr.delete(FavoritesProviderContract.favoritesNotifyUri, "container=?",
                new String[] {String.valueOf(folder.id)});
        for (Object child : folder.contents) {
            LauncherModel.sItemsById.remove(((ItemInfo) child).id);
        }
    }
}
