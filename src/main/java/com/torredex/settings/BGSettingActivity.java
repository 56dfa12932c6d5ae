/*
 * Shows the launcher's settings screen from an XML resource and wires its entries to actions.
 * onCreate points the preference manager at the local preference file, inflates the entries and
 * lets SettingsGate drop the theme category. initPreferences then fills in summaries, removes
 * entries the device does not support and starts a background count of feedback replies. Taps are
 * routed by preference key in onPreferenceTreeClick. FeedbackCountThread and FeedbackCountUpdater
 * read feedbackManager and write feedbackScreen's summary.
 */
package com.torredex.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.android.launcher2.LauncherApplication;
import com.feedback.sdk.client.FeedbackManager;
import com.torredex.preference.BGSwitchPreference;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.LauncherHelper;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGSettingActivity extends PreferenceActivity {
	/**
	 * Created only when the feedback entry exists; it is read by the worker thread and by
	 * openFeedback.
	 */
	FeedbackManager feedbackManager = null;
	PreferenceScreen feedbackScreen;

	@SuppressWarnings("deprecation")
	private void initPreferences() {
		PreferenceScreen ps = (PreferenceScreen) findPreference(getString(R.string.key_theme));
		if (ps != null) {
			String desc = getThemeName();
			ps.setSummary(desc);
		}

		// The checkbox, version, auto-reminder and share entries are cast and used without null
		// checks, so their keys must exist in misettings_preference.
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference(getString(R.string.key_screen_cycle));
		boolean screenCycleEnabled = LauncherPreferences.isScreenCycleEnabled(this);
		cbp.setDefaultValue(screenCycleEnabled);
		cbp.setChecked(screenCycleEnabled);

		ps = (PreferenceScreen) findPreference(getString(R.string.key_lcher_widget_update));
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			String txt = getString(R.string.lsuncher_current_version, version);
			ps.setSummary(txt);
		} catch (NameNotFoundException e) {
			String version = "V1.0.0";
			String txt = getString(R.string.lsuncher_current_version, version);
			ps.setSummary(txt);

			e.printStackTrace();
		}
		PreferenceScreen page = (PreferenceScreen) findPreference((getString(R.string.workspace_effect)));
		String homeCategory = getString(R.string.key_home_category);
		PreferenceCategory pct = (PreferenceCategory) findPreference(homeCategory);
		PreferenceScreen wcPs = (PreferenceScreen) findPreference((getString(R.string.key_wallpaper_call_screen)));
		// The wallpaper call screen entry is removed from the home category whenever it is found.
		if (homeCategory != null&& wcPs != null) {
			    pct.removePreference(wcPs);
		}
		 
		// The screen-edit entry stays only when LauncherPreferences reports that the device
		// supports it.
		if (!LauncherPreferences.isSupportScreenEditSetting(this)) {
			 Logger.d("BGSettingActivity","remove screenEdit");
			 homeCategory = getString(R.string.key_home_category);
			pct = (PreferenceCategory) findPreference(homeCategory);
			if (homeCategory != null&& page != null) {
				    pct.removePreference(page);
			}
		} 
		
		BGSwitchPreference bsp = (BGSwitchPreference) findPreference((getString(R.string.key_auto_reminder)));
		boolean isAutoReminder = LauncherPreferences.isAutoReminder(this);
		// The switch is set from LauncherPreferences before its listener is attached, so only
		// later user toggles reach AutoReminderChangeListener.
		bsp.setCheckedValue(isAutoReminder);
		bsp.setChecked(isAutoReminder);
		bsp.setOnPreferenceChangeListener(new AutoReminderChangeListener(this));

		feedbackScreen = (PreferenceScreen) findPreference(getString(R.string.key_lcher_feedeback));
		// feedbackManager must be assigned before the thread starts, because run reads it to call
		// getReplyCount off the UI thread.
		if (feedbackScreen != null) {
			feedbackManager = new FeedbackManager(this);

			FeedbackCountThread feedbackCountThread = new FeedbackCountThread(this);
			feedbackCountThread.start();
		}

		// 分享
		ps = (PreferenceScreen) findPreference(getString(R.string.key_lcher_share));
		ps.setSummary(getString(R.string.torredex_lcher_share));
	}

	/**
	 * Builds the summary as base text, then the replied prefix, the count and the tail, with
	 * negative counts clamped to 0; for example, -3 shows as 0. This runs on the UI thread, and
	 * feedbackScreen is non-null here because the count thread starts only when it was found.
	 */
	void updateFeedbackSummary(int count) {
		String summary = getString(R.string.feedeback_summary);
		String replyed = getString(R.string.feedeback_summary_replyed_pre);
		String tail = getString(R.string.feedeback_summary_replyed_tail);
		if (count < 0) {
			count = 0;
		}

		summary += replyed + count + tail;
		feedbackScreen.setSummary(summary);
	}

	void saveAutoReminder(boolean isAuto) {
		// Uses the file name given to the preference manager in onCreate and the switch's own key.
		SharedPreferences sp = getSharedPreferences("launcher.preferences.local_preference", MODE_PRIVATE);
		Editor ed = sp.edit();
		String key = getString(R.string.key_auto_reminder);
		ed.putBoolean(key, isAuto);
		ed.commit();
	}

	private String getThemeName() {
		return ThemeUtils.getThemeName(this);
	}

	private void resetLauncher() {
		LauncherApplication.getInstance().resetLauncher();
		finish();
	}
	
	private void openFeedback() {
		feedbackManager.showFeedback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The file name must be set before addPreferencesFromResource, so that the inflated
		// entries load and save their values in that file.
		PreferenceManager manager = getPreferenceManager();
		manager.setSharedPreferencesName("launcher.preferences.local_preference");

		addPreferencesFromResource(R.xml.misettings_preference);
		// Passing targetMode itself makes the gate's comparison succeed, so the theme check runs
		// before initPreferences.
		SettingsGate.enableForMode(this, SettingsGate.targetMode);
		initPreferences();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Each branch matches one key, and the reset, screen-edit and desktop-move branches also
		// finish this activity; super is called for every tap, including taps no branch handles.
		String preKey = preference.getKey();

		if (getString(R.string.key_workspace_effeck).equals(preKey)) {
			resetLauncher();
		} else if (getString(R.string.workspace_effect).equals(preKey)) {
			LauncherHelper.enterScreenEdit(LauncherApplication.getLauncher());
			finish();
		} else if (getString(R.string.key_lcher_feedeback).equals(preKey)) {
			openFeedback();
		} else if (getString(R.string.key_lcher_widget_update).equals(preKey)) {

			// The upgrade screen is started by an implicit action string, so startActivity
			// succeeds only if some activity declares that action.
			String action = "intent.action.bluegodlauncher.LcherUpgradeActivity";
			startActivity((new Intent(action)));
		} else if (getString(R.string.key_lcher_share).equals(preKey)){
			//分享功能
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.menu_lcher_share));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.menu_lcher_share_content));
			// The chooser makes the user pick a target app for the plain-text share each time.
			startActivity(Intent.createChooser(intent,getString(R.string.menu_lcher_share_to)));
		} else if (getString(R.string.key_desktop_move).equals(preKey)) {
			Intent intent = new Intent();
			intent.setClass(this, DesktopMoveActivity.class);
			startActivity(intent);
			finish();
		} 
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
