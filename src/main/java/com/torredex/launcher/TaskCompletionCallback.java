package com.torredex.launcher;

/**
 * The task is removed from the view's pending load tasks whether or not it was cancelled.
 */
class TaskCompletionCallback implements BatchCallback {
    final BGWidgetPagedView pagedView;

    TaskCompletionCallback (BGWidgetPagedView view) {
        this.pagedView = view;
    }

    @Override
    public void onBatchReady (BackgroundLoadTask task, PreviewBatch batch) {
        // remove task from list
        this.pagedView.pendingLoadTasks.remove(task);

        // only update preview if task is not cancelled
        if (!task.isCancelled()) {
            pagedView.onPreviewLoadComplete(batch);
        }
    }
}
