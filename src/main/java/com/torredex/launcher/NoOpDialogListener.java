/*
 * Dialog click listener whose onClick does nothing. Like the other listeners, it holds a main menu
 * view.
 */
package com.torredex.launcher;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BGMainMenuView host;

    NoOpDialogListener(BGMainMenuView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
