/*
 * Reads the main menu's app filter from its own private preferences file.
 */
package com.common;

import android.content.Context;

/**
 * The main menu's app filter: 0 shows every app, other values a filtered list. Nothing stores
 * another filter yet, so the stored value stays 0.
 */
public final class Prefs {

    private final static String MENU_SP = "launcher.preferences.main_menu";

    public static final int getAppFilter(Context context) {
        // Reads key appFilter in that file, giving 0 when the key has never been written.
        return context.getSharedPreferences(MENU_SP, Context.MODE_PRIVATE).getInt("appFilter", 0);
    }
}
