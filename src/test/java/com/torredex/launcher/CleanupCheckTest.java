/*
 * Checks the launcher's unused-app check as it runs when the main menu opens.
 * startWithAnOldUnusedApp installs two launchable packages through the Robolectric package manager
 * and records a use of one a day ago. It also backdates the last-check stamp past the configured
 * gap and builds the Launcher, polling the apps provider until both apps show in the menu. Each
 * test then calls showAllApps, idles the main looper and reads the warning image's visibility and
 * the notifications posted. The second test first turns the auto-reminder preference off, written
 * before the Launcher is built.
 */
package com.torredex.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;
import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;
import com.torredex.intellj.cleanup.AppUsageDTO;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unused-app check of the main menu: with auto reminders on, an app installed long ago and
 * never used is offered in a notification and by the warning button; a recently used one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanupCheckTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is a long, so products such as
     * 90 * DAY stay in long arithmetic.
     */
    private static final long DAY = 86400000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with one exported activity named pkg + ".Main" and answers
     * launcher-intent queries with it, returning that activity's component. firstInstallTime is
     * set installedAgo milliseconds before now, so 90 * DAY means installed 90 days ago.
     */
    private ComponentName install(String pkg, String label, long installedAgo) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.nonLocalizedLabel = label;
        main.applicationInfo = app;
        main.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[] {main};
        info.firstInstallTime = System.currentTimeMillis() - installedAgo;
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = main;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Each call adds a resolve entry for the MAIN/LAUNCHER intent, so both installed apps come
        // back from that query.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
        return new ComponentName(pkg, pkg + ".Main");
    }

    /** A use of the app as the device's usage-stats service (the stand-in) records it. */
    @SuppressWarnings("unchecked")
    private static void recordUse(ComponentName app, long when) throws Exception {
        // Takes the object IUsageStats.Stub.asInterface(null) returns and writes into its private
        // records map by reflection. The stats are keyed by package, with the resume time kept per
        // activity class name.
        Object service = IUsageStats.Stub.asInterface(null);
        Field records = service.getClass().getDeclaredField("records");
        records.setAccessible(true);
        // The stats hold launch count 3, 60 s of use and the last resume at when; this class only
        // passes a time one day back.
        PkgUsageStats stats = new PkgUsageStats();
        stats.launchCount = 3;
        stats.usageTime = 60000L;
        stats.componentResumeTimes.put(app.getClassName(), when);
        ((Map<String, PkgUsageStats>) records.get(service)).put(app.getPackageName(), stats);
    }

    /**
     * Whether the apps provider holds a row for this component with isHide "false" and container
     * "-200"; the selection arguments are strings, so the values are given as text.
     */
    private boolean inMainMenu(ComponentName app) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(Uri.parse("content://com.torredex.launcher.settings/apps"), null,
                "componentname=? and isHide=? and container=?", new String[] {app.flattenToString(), "false", "-200"}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * Depth-first search in child order, returning the first BGMainMenuLayout met, or null when
     * the tree holds none.
     */
    private static BGMainMenuLayout findMainMenu(View view) {
        if (view instanceof BGMainMenuLayout) {
            return (BGMainMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BGMainMenuLayout found = findMainMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Of two apps installed 90 days ago, only the never-used one is offered. The warning image
     * shows and one notification is posted, whose intent opens the cleanup list with only
     * com.example.old under uninstall_app, at launch count -1.
     */
    @Test
    public void anOldUnusedAppIsOffered() throws Exception {
        Launcher launcher = startWithAnOldUnusedApp();
        // Auto reminders are on by default; opening the main menu runs the check.
        launcher.showAllApps();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, launcher.findViewById(R.id.app_warn_img).getVisibility());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent gives the intent the notification's PendingIntent was made with, so its
        // action and extras are read without sending it.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.torredex.intelligent.cleanup.IntelljListActivity", open.getAction());
        ArrayList<AppUsageDTO> offered = open.getBundleExtra("data_list").getParcelableArrayList("uninstall_app");
        // A TreeSet sorts and drops repeats, giving a fixed string to compare whatever the list's
        // order.
        TreeSet<String> packages = new TreeSet<String>();
        for (AppUsageDTO app : offered) {
            packages.add(app.getPackageName());
            // recordUse gave the used app a launch count of 3; every offered entry must instead
            // carry -1.
            assertEquals(-1, app.getLaunchCount());
        }
        assertEquals("[com.example.old]", packages.toString());
    }

    /**
     * With the auto-reminder key false before startup, the same old, unused app gives a GONE
     * warning image and no notification.
     */
    @Test
    public void withAutoRemindersOffOpeningTheMenuOffersNothing() throws Exception {
        context.getSharedPreferences("launcher.preferences.local_preference", 0).edit()
                .putBoolean(context.getString(R.string.key_auto_reminder), false).commit();
        Launcher launcher = startWithAnOldUnusedApp();
        launcher.showAllApps();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, launcher.findViewById(R.id.app_warn_img).getVisibility());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** The launcher with its menu loaded: one app unused since install, one used yesterday. */
    private Launcher startWithAnOldUnusedApp() throws Exception {
        // Both apps share the 90-day install age, so only the use recorded for the second one
        // separates them.
        ComponentName old = install("com.example.old", "Old", 90 * DAY);
        ComponentName used = install("com.example.used", "Used", 90 * DAY);
        recordUse(used, System.currentTimeMillis() - DAY);
        // The last check lies a little more than the check gap back.
        int gap = context.getResources().getInteger(R.integer.clean_time_gap);
        // The stamp is now minus gap days minus half a day. gap is an int but DAY is a long, so
        // gap * DAY is computed in long; with a gap of 3 the stamp lies 3.5 days back.
        context.getSharedPreferences("intelligent_reminder", 0).edit()
                .putLong("LAST_INTELLJ_CLEAN_TIME", System.currentTimeMillis() - gap * DAY - DAY / 2).commit();

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Polls up to 300 rounds of 10 ms looper time and 10 ms sleep until both apps are in the
        // menu. On timeout it falls through without failing, leaving the tests' checks to show it.
        for (int i = 0; i < 300 && !(inMainMenu(old) && inMainMenu(used)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return launcher;
    }
}
