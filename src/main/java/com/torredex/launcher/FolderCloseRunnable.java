/*
 * Ends the drag on the drop target bar. Unless skipClose is set, it also leaves spring-loaded mode
 * and completes the drop, and in every case it then tells the drag controller that the deferred
 * fling has ended for the item.
 */
package com.torredex.launcher;

import com.android.launcher2.DragObject;

class FolderCloseRunnable implements Runnable {
    final BGWorkSpaceFolderDropTarget folder;
    final DragObject item;
    final boolean skipClose;

    FolderCloseRunnable(BGWorkSpaceFolderDropTarget dropTarget, boolean skip, DragObject dragObject) {
        this.folder = dropTarget;
        this.skipClose = skip;
        this.item = dragObject;
    }

    @Override
    public void run() {
        this.folder.dropTargetBar.onDragEnd();
        if (!this.skipClose) {
            this.folder.getLauncher().exitSpringLoadedDragMode();
            this.folder.completeDrop(this.item);
        }
        this.folder.getLauncher().getDragController().onDeferredEndFling(this.item);
    }
}
