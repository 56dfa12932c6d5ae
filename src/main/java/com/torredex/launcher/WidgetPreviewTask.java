/*
 * Starts preview loading for one page of widgets. It takes the preview size from the page's first
 * existing widget when there is one, and from the hints otherwise. It then either loads inline at
 * once, queues itself while the paged view defers loads, or hands the page to
 * prepareLoadWidgetPreviewsTask.
 */
package com.torredex.launcher;

import com.android.launcher2.PagedViewGridLayout;
import com.android.launcher2.PagedViewWidget;

import java.util.ArrayList;

class WidgetPreviewTask implements Runnable {
    final BGWidgetPagedView pagedView;
    final int heightHint;
    final int pageIndex;
    final boolean immediate;
    final ArrayList widgetList;
    final PagedViewGridLayout widgetContainer;
    final int widthHint;

    WidgetPreviewTask (BGWidgetPagedView view, int width, int height, PagedViewGridLayout container, boolean drawImmediate, int page, ArrayList widgets) {
        pagedView = view;

        widthHint = width;
        heightHint = height;
        widgetContainer = container;
        immediate = drawImmediate;
        pageIndex = page;
        widgetList = widgets;
    }

    @Override
    public void run () {
        PreviewBatch previewBatch;
        int width = widthHint;
        int height = heightHint;
        // check if we already have a PagedViewWidget instance
        if (widgetContainer.getChildCount() > 0) {
            // The first child must be a PagedViewWidget or the cast throws; later children are not
            // consulted.
            PagedViewWidget widget = (PagedViewWidget) widgetContainer.getChildAt(0);
            int[] previewSize = widget.getPreviewSize();
            width = previewSize[0];
            height = previewSize[1];
        }
        if (immediate) {
            // No task is passed, so loading runs on the calling thread and the result is applied
            // right after.
            previewBatch = new PreviewBatch(pageIndex, widgetList, width, height, null, null);
            pagedView.loadWidgetPreviewsInBackground(null, previewBatch);
            pagedView.onPreviewLoadComplete(previewBatch);
        } else { // add task to queue
            if (pagedView.deferPreviewLoads) { // add to pending queue
                // This runnable itself is queued, so a later run recomputes the size and checks
                // deferral again.
                pagedView.pendingPreviewLoads.add(this);
            } else { // start preview load
                pagedView.prepareLoadWidgetPreviewsTask(pageIndex, widgetList, width, height,
                        pagedView.widgetCountX);
            }
        }
    }
}
