/*
 * Negative-button handler for the delete confirmation dialog; it keeps the strategy reference, but
 * its click does nothing beyond the dialog's own dismissal.
 */
package com.torredex.intellj.cleanup;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final CleanupStrategy strategy;

    CancelListener(CleanupStrategy strategy){
        this.strategy = strategy;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
