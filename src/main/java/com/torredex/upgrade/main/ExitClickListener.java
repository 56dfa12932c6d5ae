/*
 * Closes the upgrade screen when its dialog button is pressed; showTrafficDialog attaches it as
 * the negative button.
 */
package com.torredex.upgrade.main;

import android.content.DialogInterface;

/**
 * 退出监听
 *
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    final LcherUpgradeActivity activity;

    ExitClickListener(LcherUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
