/*
 * Base for upgrade notifications: the constructor looks up the notification and window services
 * and builds one Notification that subclasses reuse and change on every show call. Subclasses
 * supply show; cancel does nothing unless overridden.
 */
package com.torredex.upgrade.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.tiuerang.qaxzscp.R;

/**
 * function: UPGRADE通知基类
 */
public abstract class BaseNotifier {
    /**
     * Shared counter for all notifiers; DownloadNotifier takes the next value as its notification
     * id, so ids start at 1000.
     */
    protected static int baseId = 1000;
    protected Context context;
    protected NotificationManager notificationManager;
    protected IWindowManager windowManager;
    protected Notification notification;

    public BaseNotifier(Context context) {
        this.context = context;
        this.notificationManager = ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE));
        this.windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        this.notification = new Notification();
        notification.icon = R.drawable.upgrade_ntf_icon;
        notification.defaults = Notification.DEFAULT_LIGHTS;

    }

    public abstract void show(DownloadEntry downloadEntry);

    public void cancel(){
    }

}
