/*
 * Adds app name, version, icon resource, upgrade state and download progress to DownloadEntry;
 * DownloadNotifier reads these to fill its custom notification layout.
 */
package com.torredex.upgrade.download;

import com.torredex.upgrade.model.UpgradeState;

/**
 * function: 下载信息实体类
 */
public class DownloadItem extends DownloadEntry{
    private String name;
    /**
     * Read as a percentage: the notification progress bar has a maximum of 100, and the same value
     * is shown as N%.
     */
    private int progress; //下载进度
    private String version;
    private UpgradeState upgradeState;
    private int iconRes;

    public DownloadItem(String name, int progress, String version, UpgradeState upgradeState, int iconRes, String action) {
        super(action);
        this.name = name;
        this.progress = progress;
        this.version = version;
        this.upgradeState = upgradeState;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpgradeState(UpgradeState upgradeState) {
        this.upgradeState = upgradeState;
    }

    public int getProgress() {
        return progress;
    }

    public String getVersion() {
        return version;
    }

    public int getIconRes() {
        return iconRes;
    }
}
