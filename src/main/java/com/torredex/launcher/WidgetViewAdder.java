/*
 * Creates the host view for the widget id held in pendingWidgetId, which WidgetBinder's run
 * assigns. It then sets the bind state to 2 and adds the view, invisible, to the drag layer at a
 * size estimated from the item's spans.
 */
package com.torredex.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import com.android.launcher2.DragLayer;
import com.android.launcher2.PendingWidgetInfo;

class WidgetViewAdder implements Runnable {
    final BGWidgetPagedView pagedView;
    final AppWidgetProviderInfo providerInfo;
    final PendingWidgetInfo widgetItem;

    WidgetViewAdder (BGWidgetPagedView view, AppWidgetProviderInfo info, PendingWidgetInfo item) {
        pagedView = view;
        providerInfo = info;
        widgetItem = item;
    }

    @Override
    public void run () {
        AppWidgetHostView v = pagedView.launcher.getAppWidgetHost().createView(
                pagedView.getContext(),
                pagedView.pendingWidgetId,
                providerInfo);

        // widget view created
        pagedView.widgetBindState = 2;
        // Invisible rather than gone, so the view still takes part in layout while unseen.
        v.setVisibility(View.INVISIBLE);
        int[] size = pagedView.launcher.getWorkspace().estimateItemSize(
                widgetItem.spanX,
                widgetItem.spanY,
                widgetItem,
                false
        );
        // The first two entries from estimateItemSize serve as width and height.
        DragLayer.LayoutParams dragLayerParams = new DragLayer.LayoutParams(size[0], size[1]);
        dragLayerParams.y = 0;
        dragLayerParams.x = 0;
        dragLayerParams.customPosition = true;
        v.setLayoutParams(dragLayerParams);
        pagedView.launcher.getDragLayer().addView(v);
    }
}
