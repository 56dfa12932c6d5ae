/*
 * Holds two content URIs for the smart folders table. They differ only in the notify query
 * parameter, which is false for one and true for the other.
 */
package com.android.launcher2;

import android.net.Uri;

public final class SmartFoldersProviderContract  {
    static final Uri smartFoldersSilentUri = Uri.parse("content://com.example.launcher.settings/smartfolders?notify=false");
    static final Uri smartFoldersNotifyUri = Uri.parse("content://com.example.launcher.settings/smartfolders?notify=true");
}
