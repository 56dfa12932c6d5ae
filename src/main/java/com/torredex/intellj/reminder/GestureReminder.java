/*
 * Gesture reminder that ReminderManager.checkReminder creates for elapsed days 2 and 10. Once the
 * gesture preference is on, onTrigger does nothing; otherwise it shows the reminder at most once
 * per preference key, and chooses the key by day and by firstTime.
 */
package com.torredex.intellj.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.tiuerang.qaxzscp.R;

public class GestureReminder implements ReminderStrategy {
    private ReminderManager manager;
    // 0 for open edit screen; 1 for open gestrue setting
    private int remindType;
    private boolean firstTime;

    public GestureReminder(ReminderManager manager, int type,
                           boolean isFirstTime) {
        this.manager = manager;
        this.remindType = type;
        this.firstTime = isFirstTime;
    }

    /**
     * A key already flagged true suppresses the reminder; otherwise the reminder is shown and the
     * key is set, so each key fires once.
     */
    private void remindOnce(SharedPreferences sp, String key) {
        if (!sp.getBoolean(key, false)) {
            manager.applyAction(remindType);
            manager.putFlag(key, true);
        }
    }

    private boolean isGestureEnabled(Context context, SharedPreferences sp) {
        return sp.getBoolean(context.getResources().getString(R.string.mi_gesture),
                false);
    }

    /**
     * Does nothing, so this reminder only appears from onTrigger.
     */
    @Override
    public void onOpen(Context context, SharedPreferences sp) {

    }

    @Override
    public void onTrigger(Context context,
                          SharedPreferences sp, int days) {
        if (isGestureEnabled(context, sp)) {
            return;
        }

        // Day 2 uses the first-time key when firstTime is set and the second-time key when it is
        // not, so each can fire once; any other day, which is 10 from the manager, uses the
        // by-time key.
        if (days == 2) {
            if (firstTime) {
                remindOnce(sp, context.getResources().getString(
                        R.string.mi_reminder_gesture_by_first_time));
            } else {
                remindOnce(sp, context.getResources().getString(
                        R.string.mi_reminder_gesture_by_sec_time));
            }
        } else {
            remindOnce(sp, context.getResources().getString(
                    R.string.mi_reminder_gesture_by_time));
        }
    }
}
