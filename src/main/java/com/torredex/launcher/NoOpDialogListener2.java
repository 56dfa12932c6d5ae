package com.torredex.launcher;

import android.content.DialogInterface;

/**
 * Dialog click listener with an empty handler, so the button runs no action.
 */
class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final BGMainMenuView host;

    NoOpDialogListener2(BGMainMenuView obj) {
        host = obj;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
