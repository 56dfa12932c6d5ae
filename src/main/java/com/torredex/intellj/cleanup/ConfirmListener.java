/*
 * Positive-button handler of the delete confirmation: it builds a spinner progress dialog on the
 * strategy, wires its dismiss and cancel callbacks, shows it, and only then calls the strategy's
 * deleteItems with the list captured at construction.
 */
package com.torredex.intellj.cleanup;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tiuerang.qaxzscp.R;

import java.util.List;

class ConfirmListener implements DialogInterface.OnClickListener {
    final CleanupStrategy strategy;
    final List items;

    ConfirmListener(CleanupStrategy strategy,List items){
        this.strategy = strategy;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.strategy.progressDialog = new ProgressDialog(this.strategy.activity);
        this.strategy.progressDialog.setTitle(R.string.ic_delete_shortcut);
        this.strategy.progressDialog.setMessage(this.strategy.activity.getString(R.string.ic_deleteing_shortcut));
        this.strategy.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.strategy.progressDialog.setIndeterminateDrawable(
                this.strategy.activity.getResources().getDrawable(R.drawable.ic_img_progress));
        this.strategy.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
        // The cancel button sends message 557 to both the progress handler and the activity
        // handler through ProgressCancelListener.
        this.strategy.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.strategy.activity.getString(R.string.cancel), new ProgressCancelListener(this));
        this.strategy.progressDialog.setCanceledOnTouchOutside(false);
        this.strategy.progressDialog.show();
        // Runs after show, so the progress dialog exists before ProgressHandler messages such as
        // 555 try to update it.
        this.strategy.deleteItems(items);
    }
}
