/*
 * Hands modified app items to the launcher callbacks, along with a flag for whether the change
 * should animate. Nothing is delivered if the model's callbacks changed or were cleared after
 * posting.
 */
package com.android.launcher2;

import java.util.ArrayList;

class ModifiedAppsCallbackRunnable implements Runnable {
    final PackageChangeRunnable task;

    final LauncherCallbacks callbacks;

    final ArrayList items;

    /**
     * False only when PackageChangeRunnable ran with operation 4, and true for every other
     * operation.
     */
    final boolean animate;

    ModifiedAppsCallbackRunnable(PackageChangeRunnable task, LauncherCallbacks callbacks, ArrayList items, boolean animate) {
        this.task = task;
        this.callbacks = callbacks;
        this.items = items;
        this.animate = animate;
    }

    public void run() {
        LauncherCallbacks launcherCallbacks;
        if (this.task.model.mCallbacks != null) {
            launcherCallbacks = (LauncherCallbacks) this.task.model.mCallbacks.get();
        } else {
            launcherCallbacks = null;
        }
        // Checks identity, so a launcher created after posting never receives items built for the
        // old one.
        if (this.callbacks == launcherCallbacks && launcherCallbacks != null)
            this.callbacks.bindAppsModified(this.items, this.animate);
    }
}
