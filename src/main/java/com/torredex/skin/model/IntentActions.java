/*
 * Intent and package-name constants; ThemeUtils filters package names on the THEME_PACKAGE prefix.
 */
package com.torredex.skin.model;

public class IntentActions {
	public static String ACTION_THEME = "android.intent.action.zte.THEME";
	public static String CATEGORY_INFO = "android.intent.category.INFO";
	public static String THEME_PACKAGE = "com.zte.launcher.theme";
}
