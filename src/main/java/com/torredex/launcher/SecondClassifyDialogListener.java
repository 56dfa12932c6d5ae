/*
 * Handles a two-item choice dialog for the main menu. Item 0 enters classify mode, item 1 turns
 * the smart type preference off and shows the apps, and any other index is ignored.
 */
package com.torredex.launcher;

import android.content.DialogInterface;

import com.common.LauncherPreferences;
import com.common.Logger;

class SecondClassifyDialogListener implements DialogInterface.OnClickListener {
    final BGMainMenuView host;

    SecondClassifyDialogListener(BGMainMenuView host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.info("BGMainMenuView", "showSecondClassifyDialog onClick "
                + which);
        // which is the position of the tapped list item. Dialog button constants are negative and
        // fall to the default case.
        switch (which) {
        case 0:
            // enter to classify mode.
            host.enterClassifyMode();
            break;
        case 1:
            LauncherPreferences.setSmartType(host.getContext(), false);
            host.showApps();
            break;
        default:
            break;
        }
    }
}
