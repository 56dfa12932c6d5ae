/*
 * Saves the auto-reminder switch when the user toggles it, by passing the new value to
 * BGSettingActivity.saveAutoReminder.
 */
package com.torredex.settings;

import android.preference.Preference;

import com.common.Logger;

class AutoReminderChangeListener implements Preference.OnPreferenceChangeListener {
	final BGSettingActivity activity;

	AutoReminderChangeListener(BGSettingActivity bgSettingActivity) {
		activity = bgSettingActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Logger.log("BGSettingActivity", "autoReminderPref setOnPreferenceChangeListener newValue=" + newValue.toString());
		// Only the exact string "true" counts as on, and returning true lets the switch accept the
		// change.
		boolean isAuto = newValue.toString().equals("true");

		activity.saveAutoReminder(isAuto);

		return true;
	}
}
