/*
 * A Runnable that first resets both of the model's load states, then starts the loader only if no
 * load is running.
 */
package com.android.launcher2;

/**
 * Reloads the desktop and the all-apps list when the launcher is idle.
 */
class ReloadTask implements Runnable {
    final LauncherModel model;

    ReloadTask(LauncherModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        model.resetLoadState(true, true);
        model.startLoaderIfIdle();
    }
}
