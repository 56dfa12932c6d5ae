/*
 * Writes an item's values through the content resolver. It then compares the item with the one the
 * model indexes under itemId, and adds the item to or removes it from the model's workspace list
 * according to its container.
 */
package com.android.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.common.Logger;

/**
 * Writes an item's changed columns and keeps the model's lists in step: desktop and dock items
 * are workspace items, items moved into a folder are not.
 */
class UpdateItemTask implements Runnable {
    final ContentResolver cr;
    final Uri uri;
    final ContentValues values;
    final long itemId;
    final ItemInfo item;
    final String methodName;

    UpdateItemTask(ContentResolver cr, Uri uri, ContentValues values, long itemId, ItemInfo item,
            String methodName) {
        this.cr = cr;
        this.uri = uri;
        this.values = values;
        this.itemId = itemId;
        this.item = item;
        this.methodName = methodName;
    }

    @Override
    public void run() {
        cr.update(uri, values, null, null);
        // A different object under the same id is only logged, with methodName naming the caller;
        // the database write above has already happened by then.
        ItemInfo modelItem = (ItemInfo) LauncherModel.sItemsById.get(itemId);
        if (modelItem != null && modelItem != item) {
            Logger.warn("Launcher.Model", methodName + ": item " + item
                    + " is not the model's item " + modelItem);
        }
        // The contains check keeps the list free of duplicates when an item is updated twice in
        // the same container.
        if (item.container == -100L || item.container == -101L) {
            if (!LauncherModel.sWorkspaceItems.contains(item)) {
                LauncherModel.sWorkspaceItems.add(item);
            }
        } else {
            LauncherModel.sWorkspaceItems.remove(item);
        }
    }
}
