/*
 * Reports a download's progress as a notification. When the file is complete, it detaches itself
 * from DownloadManager and asks the activity to install the component. onStart creates the
 * notifier and item that the other callbacks use, so it must run first. onComplete sets both to
 * null, so any later callback needs a fresh onStart.
 */
package com.torredex.skin.theme;

import com.torredex.download.DownloadListener;
import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.download.DownloadManager;
import com.torredex.skin.download2.HttpException;
import com.torredex.upgrade.download.BaseNotifier;
import com.torredex.upgrade.download.DownloadItem;
import com.torredex.upgrade.download.DownloadNotifier;
import com.common.CommonUtils;
import com.tiuerang.qaxzscp.R;

class ThemeDownloadNotifier implements DownloadListener{
    private int lastProgress;
    private BaseNotifier notificationHelper;
    private DownloadItem notification;
    final ThemePreViewActivity activity;
    ThemeDownloadNotifier(ThemePreViewActivity activity) {
        this.activity = activity;
        lastProgress = 0;
    }

    @Override
    public void onStart(String url) {
        lastProgress = 0;
        notificationHelper = new DownloadNotifier(activity);
        notification = new DownloadItem(activity.getString(R.string.pay_appName), 0,
                "", null, R.drawable.ic_launcher_home, "");
        notification.setProgress(0);
        notificationHelper.show(notification);
    }

    @Override
    public void onProgress(String url, long current, long total) {
        // Throttles refreshes: the notification is redrawn only when progress rose by at least 5
        // points, reached 100, or lastProgress is still 0. With lastProgress 10, a value of 13 is
        // skipped and 15 is shown.
        int progress = (int) ((double) current / (double) total * 100);
        if ((progress > lastProgress && progress - lastProgress >= 5)
                || progress == 100 || lastProgress == 0) {
            notification.setProgress(progress);
            lastProgress = progress;
            // Clears a failure message left by onFailed once progress resumes, so the redrawn
            // notification shows plain progress.
            if(CommonUtils.isNotEmpty(notification.getStatusText())){
                notification.setStatusText("");
            }
            notificationHelper.show(notification);
        }
    }

    @Override
    public void onFailed(String url, HttpException e) {
        notification.setStatusText(
                activity.getString(R.string.theme_download_fail));
        notificationHelper.show(notification);
    }

    @Override
    public void onComplete(String url) {
        // 移除下载监听器
        DownloadManager.getInstance(ThemeInitActivity.getAppContext()).clearListener(url);
        notificationHelper.cancel();

        activity.installAuthComp();
        notificationHelper = null;
        notification = null;
    }
}
