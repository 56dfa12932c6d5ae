/*
 * Retries the update check from the error area; dataRequested is cleared first because loadData
 * does nothing while it is set.
 */
package com.torredex.upgrade.main;

import android.view.View;

/**
 * 重新连接网络点击
 *
 */
class RefreshClickListener implements View.OnClickListener {
    final LcherUpgradeActivity activity;

    RefreshClickListener(LcherUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dataRequested = false;
        activity.emptyArea.setVisibility(View.GONE);
        activity.loadData();
    }
}
