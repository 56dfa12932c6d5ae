/*
 * When a broadcast arrives, starts a PreloadTask on a new thread with the application's launcher
 * provider, and does nothing if no provider is available yet.
 */
package com.android.launcher2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PreloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        LauncherApplication app = (LauncherApplication)appContext;
        
        LauncherProvider launcherProvider = app.getLauncherProvider();
        if (launcherProvider != null) {
            new Thread(new PreloadTask(this, launcherProvider)).start();
        }
    }
}
