/*
 * A Runnable that calls the provider's prepareWorkspaceLoad on whatever thread runs it. The
 * preparation therefore happens when the task runs, not when the first load reaches for the
 * database.
 */
package com.android.launcher2;

/**
 * Opens the launcher's database ahead of the first load.
 */
class PreloadTask implements Runnable {
    final PreloadReceiver receiver;
    final LauncherProvider provider;

    PreloadTask(PreloadReceiver receiver, LauncherProvider provider) {
        this.receiver = receiver;
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.prepareWorkspaceLoad();
    }
}
