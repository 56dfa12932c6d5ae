/*
 * Dialog button handler that only dismisses the dialog; nothing in this class uses the stored
 * activity.
 */
package com.torredex.skin.theme;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ThemePreViewActivity activity;
    DismissDialogListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
