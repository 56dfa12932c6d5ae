/*
 * Applies one ContentValues update to the rows the uri selects; no where clause or arguments are
 * passed, so the uri alone decides which rows change.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Writes an apps-table row.
 */
class UpdateAppTask implements Runnable {
    final ContentValues values;
    final ContentResolver cr;
    final Uri uri;

    UpdateAppTask(ContentValues values, ContentResolver cr, Uri uri) {
        this.values = values;
        this.cr = cr;
        this.uri = uri;
    }

    @Override
    public void run() {
        cr.update(uri, values, null, null);
    }
}
