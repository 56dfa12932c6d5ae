/*
 * The callback pair a screen implements to follow one upgrade: progress during the download and a
 * state change at its end.
 */
package com.torredex.upgrade.updater;

import com.torredex.upgrade.model.UpgradeInfo;

/**
 * function: 升级回调
 * Both calls arrive on the main thread. onStateChanged comes once, when the apk has been
 * downloaded and can be installed.
 */
public interface UpgradeListener {
    void onStateChanged(UpgradeInfo upgradeInfo);

    void onDownloadProgress(UpgradeInfo upgradeInfo, long downloaded, long total);
}
