/*
 * Delivers one batch of the loaded all-apps list to the launcher on the main thread.
 */
package com.android.launcher2;

import java.util.ArrayList;

/**
 * Binds a batch of all-apps entries: the whole list when it fits in the first batch, otherwise
 * as added entries.
 */
class BindAllAppsBatchRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;
    final boolean firstBatch;
    final ArrayList<ShortcutInfo> items;

    BindAllAppsBatchRunnable(DesktopLoadTask task, LauncherCallbacks callbacks,
            boolean firstBatch, ArrayList<ShortcutInfo> items) {
        this.task = task;
        this.callbacks = callbacks;
        this.firstBatch = firstBatch;
        this.items = items;
    }

    public void run() {
        // Unlike the other bind runnables, it uses the callbacks it was given, not
        // task.currentCallbacks; nothing is bound when they are null.
        if (callbacks == null) {
            return;
        }
        if (firstBatch) {
            // The first batch replaces the launcher's all-apps list; later batches only append.
            callbacks.bindAllApplications(items);
        } else {
            callbacks.bindAppsAdded(items);
        }
    }
}
