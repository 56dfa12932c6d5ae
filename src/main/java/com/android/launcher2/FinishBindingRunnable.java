/*
 * Tells the launcher callbacks that a package-change binding pass is done. PackageChangeRunnable
 * posts this last, after the runnables for added, removed and modified items.
 */
package com.android.launcher2;

class FinishBindingRunnable implements Runnable {
    final PackageChangeRunnable task;

    final LauncherCallbacks callbacks;

    FinishBindingRunnable(PackageChangeRunnable task, LauncherCallbacks callbacks) {
        this.task = task;
        this.callbacks = callbacks;
    }

    public void run() {
        LauncherCallbacks launcherCallbacks;
        if (this.task.model.mCallbacks != null) {
            launcherCallbacks = (LauncherCallbacks) this.task.model.mCallbacks.get();
        } else {
            launcherCallbacks = null;
        }
        // Skipped when the model's callbacks changed or were cleared after posting, so a replaced
        // launcher never gets a finish without its matching batches.
        if (this.callbacks == launcherCallbacks && launcherCallbacks != null)
            this.callbacks.onBindingFinished();
    }
}
