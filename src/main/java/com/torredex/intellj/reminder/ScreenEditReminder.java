/*
 * Screen-edit reminder, shown through ReminderManager with type 0 and skipped whenever the
 * pinch-by-fingers preference is on. onTrigger, reached for elapsed days 20 and 70, shows it at
 * most once per day-dependent key, and onOpen shows it when a stored counter equals 2.
 */
package com.torredex.intellj.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.tiuerang.qaxzscp.R;

public class ScreenEditReminder implements ReminderStrategy {
    private ReminderManager manager;
    // 0 for open edit screen
    private int remindType;

    public ScreenEditReminder(ReminderManager manager, int type) {
        this.manager = manager;
        this.remindType = type;
    }

    private boolean isPinchEnabled(Context context, SharedPreferences sp) {
        return sp.getBoolean(context.getResources().getString(R.string.mi_pinch_by_fingers),
                false);
    }

    @Override
    public void onOpen(Context context, SharedPreferences sp) {
        if (isPinchEnabled(context, sp)) {
            return;
        }

        // If the user has enabled the Pinch Fingers, then he/she would not need
        // this reminder.
        String key = context.getResources().getString(
                R.string.mi_screenedit_by_misetting);
        // This fires only at exactly 2. incrementCounter with cap -1 then stores -1, which later
        // increments never change, so this path fires once.
        int cnt = sp.getInt(key, 0);
        if (cnt == 2) {
            manager.applyAction(remindType);
            manager.incrementCounter(key, -1);
        }
    }

    /**
     * Shows the reminder and flags key true unless key is already flagged, so each key fires once.
     */
    private void remindOnce(SharedPreferences sp, String key) {
        if (!sp.getBoolean(key, false)) {
            manager.applyAction(remindType);
            manager.putFlag(key, true);
        }
    }

    @Override
    public void onTrigger(Context context, SharedPreferences sp, int days) {
        if (isPinchEnabled(context, sp)) {
            return;
        }

        // Day 20 uses the first-time key; day 70, the other day checkReminder sends, uses the
        // by-time key.
        if (days == 20) {
            remindOnce(sp, context.getResources().getString(
                    R.string.mi_reminder_screenedit_by_first_time));
        } else {
            remindOnce(sp, context.getResources().getString(
                    R.string.mi_reminder_screenedit_by_time));
        }
    }
}
