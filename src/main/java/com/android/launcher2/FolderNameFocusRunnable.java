/*
 * A task, posted to run later, that hides the hint in the name field of the folder it was built
 * with.
 */
package com.android.launcher2;

class FolderNameFocusRunnable implements Runnable {
    final Folder folder;

    FolderNameFocusRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        // The name field has focus: renaming starts.
        folder.hideNameHint();
    }
}
