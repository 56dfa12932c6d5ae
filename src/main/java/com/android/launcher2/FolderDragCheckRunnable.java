/*
 * A deferred check that closes the open folder only if the launcher's drag controller still
 * reports a drag; a drag that ended meanwhile leaves the folder open.
 */
package com.android.launcher2;

class FolderDragCheckRunnable implements Runnable {
    final Folder folder;

    FolderDragCheckRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        // Only if the drag is still running does the folder close.
        if (folder.launcher.getDragController().isDragging()) {
            folder.launcher.closeFolder();
        }
    }
}
