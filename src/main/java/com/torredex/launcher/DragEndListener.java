package com.torredex.launcher;

import com.android.launcher2.ItemResultCallback;

class DragEndListener implements ItemResultCallback {
    final BGAppsPagedView pagedView;

    DragEndListener(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void onItemResult(com.android.launcher2.AppItem appItem) {
        // Clears the folder drop target, then moves the icons between the empty cell and the hovered cell.
        pagedView.resetFolderTarget();
        pagedView.realTimeReorder(pagedView.dropCell, pagedView.currentCell);
    }
}
