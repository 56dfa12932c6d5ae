/*
 * Records that the binding step is done once the posted bind work reaches it.
 */
package com.android.launcher2;

/**
 * Marks the workspace items as handed to the launcher.
 */
class BindStateRunnable implements Runnable {
    final DesktopLoadTask task;

    BindStateRunnable(DesktopLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.setStepFinished();
    }
}
