/*
 * Dismiss callback set on the delete progress dialog; it holds its ConfirmListener, but onDismiss
 * does nothing.
 */
package com.torredex.intellj.cleanup;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {

    final ConfirmListener confirm;

    ProgressDismissListener(ConfirmListener confirm){
        this.confirm = confirm;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
