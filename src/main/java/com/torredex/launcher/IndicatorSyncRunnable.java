/*
 * Points the workspace page indicator at the current page. If the field is null, it calls
 * getNumberIndicator and checks again, and skips the update when it is still null.
 */
package com.torredex.launcher;

class IndicatorSyncRunnable implements Runnable {
    final BGWorkspace workspace;

    IndicatorSyncRunnable (BGWorkspace w) {
        this.workspace = w;
    }

    @Override
    public void run () {
        if (workspace.pageIndicator == null) {
            workspace.getNumberIndicator();
        }
        if (workspace.pageIndicator != null) {
            workspace.pageIndicator.setCurrentPage(workspace.getCurrentPage());
        }
    }
}
