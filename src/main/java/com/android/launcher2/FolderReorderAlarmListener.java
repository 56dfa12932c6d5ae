/*
 * Callback fired once the reorder delay runs out during a drag over a folder; it reads the hole
 * and target cells from the folder when it fires, so the latest ones are used.
 */
package com.android.launcher2;

class FolderReorderAlarmListener implements ItemResultCallback {
    final Folder folder;

    FolderReorderAlarmListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onItemResult(AppItem item) {
        // The pointer has rested on one cell: shift the items between the hole and that cell.
        folder.realTimeReorder(folder.emptyCell, folder.targetCell);
    }
}
