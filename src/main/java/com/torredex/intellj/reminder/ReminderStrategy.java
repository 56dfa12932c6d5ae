/*
 * Contract for one reminder kind: ReminderManager.runStrategy calls onOpen, and checkReminder
 * calls onTrigger with elapsed days.
 */
package com.torredex.intellj.reminder;

import android.content.Context;
import android.content.SharedPreferences;

public interface ReminderStrategy {
    void onOpen(Context context, SharedPreferences sp);
    void onTrigger(Context context, SharedPreferences sp, int days);
}
