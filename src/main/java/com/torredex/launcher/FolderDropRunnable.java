/*
 * Finishes a drop in a fixed order: it ends the drop target bar's drag, leaves spring-loaded drag
 * mode, then completes the drop for the held item.
 */
package com.torredex.launcher;

import com.android.launcher2.DragObject;

class FolderDropRunnable implements Runnable {
    final BGWorkSpaceFolderDropTarget folder;
    final DragObject item;

    FolderDropRunnable(BGWorkSpaceFolderDropTarget dropTarget, DragObject dragObject) {
        this.folder = dropTarget;
        this.item = dragObject;
    }

    @Override
    public void run() {
        this.folder.dropTargetBar.onDragEnd();
        this.folder.getLauncher().exitSpringLoadedDragMode();
        this.folder.completeDrop(this.item);
    }
}
