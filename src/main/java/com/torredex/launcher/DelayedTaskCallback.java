/*
 * Batch load step that waits a fixed number of milliseconds, fills the batch through the paged
 * view's background preview loader, and recycles the batch if its task was cancelled.
 */
package com.torredex.launcher;

class DelayedTaskCallback implements BatchCallback {
    final BGWidgetPagedView pagedView;
    final int delayMillis;

    DelayedTaskCallback (BGWidgetPagedView view, int interval) {
        pagedView = view;
        delayMillis = interval;
    }

    @Override
    public void onBatchReady (BackgroundLoadTask task, PreviewBatch batch) {
        try {
            try {
                // An interrupted sleep is ignored, and loading goes ahead early.
                Thread.sleep(delayMillis);
            } catch (Exception e) {}

            pagedView.loadWidgetPreviewsInBackground(task, batch);
        } finally {
            // Because this sits in finally, the check also runs if the load throws.
            if (task.isCancelled()) {
                // if cancelled, need to recycle resources
                batch.recycle(true);
            }
        }
    }
}
