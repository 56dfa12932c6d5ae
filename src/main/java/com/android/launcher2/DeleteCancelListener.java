/*
 * Closes the dialog when the button is clicked; dismissing is the whole of the click handling, so
 * nothing is deleted.
 */
package com.android.launcher2;

import android.content.DialogInterface;

/**
 * The delete dialog's Cancel: the dialog goes and the screen stays.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ScreenEditItem item;

    DeleteCancelListener(ScreenEditItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
