/*
 * Sets the stored reminder time in the intelligent_reminder preferences to a point in the past,
 * starts a fresh Launcher and reads the guide view to see which tip appears, if any. Each start
 * builds a new activity, so a tip missing on the second start shows the launcher stored that it
 * had already been shown. Tip text is compared with the string resources, not with literals.
 */
package com.android.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The usage reminders of the home screen: the gesture tip on days 2 and 10, the screen-edit tip
 * on days 20 and 70, each once, and none while the matching setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Each offset adds one hour past the whole day count so the elapsed time lands inside the
     * named day. DAY is 86,400,000 ms.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("intelligent_reminder", Context.MODE_PRIVATE);
    }

    private void firstRunAgo(long ago) {
        // Stores now minus ago under the mi_next_remind_time key, so the launcher sees that much
        // time as having passed.
        prefs().edit().putLong(context.getString(R.string.mi_next_remind_time), System.currentTimeMillis() - ago)
                .commit();
    }

    /** The home screen as it starts; the tip it shows, or null. */
    private static Launcher start() {
        // No intent is given. setup runs the activity to resumed, and the main looper is then
        // idled so posted work, such as showing the tip, runs.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static String tip(Launcher launcher) {
        View guide = launcher.getGuideView();
        // A guide view that is not VISIBLE counts as no tip.
        return guide.getVisibility() == View.VISIBLE ? ((TextView) guide).getText().toString() : null;
    }

    @Test
    public void gestureTipOnItsDaysOnce() {
        String gesture = context.getString(R.string.gesture_reminder);
        firstRunAgo(2 * DAY + HOUR);
        Launcher launcher = start();
        assertEquals(gesture, tip(launcher));
        // Clicking the tip hides it at once, and the next start shows nothing.
        launcher.getGuideView().performClick();
        assertNull(tip(launcher));
        assertNull(tip(start()));

        firstRunAgo(10 * DAY + HOUR);
        assertEquals(gesture, tip(start()));
        assertNull(tip(start()));

        // Day 5 falls between the gesture days, so no tip appears.
        firstRunAgo(5 * DAY);
        assertNull(tip(start()));
    }

    @Test
    public void screenEditTipOnItsDaysOnce() {
        String screenEdit = context.getString(R.string.screen_edit_reminder);
        firstRunAgo(20 * DAY + HOUR);
        assertEquals(screenEdit, tip(start()));
        assertNull(tip(start()));

        // Day 70 brings the tip back once more after day 20.
        firstRunAgo(70 * DAY + HOUR);
        assertEquals(screenEdit, tip(start()));
        assertNull(tip(start()));
    }

    @Test
    public void noTipWhileTheSettingIsOn() {
        // mi_gesture and mi_pinch_by_fingers are set together, so each tip's day is tried while
        // its setting is on.
        prefs().edit().putBoolean(context.getString(R.string.mi_gesture), true)
                .putBoolean(context.getString(R.string.mi_pinch_by_fingers), true).commit();
        firstRunAgo(2 * DAY + HOUR);
        assertNull(tip(start()));
        firstRunAgo(20 * DAY + HOUR);
        assertNull(tip(start()));
    }
}
