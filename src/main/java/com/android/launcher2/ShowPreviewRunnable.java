/*
 * Switches between desktop and screen editor: showing hides the workspace first and then rebuilds
 * the previews, while hiding hands off to exitToPage with -1.
 */
package com.android.launcher2;

/**
 * Shows the screen editor in the desktop's place with one preview per screen, or leaves it for
 * the current page.
 */
class ShowPreviewRunnable implements Runnable {
    final ScreenEdit screenEdit;
    final boolean show;

    ShowPreviewRunnable(ScreenEdit screenEdit, boolean show) {
        this.screenEdit = screenEdit;
        this.show = show;
    }

    @Override
    public void run() {
        if (show) {
            screenEdit.mLauncher.setWorkspaceVisible(false);
            screenEdit.refreshPreviews(true);
        } else {
            screenEdit.exitToPage(-1);
        }
    }
}
