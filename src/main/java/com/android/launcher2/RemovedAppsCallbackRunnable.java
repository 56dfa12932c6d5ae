/*
 * Hands removed app items to the launcher callbacks once it runs. Nothing is delivered if the
 * model's callbacks were replaced or cleared after posting.
 */
package com.android.launcher2;

import java.util.ArrayList;

class RemovedAppsCallbackRunnable implements Runnable {
    final PackageChangeRunnable task;

    final LauncherCallbacks callbacks;

    final ArrayList items;

    RemovedAppsCallbackRunnable(PackageChangeRunnable task, LauncherCallbacks callbacks, ArrayList items) {
        this.task = task;
        this.callbacks = callbacks;
        this.items = items;
    }

    public void run() {
        LauncherCallbacks launcherCallbacks;
        if (this.task.model.mCallbacks != null) {
            launcherCallbacks = (LauncherCallbacks) this.task.model.mCallbacks.get();
        } else {
            launcherCallbacks = null;
        }
        // Compares by identity, so only the exact callbacks captured when this was posted can
        // receive the removal.
        if (this.callbacks == launcherCallbacks && launcherCallbacks != null)
            this.callbacks.bindAppsRemoved(this.items);
    }
}
