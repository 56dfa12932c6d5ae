/*
 * Named thread that, once started, releases one widget's id from the host away from the calling
 * thread.
 */
package com.torredex.launcher;

import com.android.launcher2.LauncherAppWidgetHost;
import com.android.launcher2.LauncherAppWidgetInfo;

class WidgetDeleteThread extends Thread {
    final BGWorkSpaceFolderDropTarget folder;
    final LauncherAppWidgetHost widgetHost;
    final LauncherAppWidgetInfo widgetInfo;

    WidgetDeleteThread(BGWorkSpaceFolderDropTarget dropTarget, String name, LauncherAppWidgetHost host, LauncherAppWidgetInfo widget) {
        super(name);
        this.folder = dropTarget;
        this.widgetHost = host;
        this.widgetInfo = widget;
    }

    @Override
    public void run() {
        // Reads appWidgetId when it runs, not when it is constructed.
        this.widgetHost.deleteAppWidgetId(this.widgetInfo.appWidgetId);
    }
}
