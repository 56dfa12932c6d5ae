/*
 * Drives the settings activity under Robolectric and checks it against the stored launcher
 * preferences. open builds the activity and runs the main looper until the feedback summary shows
 * its count. find, position and click then turn a string key into its Preference, into that
 * Preference's row in the list adapter, and into an item click sent through the ListView. After
 * each click the looper is idled so toasts and started intents are recorded before the assertions
 * read them. Every test opens its own activity and reads results back through LauncherPreferences,
 * ThemeUtils and the shadow's started intents.
 */
package com.torredex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.android.launcher2.LauncherApplication;
import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;
import com.torredex.theme.drawable.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: summaries show the current values, the two switches are saved, and a
 * click on each entry does what the screen's code says.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BGSettingActivity open() throws InterruptedException {
        // setup() runs create, start and resume, so the preferences and their summaries exist
        // before the loop below reads them.
        BGSettingActivity activity = Robolectric.buildActivity(BGSettingActivity.class).setup().get();
        // The feedback count arrives from a thread through runOnUiThread.
        for (int i = 0; i < 50 && !String.valueOf(find(activity, R.string.key_lcher_feedeback).getSummary()).contains("0"); i++) {
            // The loop gives up after 50 rounds of 20 ms, about one second, and returns anyway; a
            // summary still without a 0 then fails in the caller's assertion instead of here.
            Thread.sleep(20);
            // The runOnUiThread task posted by the thread only runs when the main looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Returns null when no preference has that key on the screen, as with the wallpaper entry;
     * callers that cast or click it then fail.
     */
    private static Preference find(BGSettingActivity activity, int key) {
        return activity.findPreference(activity.getString(key));
    }

    /**
     * The match is by identity, so the row found is the adapter item that is this very Preference
     * object. The index it returns is the list position that performItemClick needs.
     */
    private static int position(BGSettingActivity activity, int key) {
        ListAdapter adapter = activity.getListView().getAdapter();
        Preference preference = find(activity, key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        // Reached when the preference is not among the adapter's rows, for example when it was
        // taken out of the screen.
        throw new AssertionError("no row for " + preference.getKey());
    }

    /** A click on the entry's row, as the list of the screen passes it on. */
    private static void click(BGSettingActivity activity, int key) {
        ListView list = activity.getListView();
        int i = position(activity, key);
        // No row view is given; the click reaches the list's item-click handling by position and
        // id alone.
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        // Without this idle, started activities and toasts posted by the click would not yet be
        // recorded for the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summariesShowTheCurrentValues() throws Exception {
        BGSettingActivity activity = open();
        assertEquals(ThemeUtils.getThemeName(activity), find(activity, R.string.key_theme).getSummary());
        // The exact strings check both the summary format and, for feedback, the zero count that
        // open waited for.
        assertEquals("Current version 1.0", find(activity, R.string.key_lcher_widget_update).getSummary());
        assertEquals("Tell us what you think (0 replies)", find(activity, R.string.key_lcher_feedeback).getSummary());
        assertEquals(activity.getString(R.string.torredex_lcher_share), find(activity, R.string.key_lcher_share).getSummary());
        assertEquals(LauncherPreferences.isScreenCycleEnabled(activity),
                ((CheckBoxPreference) find(activity, R.string.key_screen_cycle)).isChecked());
        // The wallpaper entry is always taken out.
        assertEquals(null, find(activity, R.string.key_wallpaper_call_screen));
    }

    @Test
    public void autoReminderAndCyclicScreensAreSaved() throws Exception {
        BGSettingActivity activity = open();
        boolean reminder = LauncherPreferences.isAutoReminder(activity);
        TwoStatePreference reminderPreference = (TwoStatePreference) find(activity, R.string.key_auto_reminder);
        assertEquals(reminder, reminderPreference.isChecked());
        ListView list = activity.getListView();
        // getView builds the row fresh from the adapter, so the Switch found in it is the one
        // bound to this preference; its click must reach both the stored value and the preference.
        View row = list.getAdapter().getView(position(activity, R.string.key_auto_reminder), null, list);
        Switch reminderSwitch = (Switch) row.findViewById(R.id.switchWidget);
        assertEquals(reminder, reminderSwitch.isChecked());
        reminderSwitch.performClick();
        assertEquals(!reminder, LauncherPreferences.isAutoReminder(activity));
        assertEquals(!reminder, reminderPreference.isChecked());

        boolean cycle = LauncherPreferences.isScreenCycleEnabled(activity);
        // The check box is toggled by a list click rather than setChecked, so the preference's own
        // click handling is what saves the new value.
        click(activity, R.string.key_screen_cycle);
        assertEquals(!cycle, LauncherPreferences.isScreenCycleEnabled(activity));
    }

    @Test
    public void eachEntryDoesWhatItSays() throws Exception {
        BGSettingActivity activity = open();

        // getNextStartedActivity consumes the intent it returns, so each later check reads only
        // the intent started by the click just before it.
        click(activity, R.string.key_theme);
        assertEquals("com.torredex.skin.theme.ThemeGridActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.string.key_lcher_feedeback);
        assertEquals("Feedback is not available on this device", ShadowToast.getTextOfLatestToast());

        click(activity, R.string.key_lcher_widget_update);
        assertEquals("intent.action.bluegodlauncher.LcherUpgradeActivity",
                shadowOf(activity).getNextStartedActivity().getAction());

        click(activity, R.string.key_lcher_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.menu_lcher_share_content), share.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.string.key_desktop_move);
        assertEquals(DesktopMoveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The desktop move finishes the settings, which is why a second activity is opened for the
        // last entry.
        assertTrue(activity.isFinishing());

        // open waits again for the feedback count, as it did for the first activity.
        BGSettingActivity again = open();
        assertFalse(again.isFinishing());
        click(again, R.string.key_workspace_effeck);
        // The settings close over the launcher, which shows its effect grid (ScreenEditTest).
        assertTrue(again.isFinishing());
    }
}
