/*
 * Builds the platform app widget host for the given context and host id, adding no behaviour of
 * its own.
 */
package com.android.launcher2;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The host of the app widgets placed on the desktop.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
