package com.torredex.launcher;

class DeferredUpdateTask implements Runnable {
    final BGAppsPagedView pagedView;

    DeferredUpdateTask(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void run() {
        // Marks the page not visible, then refreshes the children's visibility.
        pagedView.pageVisible = false;
        pagedView.updateChildrenVisibility();
    }
}
