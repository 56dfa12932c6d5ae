/*
 * Shared fixtures for the launcher tests. Sample packages are built as package, application and
 * activity records and registered for the launcher intent. Favorites and apps rows are written
 * through the silent URIs before the launcher starts. Other helpers build touch events on the drag
 * layer. Tests call clearDesktop and the save methods first and then startLauncher, which ends
 * with settle; touch goes beyond dispatch by running posted work and drawing a frame after the
 * event.
 */
package com.android.launcher2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs sample apps in Robolectric's package manager, starts the Launcher as the system does,
 * and waits for the model's worker thread and the main thread to finish their work.
 */
public final class LauncherTestSupport {
    private LauncherTestSupport() {
    }

    /**
     * Robolectric's shadow of the application's package manager, where installs and resolve
     * entries are recorded.
     */
    public static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    public static ResolveInfo installApp(String packageName, String label) {
        // The activity class defaults to package + ".Main", the form that shortcutIntent and the
        // tests' component strings assume.
        return installApp(packageName, packageName + ".Main", label);
    }

    /**
     * The same label goes on the application, the activity and the resolve entry, so whichever
     * label the launcher reads, it gets the given text.
     */
    public static ResolveInfo installApp(String packageName, String className, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        activity.exported = true;
        packageInfo.activities = new ActivityInfo[] {activity};
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        resolve.nonLocalizedLabel = label;
        packages().installPackage(packageInfo);
        // Registered under both the plain launcher intent and the package-scoped one, so a query
        // for all launcher activities and a query for one package both find it. The model test's
        // uninstall removes both entries.
        packages().addResolveInfoForIntent(launcherIntent(), resolve);
        packages().addResolveInfoForIntent(launcherIntent().setPackage(packageName), resolve);
        return resolve;
    }

    /** Takes the default layout's items off the desktop and the dock, for a test's own layout. */
    public static void clearDesktop() {
        // The selection is null, so every favorites row is deleted, the default layout's rows
        // included.
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(FavoritesProviderContract.favoritesSilentUri, null, null);
    }

    /** An apps-table row as the main menu saves it, with the app's place. */
    public static void saveApp(String pkg, int screen, int x, int y) {
        // The regular and smart position columns get the same values, and the two flags are stored
        // as the string "false".
        ContentValues values = new ContentValues();
        values.put("componentname", pkg + "/" + pkg + ".Main");
        values.put("itemType", 0);
        values.put("container", -200);
        values.put("screen", screen);
        values.put("cellX", x);
        values.put("cellY", y);
        values.put("smartcontainer", -200);
        values.put("smartscreen", screen);
        values.put("smartcellX", x);
        values.put("smartcellY", y);
        values.put("isHide", "false");
        values.put("isNew", "false");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(AppsProviderContract.appsSilentUri, values);
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static Intent shortcutIntent(String packageName) {
        // An explicit component with the NEW_TASK and RESET_TASK_IF_NEEDED flags. Saved rows store
        // it as its toUri(0) text.
        return launcherIntent().setClassName(packageName, packageName + ".Main")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public static ActivityController<Launcher> startLauncher() {
        // A HOME intent, so the activity starts as the home screen would. setup runs it through
        // create, start and resume and makes it visible, and settle then lets loading finish.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class, home).setup();
        settle();
        return controller;
    }

    /**
     * Lets the worker thread and the main thread run until both are idle.
     */
    public static void settle() {
        // Runs four rounds, each idling the loader thread's looper and then the main looper, so
        // work passed from one thread to the other and back a few times completes. A longer chain
        // would be left pending.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The loader looper is found by its thread name. If no such thread exists, only
                // the main looper runs.
                if ("launcher-loader".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A shortcut of an installed app, saved as the desktop, the dock or a folder saves it. */
    public static void saveShortcut(long id, String packageName, long container, int screen, int x,
            int y) {
        // A row of itemType 0, with the shortcut intent stored in text form.
        ContentValues values = favorite(id, 0, container, screen, x, y);
        values.put("intent", shortcutIntent(packageName).toUri(0));
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FavoritesProviderContract.favoritesSilentUri, values);
    }

    /** The centre of a view, in the drag layer. */
    public static int[] centerInDragLayer(Launcher launcher, View v) {
        // Takes the location in drag-layer coordinates and adds half the size. A view at (100,
        // 200) sized 80 by 60 gives (140, 230).
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        return new int[] {loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    /** One touch event on the drag layer, as a finger gives it. */
    public static void dispatch(Launcher launcher, int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. The event is recycled once it
        // has been dispatched.
        MotionEvent ev = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        launcher.getDragLayer().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * One touch event on the drag layer; the main thread then runs what it posted, and the window
     * is drawn, as a device draws a frame.
     */
    public static void touch(Launcher launcher, int action, int[] at) {
        dispatch(launcher, action, at);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing the decor view into a bitmap of its size runs the draw pass that a device would
        // run on the next frame.
        View window = launcher.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sets the columns every favorites row needs, with a 1 by 1 span. Callers add type-specific
     * columns such as intent, title or appWidgetId, and may override spanX.
     */
    public static ContentValues favorite(long id, int itemType, long container, int screen, int x, int y) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", x);
        values.put("cellY", y);
        values.put("spanX", 1);
        values.put("spanY", 1);
        return values;
    }
}
