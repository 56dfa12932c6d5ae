/*
 * Carries download reports from the worker thread to the main looper. It forwards each one to
 * whatever listener the upgrader holds at the moment the message is handled.
 */
package com.torredex.upgrade.updater;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Passes the download thread's reports to the upgrader's listener on the main thread:
 * 1 = progress (obj: long[] {downloaded, total}), 2 = downloaded.
 */
class UpgradeHandler extends Handler {
    static final int MSG_PROGRESS = 1;
    static final int MSG_DOWNLOADED = 2;

    final BaseUpgrader upgrader;

    UpgradeHandler(BaseUpgrader upgrader) {
        super(Looper.getMainLooper());
        this.upgrader = upgrader;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no listener the message is dropped, not kept for one set later.
        if (upgrader.listener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                long[] sizes = (long[]) msg.obj;
                upgrader.listener.onDownloadProgress(upgrader.upgradeInfo, sizes[0], sizes[1]);
                break;
            case MSG_DOWNLOADED:
                // This report has no payload. The listener reads the new state from the shared
                // info, since the upgrader keeps no state of its own.
                upgrader.listener.onStateChanged(upgrader.upgradeInfo);
                break;
            default:
                break;
        }
    }
}
