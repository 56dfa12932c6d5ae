/*
 * Steps of one app's upgrade: no update under way, then starting, downloading, downloaded and
 * installing.
 */
package com.torredex.upgrade.model;

/**
 * function: 升级状态
 * START_UPDATING, APK_DOWNLOADING and APK_INSTALLING count as busy (UpdateManager.isDownloading).
 * A paused download goes back to UN_UPDATE; a finished one is APK_DOWNLOADED until installed.
 */
public enum UpgradeState {
    UN_UPDATE,
    START_UPDATING,
    APK_DOWNLOADING,
    APK_DOWNLOADED,
    APK_INSTALLING
}
