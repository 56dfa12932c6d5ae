/*
 * When run while a drag is still in progress, hides the folder view's menu and then closes the
 * folder; otherwise it does nothing.
 */
package com.torredex.launcher;

class FolderHideTask implements Runnable {

    final BGFolderPagedView folderView;

    FolderHideTask(BGFolderPagedView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void run() {
        if (folderView.launcher.getDragController().isDragging()) {
            folderView.hideMenu();
            folderView.launcher.closeFolder();
        }
    }
}
