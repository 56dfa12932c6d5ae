/*
 * Binds one slice of the workspace item list through the launcher callbacks.
 */
package com.android.launcher2;

import java.util.ArrayList;

/**
 * Binds count workspace items from start.
 */
class BindItemBatchRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;
    final ArrayList items;
    final int start;
    final int count;

    BindItemBatchRunnable(DesktopLoadTask task, LauncherCallbacks callbacks, ArrayList items,
            int start, int count) {
        this.task = task;
        this.callbacks = callbacks;
        this.items = items;
        this.start = start;
        this.count = count;
    }

    public void run() {
        LauncherCallbacks cb = task.currentCallbacks(callbacks);
        if (cb != null) {
            // The end index is start + count: start 6 with count 6 passes 6 and 12.
            cb.bindItems(items, start, start + count);
        }
    }
}
