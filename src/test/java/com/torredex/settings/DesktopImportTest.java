/*
 * Poses as a second home app. It installs its package, registers it as a HOME activity and creates
 * its favorites provider, which serves the rows in ROWS. It then opens DesktopMoveActivity, whose
 * grid must list that app. Tapping the entry copies the chosen rows into
 * LauncherProvider.FAVORITES_URI, with folder links rewritten to the new ids. With no rows, the
 * no-apps dialog is shown instead.
 */
package com.torredex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher2.LauncherProvider;
import com.android.launcher2.LauncherTestSupport;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Importing another home app's desktop: its favorites provider answers, the pick copies the rows
 * into this launcher's database; a home app without rows gets the "no apps" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopImportTest {
    /**
     * Serves as package name, activity prefix and provider authority prefix, so all the fake
     * registrations point at one app.
     */
    private static final String OTHER = "org.example.home";
    /**
     * Column order must match the value order built in row().
     */
    private static final String[] COLUMNS = {"_id", "title", "intent", "container", "screen", "cellX",
            "cellY", "spanX", "spanY", "itemType", "appWidgetId", "iconType", "iconPackage",
            "iconResource", "icon", "uri"};
    /**
     * Static so the provider, which Robolectric instantiates, reads the rows each test sets up;
     * tests clear it first because it persists between them.
     */
    static final List<Object[]> ROWS = new ArrayList<Object[]>();

    /** The other home app's favorites provider. */
    public static class OtherFavorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Rows of itemType 2 get no intent; the test treats them as folders, since Chess names row 2
     * as its container. Other rows get a component named from the id, e.g. id 1 gives ".App1".
     * Every row has cellY 0, a 1x1 span and appWidgetId -1.
     */
    private static Object[] row(int id, String title, int container, int screen, int x, int itemType) {
        String intent = itemType == 2 ? null
                : "#Intent;action=android.intent.action.MAIN;component=" + OTHER + ".apps/.App" + id + ";end";
        return new Object[] {id, title, intent, container, screen, x, 0, 1, 1, itemType, -1, 0, null, null, null, null};
    }

    /**
     * The package, the HOME resolve entry and the provider are all registered before setup,
     * because the grid is checked straight after setup and must already list this app.
     */
    private DesktopMoveActivity openWithOtherHomeApp() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = OTHER;
        app.nonLocalizedLabel = "Other Home";
        ActivityInfo home = new ActivityInfo();
        home.packageName = OTHER;
        home.name = OTHER + ".Home";
        home.applicationInfo = app;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = OTHER;
        pkg.applicationInfo = app;
        pkg.activities = new ActivityInfo[] {home};
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = home;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), resolve);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = OTHER + ".settings";
        provider.packageName = OTHER;
        Robolectric.buildContentProvider(OtherFavorites.class).create(provider);
        return Robolectric.buildActivity(DesktopMoveActivity.class).setup().get();
    }

    /**
     * Sorted by title so comparisons do not depend on insertion order.
     */
    private List<String> titlesHere() {
        List<String> titles = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherProvider.FAVORITES_URI, new String[] {"title"}, null, null, "title");
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        return titles;
    }

    @Test
    public void thePickedDesktopIsImported() {
        // Empties this launcher's desktop so titlesHere sees only imported rows.
        LauncherTestSupport.clearDesktop();
        ROWS.clear();
        ROWS.add(row(1, "Mail", -100, 3, 0, 0));
        ROWS.add(row(2, "Games", -100, 3, 1, 2));
        ROWS.add(row(3, "Chess", 2, 0, 0, 0));
        ROWS.add(row(4, "Phone", -101, 0, 0, 0));
        ROWS.add(row(5, "Dock folder", -101, 0, 1, 2));
        ROWS.add(row(6, "Inside dock folder", 5, 0, 0, 0));
        DesktopMoveActivity activity = openWithOtherHomeApp();
        GridView grid = (GridView) activity.findViewById(R.id.desktop_gridview);
        // Only the one fake home app is offered.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Other Home", ((AppInfoItem) grid.getAdapter().getItem(0)).getLabel());

        // No view is passed; the click is identified by position 0 alone.
        grid.performItemClick(null, 0, 0);
        // Lets the import post its work and finish before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Phone, Dock folder and Inside dock folder, the rows in container -101 and the one inside
        // row 5, are expected not to be copied.
        List<String> expected = new ArrayList<String>();
        expected.add("Chess");
        expected.add("Games");
        expected.add("Mail");
        assertEquals(expected, titlesHere());
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherProvider.FAVORITES_URI, new String[] {"_id"}, "title=?", new String[] {"Games"}, null);
        c.moveToFirst();
        long folderId = c.getLong(0);
        c.close();
        c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherProvider.FAVORITES_URI, new String[] {"container", "screen"}, "title=?", new String[] {"Chess"}, null);
        c.moveToFirst();
        // Chess must point at the new id given to Games, not the source id 2.
        assertEquals(folderId, c.getLong(0));
        c.close();
        c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherProvider.FAVORITES_URI, new String[] {"screen"}, "title=?", new String[] {"Mail"}, null);
        c.moveToFirst();
        // Mail came from screen 3 and is expected to land on screen 0.
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void aHomeAppWithoutRowsGetsTheNoAppsDialog() {
        // The desktop is not cleared here because only the dialog is checked.
        ROWS.clear();
        DesktopMoveActivity activity = openWithOtherHomeApp();
        GridView grid = (GridView) activity.findViewById(R.id.desktop_gridview);
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog shown during the click must be the no-apps tip, matched by its message
        // string.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.select_desktop_apps_null_tip), message.getText().toString());
    }
}
