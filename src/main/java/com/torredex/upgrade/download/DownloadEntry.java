/*
 * Carries what a notifier needs besides progress: the intent action opened on tap, an optional
 * status line, and the notification id that the notifier assigns.
 */
package com.torredex.upgrade.download;

/**
 * function: 下载信息基类实体类
 */
public class DownloadEntry {
    private int notifyId = 0;
    private String action;
    private String statusText;

    public DownloadEntry(String action) {
        this.action = action;
    }

    public void setStatusText(String text){
        this.statusText = text;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getAction() {
        return action;
    }

    public String getStatusText(){
        return statusText;
    }
}
