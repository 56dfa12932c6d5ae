/*
 * When run, hides the paged view's menu, but only if a drag is still in progress.
 */
package com.torredex.launcher;

class MenuHideTask implements Runnable {
    final BGAppsPagedView pagedView;

    MenuHideTask(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void run() {
        if (pagedView.launcher.getDragController().isDragging()) {
            pagedView.hideMenu();
        }
    }
}
