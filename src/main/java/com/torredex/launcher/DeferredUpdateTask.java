package com.torredex.launcher;

class DeferredUpdateTask implements Runnable {
    final BGAppsPagedView pagedView;

    DeferredUpdateTask(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void run() {
        // Marks the page not visible, then switches the pages' hardware layers to match.
        pagedView.pageVisible = false;
        pagedView.updateChildLayers();
    }
}
