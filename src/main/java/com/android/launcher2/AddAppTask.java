/*
 * Inserts one apps-table row through the content resolver when the task is run, notifying
 * observers of that table.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Inserts an apps-table row.
 */
class AddAppTask implements Runnable {
    final ContentResolver cr;
    final ContentValues values;

    AddAppTask(ContentResolver cr, ContentValues values) {
        this.cr = cr;
        this.values = values;
    }

    @Override
    public void run() {
        // The notifying URI is used, so observers of the apps table hear of the insert.
        cr.insert(AppsProviderContract.appsNotifyUri, values);
    }
}
