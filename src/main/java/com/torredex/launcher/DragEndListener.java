package com.torredex.launcher;

import com.android.launcher2.ItemResultCallback;

class DragEndListener implements ItemResultCallback {
    final BGAppsPagedView pagedView;

    DragEndListener(BGAppsPagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public void onItemResult(com.android.launcher2.AppItem appItem) {
        // Clears the folder drop target before restoring the drop and current cells' view state.
        pagedView.resetFolderTarget();
        pagedView.restoreInstanceViewState(pagedView.dropCell, pagedView.currentCell);
    }
}
