/*
 * Runnable whose run only asks the launcher's drag controller whether a drag is active.
 */
package com.torredex.launcher;

class PageLoadRunner implements Runnable {
    final BGWidgetPagedView pagedView;

    PageLoadRunner (BGWidgetPagedView view) {
        pagedView = view;
    }

    @Override
    public void run () {
        if (pagedView.launcher.getDragController().isDragging()) {}
    }
}
