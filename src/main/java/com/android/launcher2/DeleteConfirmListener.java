/*
 * Passes a button click on to its ScreenEditItem, deleting the screen at that item's screenIndex
 * as read at click time; the dialog and button are ignored.
 */
package com.android.launcher2;

import android.content.DialogInterface;

/**
 * The delete dialog's OK: the item's screen is deleted.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ScreenEditItem item;

    DeleteConfirmListener(ScreenEditItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        item.deleteScreen(item.screenIndex);
    }
}
