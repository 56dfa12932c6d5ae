/*
 * Cancel button of the delete progress dialog: it sends 557 to the strategy's ProgressHandler,
 * which closes the dialog, and to the activity handler, which drops pending removals.
 */
package com.torredex.intellj.cleanup;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {

    final ConfirmListener confirm;

    ProgressCancelListener(ConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 557: 取消删除
        this.confirm.strategy.handler.sendEmptyMessage(557);
        this.confirm.strategy.activityHandler.sendEmptyMessage(557);
    }
}
