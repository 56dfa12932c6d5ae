/*
 * Shows one download as a custom notification that opens an activity for the entry's action and
 * disappears after the tap. Each instance keeps its own id, so calling show again with new
 * progress replaces the same notification, and cancel removes it. show rebuilds the RemoteViews
 * each time from the entry, which must be a DownloadItem because it is cast without a check.
 */
package com.torredex.upgrade.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

/**
 * function: 下载任务通知
 */
public class DownloadNotifier extends BaseNotifier {
    /**
     * Taken once per instance from the shared counter, so notifiers created one after another get
     * distinct ids.
     */
    private int notifyId = baseId ++;
    private RemoteViews remoteViews;
    private PendingIntent pendingIntent;
    private Intent intent;
    private DownloadItem downloadItem;

    public DownloadNotifier(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        if(CommonUtils.isNotNull(notificationManager)) {
            notificationManager.cancel(notifyId);
            super.cancel();
        }
    }

    @Override
    public void show(DownloadEntry downloadEntry) {
        downloadEntry.setNotifyId(notifyId);
        downloadItem = (DownloadItem)downloadEntry;
        //点击noti后自动取消
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //点击noti后跳转界面
        intent = new Intent(downloadItem.getAction());
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // 更新自定义view
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.upgrade_ntf_download);
        remoteViews.setImageViewResource(R.id.image, downloadItem.getIconRes());
        // 更新RemoteViews中进度条控件的位置
        remoteViews.setProgressBar(R.id.progressBar, 100, downloadItem.getProgress(), false);
        // The version is added in brackets only when it is non-empty, e.g. name App and version
        // 2.1 give App (2.1).
        if(CommonUtils.isNotEmpty(downloadItem.getVersion())){
            remoteViews.setTextViewText(R.id.app_name, downloadItem.getName() + " (" + downloadItem.getVersion() + ")");
        } else{
            remoteViews.setTextViewText(R.id.app_name, downloadItem.getName());
        }
        // With no status text the status line is set to GONE, so it takes no space in the layout.
        if(CommonUtils.isNotEmpty(downloadItem.getStatusText())) {
            remoteViews.setViewVisibility(R.id.app_downstate, View.VISIBLE);
            remoteViews.setTextViewText(R.id.app_downstate, downloadItem.getStatusText());
        }else{
            remoteViews.setViewVisibility(R.id.app_downstate, View.GONE);
        }
        // 更新RemoteViews中文本控件的位置
        remoteViews.setTextViewText(R.id.percent_text, downloadItem.getProgress() + "%");
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notifyId, notification);

        Logger.info("AutoUpdateApp", "DownloadNotifier:: id "+ baseId + "--notifyId: "+notifyId);
    }

}
