package com.android.launcher2;

class BindCallbackRunnable implements Runnable {
    final DesktopLoadTask task;

    final LauncherCallbacks callbacks;

    BindCallbackRunnable(DesktopLoadTask task, LauncherCallbacks callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    /**
     * onBindComplete runs only when task.currentCallbacks returns non-null for the callbacks
     * captured at construction.
     */
    public void run() {
        LauncherCallbacks currentCallbacks = this.task.currentCallbacks(this.callbacks);
        if (currentCallbacks != null)
            currentCallbacks.onBindComplete();
    }
}
