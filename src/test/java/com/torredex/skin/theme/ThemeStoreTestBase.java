/*
 * Shared setup and helpers for the theme store tests. Before each test it reports external storage
 * as mounted, unpauses the choreographer and clears the store's static fields. It then starts a
 * new ThemeStoreServer over DEFAULT_DATA and publishes its address as the "themes.server" system
 * property; after the test it undoes each of these. Helpers open the store and preview activities,
 * find pager pages by FragmentPagerAdapter's tag, read grid items through the adapter, register
 * theme packages with the shadow package manager and relay sent broadcasts to manifest receivers.
 * waitFor lets asynchronous work finish by alternating looper runs with real sleeps until a
 * condition holds or 15 seconds pass.
 */
package com.torredex.skin.theme;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.common.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tiuerang.qaxzscp.R;
import com.torredex.skin.BasePayActivity;
import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.database.ThemeDatabase;
import com.torredex.skin.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ThemeStoreServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the theme store against the store's stand-in server (stubs/server), with external storage
 * mounted and the store's process-wide state as a fresh process has it.
 */
public abstract class ThemeStoreTestBase {
    /**
     * Made anew in every startServer and stopped in stopServer; tests switch its failing mode on
     * and off through it.
     */
    protected ThemeStoreServer server;
    /**
     * The test application; deliverBroadcasts and deliver read its sent broadcasts and its package
     * manager.
     */
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Out of touch mode, which earlier tests' touches leave on in the host, so that a grid
        // scrolls to a selected item.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Unpaused so that frames posted to the choreographer run when the looper idles, which the
        // grid layouts in the tests need.
        ShadowChoreographer.setPaused(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared before the server starts, so no repository, database or download singleton left
        // by an earlier test carries old state into this one.
        resetStatics();
        server = new ThemeStoreServer(ThemeStoreServer.DEFAULT_DATA);
        // The address returned by start() must be in place before any test opens the store.
        System.setProperty("themes.server", server.start());
    }

    @After
    public void stopServer() throws Exception {
        // The property is cleared and the server stopped before the statics are reset, so nothing
        // made later can reach the old address.
        System.clearProperty("themes.server");
        server.stop();
        // ImageLoader is a process-wide singleton, so it is destroyed here when a test initialised
        // it; the next test then starts with it uninitialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Reset again after the test so the next test, in any class, also starts from cleared
        // statics.
        resetStatics();
    }

    /** The store's process-wide state as a fresh process has it, e.g. after the launcher restarts. */
    protected static void resetStatics() throws Exception {
        // Each field is found by name through reflection, so renaming one of these fields in the
        // app makes every test fail in setup with NoSuchFieldException.
        setStatic(ThemeRepository.class, "instance", null);
        setStatic(ThemeDatabase.class, "instance", null);
        setStatic(DownloadManager.class, "instance", null);
        setStatic(ThemeInitActivity.class, "accountUid", null);
        setStatic(ThemeInitActivity.class, "appContext", null);
        setStatic(BasePayActivity.class, "remoteService", null);
        setStatic(BasePayActivity.class, "pendingUid", null);
        // Set to the empty string rather than null.
        StorageUtils.externalStoragePath = "";
    }

    /**
     * A null receiver works only for static fields; naming an instance field here makes Field.set
     * throw NullPointerException.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; background tasks and the server run meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A 15-second wall-clock budget; each round sleeps 20 ms, so there are at most about 750
        // rounds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            // The clock moves on too, so that layout frames run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads and the server time to work, since idleFor
            // only advances and runs the main looper.
            Thread.sleep(20);
        }
        // The condition is checked once more after the deadline, so one that became true during
        // the last round still passes, and a failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static ThemeGridActivity openStore() {
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are ready on return.
        return Robolectric.buildActivity(ThemeGridActivity.class).setup().get();
    }

    /** The page fragment of the store's pager at the position, once the pager made it. */
    protected static Fragment tab(FragmentActivity store, int position) {
        // The tag has the form "android:switcher:<pager id>:<position>"; the result is null until
        // the pager has made that page, so callers wait for it to be non-null.
        return store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Taps the store's tab at the position (3 is Local); returns its page once the pager made it. */
    protected static Fragment openTab(ThemeGridActivity store, int position) throws InterruptedException {
        ((ViewGroup) ((ViewGroup) store.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(position).performClick();
        // Waits for both the fragment and its view, since the grid is found through the view.
        waitFor("the tab", () -> tab(store, position) != null && tab(store, position).getView() != null);
        return tab(store, position);
    }

    /** The position of the theme of that name in the grid, -1 if it shows none. */
    protected static int positionOf(AbsListView grid, String name) {
        // A linear scan that builds each item's view from the adapter; an empty grid or an
        // unmatched name gives -1.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.theme_name))
                    .getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    protected static AbsListView grid(Fragment fragment) {
        return (AbsListView) fragment.getView().findViewById(R.id.gridview);
    }

    /** Taps the grid item; returns the intent the store started for its preview. */
    protected static Intent clickItem(Activity store, Fragment fragment, int position) {
        AbsListView grid = grid(fragment);
        // The position is passed as the item id as well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // When the tap started nothing, this call returns null and reading its intent throws.
        return shadowOf(store).getNextStartedActivityForResult().intent;
    }

    protected static ThemePreViewActivity openPreview(Intent intent) {
        return Robolectric.buildActivity(ThemePreViewActivity.class, intent).setup().get();
    }

    /**
     * Installs a theme package of the data folder (apks/<name>.apk) as the device would: its
     * resources come from the apk and it answers the theme intent.
     */
    protected static void installTheme(String name) {
        // The package name is a fixed prefix plus the theme name, so installing the same name
        // twice targets the same package.
        String pkg = "com.zte.launcher.theme." + name;
        String apk = new File(ThemeStoreServer.DEFAULT_DATA, "apks/" + name + ".apk").getAbsolutePath();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        // Both source dirs point at the apk in the server's data folder, so the package's
        // resources are read from that file.
        appInfo.sourceDir = apk;
        appInfo.publicSourceDir = apk;
        appInfo.enabled = true;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = pkg;
        activityInfo.name = pkg + ".Theme";
        activityInfo.applicationInfo = appInfo;
        activityInfo.exported = true;
        // The package has one exported activity, named after the package with ".Theme" appended.
        packageInfo.activities = new ActivityInfo[] {activityInfo};
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activityInfo;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(packageInfo);
        // Registered for the theme action together with the INFO category, so a query for exactly
        // that intent finds the package.
        packages.addResolveInfoForIntent(new Intent("android.intent.action.zte.THEME")
                .addCategory("android.intent.category.INFO"), resolveInfo);
    }

    /**
     * Hands the broadcasts the app sent to the receivers its manifest declares for them, as the
     * system does, until no more are sent.
     */
    protected void deliverBroadcasts() throws Exception {
        // Copied so that clearing the shadow's list does not change the list being delivered.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        while (!sent.isEmpty()) {
            // Cleared before delivering, so the broadcasts that receivers send in turn are
            // collected for the next round; the loop ends with the first round that sends none.
            shadowOf(app).clearBroadcastIntents();
            for (Intent intent : sent) {
                deliver(intent);
            }
            sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        }
    }

    /** Delivers the broadcast to this app's manifest receivers whose filters match it. */
    protected void deliver(Intent intent) throws Exception {
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            // Only receivers of this app's own package are run, each made through its no-argument
            // constructor by reflection.
            if (receiver.activityInfo.packageName.equals(app.getPackageName())) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            }
        }
        // Runs what the receivers posted to the main looper before the next broadcast or round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour in the middle of the drawable, drawn at its own size. */
    protected static int colorOf(Drawable drawable) {
        // Drawables with no intrinsic size report -1, so each side is at least 1 pixel: a colour
        // drawable of no size is drawn into a 1 x 1 bitmap and pixel (0, 0) is read.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        // For a 100 x 60 drawable this reads pixel (50, 30).
        return bitmap.getPixel(w / 2, h / 2);
    }

    protected static boolean visible(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
}
