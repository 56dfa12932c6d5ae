package com.torredex.upgrade.download;

import com.torredex.upgrade.model.UpgradeState;

/**
 * function: 下载信息实体类
 */
public class DownloadItem extends DownloadEntry{
    private String name;
    private int progress; //下载进度
    private String version;
    private UpgradeState upgradeInfo;
    private int iconRes;

    /**
     * progress is a percentage; DownloadNotifier draws it against a max of 100. action goes to
     * DownloadEntry and becomes the notification's intent action.
     */
    public DownloadItem(String name, int progress, String version, UpgradeState upgradeInfo, int iconRes, String action) {
        super(action);
        this.name = name;
        this.progress = progress;
        this.version = version;
        this.upgradeInfo = upgradeInfo;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpgradeInfo(UpgradeState upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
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
