/*
 * Dialog click handler that switches the main menu view it was built with into classify mode,
 * whichever button was pressed.
 */
package com.torredex.launcher;

import android.content.DialogInterface;

class ActionDialogListener implements DialogInterface.OnClickListener {
    final BGMainMenuView host;

    ActionDialogListener(BGMainMenuView mainMenuView) {
        host = mainMenuView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // enter to classify mode.
        host.enterClassifyMode();
    }
}
