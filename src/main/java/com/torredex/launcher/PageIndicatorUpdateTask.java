/*
 * Runnable posted by schedulePageIndicatorUpdate. If the paged view has an indicator, it copies
 * the view's apps page count and current page into it.
 */
package com.torredex.launcher;

class PageIndicatorUpdateTask implements Runnable {
    final BGMainMenuPagedView host;

    PageIndicatorUpdateTask(BGMainMenuPagedView host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.pageIndicator != null) {
            host.pageIndicator.setPageCount(host.appsPageCount);
            host.pageIndicator.setCurrentPage(host.getCurrentPage());
        }
    }
}
