/*
 * Exercises LauncherProvider through the ContentResolver, covering its favorites, apps and
 * smart-folder tables reached under two authorities and the notify flag carried as a query
 * parameter. It also calls helper methods on the provider instance itself. provider() fetches the
 * in-process instance, so those helpers run against the same database the resolver writes to.
 * count() wraps a query so that each check is a single row count.
 */
package com.android.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String authority, String path, boolean notify) {
        return Uri.parse("content://" + authority + "/" + path + "?notify=" + notify);
    }

    /**
     * Reaches the in-process provider object behind the authority so tests can call its methods
     * directly instead of going through URIs.
     */
    private LauncherProvider provider() {
        return (LauncherProvider) resolver.acquireContentProviderClient(LauncherProvider.AUTHORITY)
                .getLocalContentProvider();
    }

    /**
     * An empty args array is passed as null, so a selection without placeholders needs no argument
     * array. The cursor is closed even if getCount throws.
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void answersAllTablesUnderBothAuthorities() {
        // The same round trip runs for both tables, with a fixed _id of 70 so the row can be
        // addressed by path.
        for (String table : new String[] {"favorites", "apps"}) {
            ContentValues values = new ContentValues();
            values.put("_id", 70);
            values.put("title", "Mail");
            Uri row = resolver.insert(uri("com.example.launcher.settings", table, false), values);
            // insert returns a URI ending in the new row's id, which here is the _id that was
            // supplied.
            assertEquals(70, Long.parseLong(row.getLastPathSegment()));

            // The cleanup reader's authority reaches the same rows.
            Uri other = uri("com.torredex.launcher.settings", table + "/70", false);
            // A path ending in /70 selects that one row, so update and delete through it touch
            // exactly one row each. The checks go back to the first authority to show the change
            // is visible there.
            assertEquals(1, count(other, null));
            values.put("title", "Post");
            assertEquals(1, resolver.update(other, values, null, null));
            assertEquals(1, count(uri("com.example.launcher.settings", table, false), "title=?", "Post"));
            assertEquals(1, resolver.delete(other, "title=?", new String[] {"Post"}));
            assertEquals(0, count(uri("com.example.launcher.settings", table, false), "_id=70"));
        }
        // Smart-folder rows use a component name string as _id and store a type. The write goes
        // through the notify URI and is read back under the second authority.
        ContentValues category = new ContentValues();
        category.put("_id", "com.example.music.Main");
        category.put("type", 3);
        resolver.insert(SmartFoldersProviderContract.smartFoldersNotifyUri, category);
        assertEquals(1, count(uri("com.torredex.launcher.settings", "smartfolders", false),
                "_id=? and type=?", "com.example.music.Main", "3"));
    }

    @Test
    public void notifiesOnlyWhenAsked() {
        // Collects every change URI the observer is told of. It is registered with descendants set
        // to true, so changes under favorites/... count too.
        final List<Uri> changes = new ArrayList<Uri>();
        resolver.registerContentObserver(Uri.parse("content://com.example.launcher.settings/favorites"),
                true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });
        ContentValues values = new ContentValues();
        values.put("title", "Quiet");
        // A silent insert. Idling the main looper delivers any pending onChange, so an empty list
        // afterwards means no notice was sent.
        resolver.insert(FavoritesProviderContract.favoritesSilentUri, values);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changes.isEmpty());

        values.put("title", "Loud");
        // The same insert through the notify URI must produce at least one change.
        resolver.insert(FavoritesProviderContract.favoritesNotifyUri, values);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changes.isEmpty());
    }

    @Test
    public void newIdsAreUniqueOverFavoritesAndApps() {
        // With apps row 40 and favorites row 12, the test expects the next id to be one past the
        // largest across both tables, 41 and not 13. A second call must give 42 with no insert in
        // between.
        LauncherProvider provider = provider();
        ContentValues app = new ContentValues();
        app.put("_id", 40);
        resolver.insert(AppsProviderContract.appsSilentUri, app);
        ContentValues favorite = new ContentValues();
        favorite.put("_id", 12);
        resolver.insert(FavoritesProviderContract.favoritesSilentUri, favorite);
        long id = provider.generateNewId();
        assertEquals(41, id);
        assertEquals(42, provider.generateNewId());
    }

    @Test
    public void anAppOfAListedTypeBelongsToItsPresetFolder() {
        // Reads the apps-table id of the preset media folder row. That row must come from the
        // provider's own initial data, since this test inserts nothing.
        LauncherProvider provider = provider();
        Cursor c = resolver.query(AppsProviderContract.appsSilentUri, new String[] {"_id"},
                "componentname=?", new String[] {
                    "com.torredex.launcher.folder/com.torredex.launcher.folder.Media"}, null);
        assertTrue(c.moveToFirst());
        long mediaFolder = c.getLong(0);
        c.close();
        // A component on the provider's list maps to that folder's id, while one that is not
        // listed gets -200.
        assertEquals(mediaFolder,
                provider.getIdByComponentName("com.android.music/com.android.music.MusicBrowserActivity"));
        assertEquals(-200, provider.getIdByComponentName("com.example.music/com.example.music.Main"));
    }

    @Test
    public void dockWidthFollowsItsSavedItems() {
        // 5 is the width while the default layout's dock items are still in place.
        LauncherProvider provider = provider();
        assertEquals(5, provider.getHotseatCellCount());
        LauncherTestSupport.clearDesktop();
        // With no saved items, the dock still has one cell.
        assertEquals(1, provider.getHotseatCellCount());
        ContentValues dock = new ContentValues();
        dock.put("container", -101);
        dock.put("screen", 2);
        // A dock row with screen 2 needs three cells, 0 to 2, so the count is screen + 1. With
        // screen 9 the expected count stays at 5, so the width is capped there.
        resolver.insert(FavoritesProviderContract.favoritesSilentUri, dock);
        assertEquals(3, provider.getHotseatCellCount());
        dock.put("screen", 9);
        resolver.insert(FavoritesProviderContract.favoritesSilentUri, dock);
        assertEquals(5, provider.getHotseatCellCount());
    }
}
