/*
 * Runnable posted by onPagesChanged 500 ms ahead that makes the paged view reload its pages.
 */
package com.torredex.launcher;

class PackagesUpdateTask implements Runnable {
    
    final BGMainMenuPagedView host;

    PackagesUpdateTask(BGMainMenuPagedView host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.reloadPages();
    }
}
