/*
 * Hands the folder map to the launcher callbacks in one call.
 */
package com.android.launcher2;

import java.util.HashMap;

/**
 * Binds the folders by id.
 */
class BindFoldersRunnable implements Runnable {
    final DesktopLoadTask task;
    final LauncherCallbacks callbacks;
    final HashMap folders;

    BindFoldersRunnable(DesktopLoadTask task, LauncherCallbacks callbacks, HashMap folders) {
        this.task = task;
        this.callbacks = callbacks;
        this.folders = folders;
    }

    public void run() {
        // Nothing is bound when task.currentCallbacks gives null, so a stale load binds no
        // folders.
        LauncherCallbacks cb = task.currentCallbacks(callbacks);
        if (cb != null) {
            cb.bindFolders(folders);
        }
    }
}
