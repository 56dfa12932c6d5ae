/*
 * Clears the dock's isCreatingFolder flag when run; it holds no other state, so running it again
 * changes nothing.
 */
package com.android.launcher2;

/**
 * Runs when the drag view of a refused dock folder drop has landed: the dock no longer makes a
 * folder.
 */
class FolderCallback implements Runnable {
    private final Hotseat hotseat;

    FolderCallback(Hotseat hotseat) {
        this.hotseat = hotseat;
    }

    @Override
    public void run() {
        hotseat.isCreatingFolder = false;
    }
}
