/*
 * When run, deletes the single row at the given uri through the ContentResolver; unlike
 * DeleteFavoriteTask, it changes no in-memory collection.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes an apps-table row.
 */
class DeleteItemTask implements Runnable {
    final ContentResolver cr;
    final Uri uri;
    final ItemInfo item;

    DeleteItemTask(ContentResolver cr, Uri uri, ItemInfo item) {
        this.cr = cr;
        this.uri = uri;
        this.item = item;
    }

    @Override
    public void run() {
        cr.delete(uri, null, null);
    }
}
