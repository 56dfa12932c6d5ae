/*
 * Applies one package change to the icon cache, then reports what came of it to the launcher. The
 * operation code picks whether each named package is added, updated or removed. After that, the
 * cache's pending added, modified and removed lists are each swapped out for empty ones. Each
 * non-empty list is posted to the callbacks in its own runnable on mAllAppsList, with a finishing
 * runnable posted last.
 */
package com.android.launcher2;

import com.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;

class PackageChangeRunnable implements Runnable {
    final LauncherModel model;

    /**
     * Code 1 adds, 2 updates, and 3 or 4 remove. Any other value skips the cache calls but still
     * flushes and reports whatever lists were already pending.
     */
    int operation;

    String[] packageNames;

    public PackageChangeRunnable(LauncherModel model, int operation, String[] packageNames) {
        this.model = model;
        this.operation = operation;
        this.packageNames = packageNames;
    }

    public void run() {
        LauncherCallbacks launcherCallbacks;
        LauncherApplication context = this.model.mApplication;
        String[] packages = this.packageNames;
        // packageNames must not be null, because its length is read without a check. An empty
        // array just moves on to flushing.
        int N = packages.length;
        switch (this.operation) {
            case 1:
                for (int i = 0; i < N; i++) {
                    Logger.debug("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
                    this.model.mIconCache.addPackage(context, packages[i]);
                }
                break;
            case 2:
                for (int i = 0; i < N; i++) {
                    Logger.debug("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
                    this.model.mIconCache.updatePackage(context, packages[i]);
                }
                break;
            // Codes 3 and 4 remove in the same way. They differ only later, where 4 turns off the
            // animate flag for modified items.
            case 3:
            case 4:
                for (int i = 0; i < N; i++) {
                    Logger.debug("Launcher.Model", "mAllAppsList.removePackage " + packages[i]);
                    this.model.mIconCache.removePackage(packages[i]);
                }
                break;
            default:
                break;
        }
        ArrayList added = null;
        // The pending list is handed off and the cache gets a fresh one, so each item is reported
        // once and later changes build up in a separate list.
        if (this.model.mIconCache.addedItems.size() > 0) {
            added = this.model.mIconCache.addedItems;
            this.model.mIconCache.addedItems = new ArrayList();
        }
        ArrayList modified = null;
        if (this.model.mIconCache.modifiedItems.size() > 0) {
            modified = this.model.mIconCache.modifiedItems;
            this.model.mIconCache.modifiedItems = new ArrayList();
            // Every modified entry must be a ShortcutInfo, or the cast throws. Its component's
            // entry in mIconProvider is invalidated before binding.
            Iterator iterator = modified.iterator();
            while (iterator.hasNext()) {
                ShortcutInfo info = (ShortcutInfo) iterator.next();
                this.model.mIconProvider.invalidate(info.intent.getComponent());
            }
        }
        ArrayList removed = null;
        if (this.model.mIconCache.removedItems.size() > 0) {
            removed = this.model.mIconCache.removedItems;
            this.model.mIconCache.removedItems = new ArrayList();
        }
        if (this.model.mCallbacks != null) {
            launcherCallbacks = (LauncherCallbacks) this.model.mCallbacks.get();
        } else {
            launcherCallbacks = null;
        }
        // The lists were already swapped out by this point, so when no callbacks exist these
        // changes are dropped rather than kept for a later pass.
        if (launcherCallbacks == null) {
            Logger.warn("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        } else {
            // Posted in the order added, removed, modified, then finish. Each runnable checks the
            // current callbacks again when it runs.
            if (added != null)
                this.model.mAllAppsList.post(new AddedAppsCallbackRunnable(this, launcherCallbacks, added));

            if (removed != null)
                this.model.mAllAppsList.post(new RemovedAppsCallbackRunnable(this, launcherCallbacks, removed));

            if (modified != null) {
                // For example, operation 4 gives animate = false, and operations 1, 2 or 3 give
                // true.
                boolean animate = (this.operation != 4);
                this.model.mAllAppsList.post(new ModifiedAppsCallbackRunnable(this, launcherCallbacks, modified, animate));
            }
            this.model.mAllAppsList.post(new FinishBindingRunnable(this, launcherCallbacks));
        }
    }
}
