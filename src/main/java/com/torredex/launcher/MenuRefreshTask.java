/*
 * Runnable that, when run, tells the main menu view's apps page that the screen changed.
 */
package com.torredex.launcher;

class MenuRefreshTask implements Runnable {
    final BGMainMenuView host;

    MenuRefreshTask(BGMainMenuView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.appsPage.onScreenChanged();
    }
}
