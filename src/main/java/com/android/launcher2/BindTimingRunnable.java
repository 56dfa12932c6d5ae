/*
 * Logs the time spent binding the workspace when it runs on the handler.
 */
package com.android.launcher2;

import android.os.SystemClock;

import com.common.Logger;

/**
 * Logs how long the workspace bind took.
 */
class BindTimingRunnable implements Runnable {
    final DesktopLoadTask task;
    final long startMs;

    BindTimingRunnable(DesktopLoadTask task, long startMs) {
        this.task = task;
        this.startMs = startMs;
    }

    public void run() {
        // startMs is an uptimeMillis reading, so a start of 1000 and a run at 1350 logs 350ms.
        Logger.debug("Launcher.Model", "bound workspace in "
                + (SystemClock.uptimeMillis() - startMs) + "ms");
    }
}
