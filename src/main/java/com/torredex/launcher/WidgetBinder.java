/*
 * Allocates a fresh widget id into the paged view's pendingWidgetId, then tries to bind it to the
 * pending item's provider, recording state 1 when binding succeeds.
 */
package com.torredex.launcher;

import android.appwidget.AppWidgetManager;
import android.os.Build;

import com.android.launcher2.PendingWidgetInfo;

class WidgetBinder implements Runnable {
    final BGWidgetPagedView pagedView;
    final PendingWidgetInfo widgetItem;

    WidgetBinder (BGWidgetPagedView view, PendingWidgetInfo item) {
        this.pagedView = view;
        this.widgetItem = item;
    }

    @Override
    public void run () {
        this.pagedView.pendingWidgetId = this.pagedView.launcher.getAppWidgetHost().allocateAppWidgetId();
        // bindAppWidgetIdIfAllowed exists only from API 16; on older systems, or when a bind is
        // refused, widgetBindState keeps its previous value.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                && (AppWidgetManager.getInstance(this.pagedView.launcher).bindAppWidgetIdIfAllowed(this.pagedView.pendingWidgetId, this.widgetItem.componentName))) {
            // widget id bound
            this.pagedView.widgetBindState = 1;
        }
    }
}
