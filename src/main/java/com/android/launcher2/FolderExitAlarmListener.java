package com.android.launcher2;

class FolderExitAlarmListener implements ItemResultCallback {
    final Folder folder;

    FolderExitAlarmListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onItemResult(AppItem item) {
        // The drag stayed outside the folder long enough: the folder closes.
        folder.completeDragExit();
    }
}
