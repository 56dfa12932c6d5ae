/*
 * Dismisses the dialog whichever button was pressed, and does nothing else.
 */
package com.torredex.launcher;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BGMainMenuLayout layout;

    DismissClickListener(BGMainMenuLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
