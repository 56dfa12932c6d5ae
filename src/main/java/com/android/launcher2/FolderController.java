/*
 * Gives drag code one call that closes the open folder by forwarding to Launcher.closeFolder.
 */
package com.android.launcher2;

/**
 * Ends a pending folder target of a drag: the open folder, if any, closes.
 */
public class FolderController {
    private final Launcher launcher;

    public FolderController(Launcher launcher) {
        this.launcher = launcher;
    }

    public void close() {
        launcher.closeFolder();
    }
}
