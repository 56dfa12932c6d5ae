package com.android.launcher2;

import android.net.Uri;

public final class FavoritesProviderContract implements SettingsColumns {
	
    /**
     * The content:// style URL for a given row, identified by its id.
     *
     * @param _id The row id.
     * @param notify True to send a notification is the content changes.
     *
     * @return The unique content URL for the specified row.
     */
    static Uri favoriteUri(long _id, boolean notify) {
        return Uri.parse("content://com.example.launcher.settings"
                + "/favorites/" + _id + "?notify=" + notify);
    }

    static final Uri favoritesSilentUri = Uri.parse("content://com.example.launcher.settings/favorites?notify=false");
    static final Uri favoritesNotifyUri = Uri.parse("content://com.example.launcher.settings/favorites?notify=true");
}
