package com.torredex.launcher;

/**
 * When run, tells the host's apps page that the screen changed.
 */
class MenuRefreshTask implements Runnable {
    final BGMainMenuView host;

    MenuRefreshTask(BGMainMenuView obj) {
        host = obj;
    }

    @Override
    public void run() {
        host.appsPage.onScreenChanged();
    }
}
