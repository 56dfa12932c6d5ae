/*
 * Tells the launcher callbacks that binding begins, before any item batch runs.
 */
package com.android.launcher2;

/**
 * Tells the launcher that the workspace items are about to be bound.
 */
class BindStartRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;

    BindStartRunnable(DesktopLoadTask task, LauncherCallbacks callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    public void run() {
        // Skipped when task.currentCallbacks returns null.
        LauncherCallbacks cb = task.currentCallbacks(callbacks);
        if (cb != null) {
            cb.startBinding();
        }
    }
}
