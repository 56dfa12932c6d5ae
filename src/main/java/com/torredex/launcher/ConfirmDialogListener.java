/*
 * Dialog click handler that tells its main menu view to show the apps, whichever button was
 * pressed.
 */
package com.torredex.launcher;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BGMainMenuView host;

    ConfirmDialogListener(BGMainMenuView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.showApps();
    }
}
