/*
 * Checks LauncherHelper.lockScreen twice on one Robolectric activity. The first call runs with no
 * active admin: it must start the device-admin request naming LockAdminReceiver and leave the
 * keyguard unlocked. The shadow device policy manager then marks that receiver active. The second
 * call must start nothing and lock the keyguard.
 */
package com.torredex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.common.LauncherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Locking the screen: without device-admin rights the request for them is started; with them
 * the screen is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void asksForAdminRightsThenLocks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The component the request must name; the same object is later made the active admin, so
        // both halves of the test refer to one receiver.
        ComponentName admin = new ComponentName(activity, LockAdminReceiver.class);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);

        LauncherHelper.lockScreen(activity);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Shows that the first call only asks for rights and does not also lock.
        assertFalse(keyguard.isKeyguardLocked());

        DevicePolicyManager policy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        LauncherHelper.lockScreen(activity);
        // getNextStartedActivity consumes the intents it returns, and the first request was
        // already read, so null here means the second call started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(keyguard.isKeyguardLocked());
    }
}
