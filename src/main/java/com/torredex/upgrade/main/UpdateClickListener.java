/*
 * Confirm handler for the traffic dialog: it stores the opt-out when the box is ticked, then
 * starts the update check and closes the dialog.
 */
package com.torredex.upgrade.main;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * function: 更新点击监听
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final LcherUpgradeActivity activity;

    UpdateClickListener(LcherUpgradeActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box leaves any earlier opt-out in place.
        if (checkBox.isChecked()) {
            activity.setNoRemind(activity.getSelfContext(), true);
        }
        activity.start();
        dialog.dismiss();
    }
}
