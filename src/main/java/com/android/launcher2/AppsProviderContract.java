package com.android.launcher2;

import android.net.Uri;

public final class AppsProviderContract implements SettingsColumns {
	
    /**
     * The content:// style URL for a given row, identified by its id.
     *
     * @param _id The row id.
     * @param notify False if the caller does <b>not</b> want notifications to
     *               occur when the ContentProvider changes.
     *
     * @return The unique content URL for the specified row.
     */
    public static Uri appUri(long _id, boolean notify) {
        return Uri.parse("content://com.example.launcher.settings/apps/" + _id + "?notify=" + notify);
    }

    /**
     * These whole-table URIs differ only in the notify query value.
     */
    static final Uri appsSilentUri = Uri.parse("content://com.example.launcher.settings/apps?notify=false");
    static final Uri appsNotifyUri = Uri.parse("content://com.example.launcher.settings/apps?notify=true");
}
