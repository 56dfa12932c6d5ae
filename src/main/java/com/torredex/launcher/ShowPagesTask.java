/*
 * Swaps the loading view for the paged view and shows page 0. The page is set before the indicator
 * update is scheduled and the pages are refreshed, so both see page 0.
 */
package com.torredex.launcher;

import android.view.View;

class ShowPagesTask implements Runnable {
    final BGAppsPagedView pagedView;

    ShowPagesTask(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void run() {
        pagedView.showingHidden = false;
        pagedView.loadView.setVisibility(View.GONE);
        pagedView.setVisibility(View.VISIBLE);
        pagedView.setCurrentPage(0);
        pagedView.schedulePageIndicatorUpdate();
        pagedView.refreshPages();
        System.gc();
        System.gc();
        System.gc();
    }
}
