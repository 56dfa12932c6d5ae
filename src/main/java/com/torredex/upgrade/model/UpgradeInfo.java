/*
 * Holds one offered version of an app: its identity, the offered and installed version codes,
 * display text, size and download location. The JSON parser fills it in, and the UI and the
 * downloader read it. state and apkPath are volatile because the download thread writes them while
 * the UI thread reads them. hasUpdate compares the two version codes, and getSizeText formats the
 * byte size for display.
 */
package com.torredex.upgrade.model;

import android.graphics.drawable.Drawable;

import com.common.CommonUtils;

/**
 * function: 升级信息
 * One newer version offered by the server. The activity and the download worker share one
 * instance, so a state set by either is seen by both.
 */
public class UpgradeInfo {
    private String packageName;
    /**
     * A new offer starts as UN_UPDATE.
     */
    private volatile UpgradeState state = UpgradeState.UN_UPDATE;
    private String title;
    private String appName;
    private Drawable icon;
    private int versionCode;
    /**
     * Because a missing app is stored as -1, any offered code of 0 or above counts as an update
     * for it.
     */
    private int installedVersionCode;
    private String versionName;
    private long size;
    private String summary;
    private String downloadUrl;
    private volatile String apkPath;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public UpgradeState getState() {
        return state;
    }

    public void setState(UpgradeState state) {
        this.state = state;
    }

    /**
     * True when the offered versionCode is above the installed one.
     */
    public boolean hasUpdate() {
        // Offered 12 against installed 11 gives true; equal codes give false.
        return versionCode > installedVersionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The versionCode installed now, -1 when the app is not installed.
     */
    public void setInstalledVersionCode(int installedVersionCode) {
        this.installedVersionCode = installedVersionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The apk size as text, e.g. "1.5M".
     */
    public String getSizeText() {
        return CommonUtils.formatSize(size);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Null until the download has finished.
     */
    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public String toString() {
        // Leaves out the title, app name, icon, summary and apkPath.
        return "UpgradeInfo[" + packageName + " " + versionName + " (" + versionCode + "), size="
                + size + ", state=" + state + ", url=" + downloadUrl + "]";
    }
}
