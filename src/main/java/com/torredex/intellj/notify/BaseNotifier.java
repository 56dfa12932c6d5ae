/*
 * Base for notifiers: the constructor fetches the notification and window manager services and
 * prepares a Notification with the reminder icon, default sound and lights, and auto-cancel.
 * Subclasses fill and post it through bind and show, and release drops the references, after which
 * the object can no longer post.
 */
package com.torredex.intellj.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.tiuerang.qaxzscp.R;

/**
 * 通知栏提醒的基础类, 负责初始化通用的Notification, 具体的内容和显示由子类实现.
 */
public abstract class BaseNotifier {

    protected Context context;

    protected IWindowManager windowManager;

    protected NotificationManager manager;

    protected Notification notification;

    // 用来保证所有的添加到Notification中的id都是唯一的
    protected static int idCounter = 0;

    protected static int idBase = 1000;

    public BaseNotifier(Context context){
        this.context = context;
        manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        //初始化notification 通用基础所有样式 等同于new Notification();
        notification = new Notification();
        //该提醒图片是必需的 否则会出错
        notification.icon = R.drawable.ic_remind;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;// 使用默认灯光效果
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public abstract void bind(Object bindObj);

    public abstract void show();

    /***
     * 释放资源
     */
    public void release(){
        // After this, bind or show would throw NullPointerException, since manager and
        // notification are null.
        manager = null;
        windowManager = null;
        manager = null;
        notification = null;
    }

}
