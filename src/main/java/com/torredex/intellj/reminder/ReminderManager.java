/*
 * Keeps reminder state in the intelligent_reminder preferences and picks a reminder from the time
 * elapsed since the first recorded run. checkReminder maps elapsed days to a strategy and triggers
 * it. runStrategy needs a strategy set first, by useScreenEditStrategy or checkReminder, and
 * nothing is shown until setLauncher supplies a launcher.
 */
package com.torredex.intellj.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;

public class ReminderManager {
    private SharedPreferences prefs;
    private Context context;
    private ReminderStrategy strategy;
    private Launcher launcher;

    public ReminderManager(Context context) {
        this.context = context;
        initPrefs();
    }

    private void initPrefs() {
        prefs = context.getSharedPreferences("intelligent_reminder",
                Context.MODE_PRIVATE);
    }

    public void useScreenEditStrategy() {
        strategy = new ScreenEditReminder(this, 0);
    }

    /**
     * Writes the current time only while no value is stored, so later calls keep the first start
     * time.
     */
    public void recordFirstRunTime(Context context) {
        String key = this.context.getResources().getString(
                R.string.mi_next_remind_time);
        long time = prefs.getLong(key, -1);
        long now = System.currentTimeMillis();
        if (time == -1) {
            prefs.edit().putLong(key, now).commit();
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * A stored -1 is never changed. Otherwise a cap of -1 writes -1, and any other cap adds one,
     * so a stored 2 becomes 3.
     */
    public void incrementCounter(String key, int cap) {
        int cnt = prefs.getInt(key, 0);
        if (cnt != -1) {
            cnt = cap == -1 ? -1 : cnt + 1;
            prefs.edit().putInt(key, cnt).commit();
        }
    }

    public void putFlag(String key, boolean flag) {
        prefs.edit().putBoolean(key, flag).commit();
    }

    /**
     * Types 0 and 1 map to the screen-edit and gesture reminders; any other type, or no launcher,
     * does nothing.
     */
    public void applyAction(int type) {
        if (launcher != null) {
            switch (type) {
                case 0:
                    launcher.showScreenEditReminder(null);
                    break;
                case 1:
                    launcher.showGestureReminder(null);
                    break;
                default:
                    break;
            }
        }
    }

    public void checkReminder() {
        String key = context.getResources().getString(
                R.string.mi_next_remind_time);
        long date = prefs.getLong(key, -1);
        if (date == -1) {
            return;
        }

        long now = System.currentTimeMillis();
        int days = (int) ((now - date) / (3600 * 1000 * 24));
        boolean checkHour = false;
        // Under two days, exactly eight whole elapsed hours (8:00 to 8:59) counts as day 2 with
        // checkHour set, so the gesture reminder uses its first-time key; 30 hours gives days 1,
        // hours 30 and no reminder.
        if (days < 2) {
            int hours = (int) ((now - date) / (3600 * 1000));
            if (hours == 8) {
                days = 2;
                checkHour = true;
            }
        }
        // Only days 2, 10, 20 and 70 trigger; any other value returns and leaves strategy
        // unchanged.
        switch (days) {
            case 2:
            case 10:
                strategy = new GestureReminder(ReminderManager.this, 1,
                        checkHour);
                break;
            case 20:
            case 70:
                strategy = new ScreenEditReminder(ReminderManager.this, 0);
                break;
            default:
                return;
        }
        strategy.onTrigger(context, prefs, days);
    }

    public void runStrategy() {
        strategy.onOpen(context, prefs);
    }
}
