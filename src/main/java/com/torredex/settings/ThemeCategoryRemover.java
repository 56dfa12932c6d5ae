/*
 * Removes the theme category from the personalized settings screen when LauncherPreferences says
 * themes cannot be changed. All the work happens in the constructor, so creating the object is the
 * whole action.
 */
package com.torredex.settings;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;

public class ThemeCategoryRemover extends SettingsGate {
	private PreferenceActivity activity;
	@SuppressWarnings("deprecation")
	private PreferenceScreen personalizedScreen = null;
	public ThemeCategoryRemover(PreferenceActivity preferenceActivity){
		activity = preferenceActivity;
		personalizedScreen = (PreferenceScreen)activity.findPreference(activity.getString(R.string.key_personalized_settings));
		removeThemeCategory();
	}
   private void removeThemeCategory(){
		if(shouldHideThemeCategory()){
			String themeCategory = activity.getString(R.string.key_theme_category);
			Preference preference = activity.findPreference(themeCategory);
			// The theme category must be a direct child of the personalized screen, because
			// removePreference looks only among that screen's children.
			personalizedScreen.removePreference(preference);
		}
	} 
	@SuppressWarnings("deprecation")
	private boolean shouldHideThemeCategory() {

		return !LauncherPreferences.isSupportThemeChange(activity);
	}
}
