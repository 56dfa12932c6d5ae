package com.android.launcher2;

/**
 * Taken by the drag-outline helpers of LauncherHelper, which do not read it.
 */
public class FolderRing {
}
