/*
 * Checks that LauncherModel loads installed apps and saved desktop items, and that it keeps both
 * in step with package broadcasts. Each test clears the default layout, installs sample packages
 * and writes rows through the silent favorites URI. It then starts the Launcher and lets the
 * loader thread and the main thread settle. After that it reads the model's static maps, the icon
 * cache, the workspace views and the provider tables. Package changes are made in Robolectric's
 * package manager first and the matching broadcast is sent afterwards, so the receiver finds the
 * new state when it queries.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.favorite;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.shortcutIntent;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        // Runs before each test so that the rows the test writes are the only ones the loader
        // finds. Without it, the default layout's items could take the same cells or dock slots.
        LauncherTestSupport.clearDesktop();
    }

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static LauncherModel model() {
        return ((LauncherApplication) RuntimeEnvironment.getApplication()).getModel();
    }

    /**
     * Reads the title of each item. Each item must be a ShortcutInfo or the cast throws.
     * String.valueOf turns a null title into the text "null" instead of failing.
     */
    private static List<String> titles(List items) {
        List<String> titles = new ArrayList<String>();
        for (Object item : items) {
            titles.add(String.valueOf(((ShortcutInfo) item).title));
        }
        return titles;
    }

    /**
     * Lists the componentname column of every apps-table row whose itemType is 0, in package/class
     * form. For example, installApp("com.example.mail", ...) yields
     * com.example.mail/com.example.mail.Main.
     */
    private List<String> appRows() {
        List<String> components = new ArrayList<String>();
        Cursor c = resolver.query(AppsProviderContract.appsSilentUri, new String[] {"componentname"},
                "itemType=?", new String[] {"0"}, null);
        while (c.moveToNext()) {
            components.add(c.getString(0));
        }
        c.close();
        return components;
    }

    /**
     * Undoes installApp. Both resolve entries it registered, the plain launcher query and the
     * package-scoped one, must be removed, or later queries would still find the activity.
     */
    private static void uninstall(String packageName) {
        LauncherTestSupport.packages().removePackage(packageName);
        LauncherTestSupport.packages().removeResolveInfosForIntent(
                LauncherTestSupport.launcherIntent(), packageName);
        LauncherTestSupport.packages().removeResolveInfosForIntent(
                LauncherTestSupport.launcherIntent().setPackage(packageName), packageName);
    }

    @Test
    public void firstStartLoadsInstalledApps() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        startLauncher();

        // The icon cache's data list holds the loaded apps, so a missing title means the app never
        // reached the model.
        List<String> titles = titles(model().mIconCache.data);
        assertTrue(titles.contains("Mail"));
        assertTrue(titles.contains("Camera"));
        assertTrue(appRows().contains("com.example.mail/com.example.mail.Main"));
        assertTrue(appRows().contains("com.example.camera/com.example.camera.Main"));
    }

    @Test
    public void savedItemsLoadBackOnTheirCells() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        // favorite takes id, itemType, container, screen, cellX and cellY. This row is a shortcut
        // on screen 1 at cell (2, 3), the values the assertions below read back.
        ContentValues shortcut = favorite(1, 0, -100, 1, 2, 3);
        shortcut.put("intent", shortcutIntent("com.example.mail").toUri(0));
        ContentValues folder = favorite(2, 2, -100, 0, 1, 1);
        folder.put("title", "Tools");
        // Container 2 is the folder row's id, which puts this shortcut inside the Tools folder
        // instead of on a page.
        ContentValues inFolder = favorite(3, 0, 2, 0, 0, 0);
        inFolder.put("intent", shortcutIntent("com.example.camera").toUri(0));
        // Container -101 puts this row in the dock. The check on sWorkspaceItems shows the loader
        // still lists dock items among the workspace items.
        ContentValues dock = favorite(4, 0, -101, 0, 0, 0);
        dock.put("intent", shortcutIntent("com.example.camera").toUri(0));
        // A row of itemType 4 loads as a widget on screen 2. spanX overrides the default of 1 that
        // favorite sets.
        ContentValues widget = favorite(5, 4, -100, 2, 0, 0);
        widget.put("appWidgetId", 9);
        widget.put("spanX", 2);
        widget.put("comPkgName", "com.example.clock");
        widget.put("comClsName", "com.example.clock.Widget");
        resolver.bulkInsert(FavoritesProviderContract.favoritesSilentUri,
                new ContentValues[] {shortcut, folder, inFolder, dock, widget});

        startLauncher();

        ItemInfo mail = (ItemInfo) LauncherModel.sItemsById.get(1L);
        assertEquals(1, mail.screen);
        assertEquals(2, mail.cellX);
        assertEquals(3, mail.cellY);
        assertEquals("Mail", ((ShortcutItem) mail).title.toString());
        FolderInfo tools = (FolderInfo) LauncherModel.sFolders.get(2L);
        assertEquals("Tools", tools.title.toString());
        assertEquals(1, tools.contents.size());
        ItemInfo docked = (ItemInfo) LauncherModel.sItemsById.get(4L);
        assertEquals(-101, docked.container);
        assertTrue(LauncherModel.sWorkspaceItems.contains(docked));
        // sAppWidgets is read by index 0 because this is the only widget row inserted.
        LauncherAppWidgetInfo clock = (LauncherAppWidgetInfo) LauncherModel.sAppWidgets.get(0);
        assertEquals(9, clock.appWidgetId);
        assertEquals(2, clock.screen);
        assertEquals(2, clock.spanX);
    }

    @Test
    public void packageChangesReachTheModelAndTheDatabase() {
        installApp("com.example.mail", "Mail");
        startLauncher();
        assertFalse(titles(model().mIconCache.data).contains("Notes"));

        installApp("com.example.notes", "Notes");
        // The package is installed before the broadcast, so the model can see it when it handles
        // the add.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.notes")));
        settle();
        assertTrue(titles(model().mIconCache.data).contains("Notes"));
        assertTrue(appRows().contains("com.example.notes/com.example.notes.Main"));

        // An update of the package comes as an add that replaces it: the entry takes the new label.
        uninstall("com.example.notes");
        // The package is removed and reinstalled so that the package manager reports only the new
        // label, Notebook, when the model reloads the entry.
        installApp("com.example.notes", "Notebook");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.notes")).putExtra(Intent.EXTRA_REPLACING, true));
        settle();
        assertTrue(titles(model().mIconCache.data).contains("Notebook"));
        assertFalse(titles(model().mIconCache.data).contains("Notes"));

        uninstall("com.example.notes");
        // The removal broadcast comes after the package is gone, and both the cache entry and the
        // apps row must disappear.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.notes")));
        settle();
        assertFalse(titles(model().mIconCache.data).contains("Notes"));
        assertFalse(appRows().contains("com.example.notes/com.example.notes.Main"));
    }

    @Test
    public void uninstalledAppLeavesTheDesktopDockFoldersAndWidgets() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        // A widget provider from the mail package is bound to a freshly allocated id under host id
        // 1024, so the widget row belongs to the app about to be removed.
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.mail", "com.example.mail.Widget");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = new AppWidgetHost(RuntimeEnvironment.getApplication(), 1024).allocateAppWidgetId();
        shadowOf(widgets).putWidgetInfo(widgetId, provider);
        // Ids 1 and 2 place mail and camera on desktop screen 0 at cells (0, 0) and (1, 0). Ids 3
        // and 4 place the same two apps in the dock. Rows 1, 3, 6 and 8 refer to mail, so those
        // are the ones expected to go.
        LauncherTestSupport.saveShortcut(1, "com.example.mail", -100, 0, 0, 0);
        LauncherTestSupport.saveShortcut(2, "com.example.camera", -100, 0, 1, 0);
        LauncherTestSupport.saveShortcut(3, "com.example.mail", -101, 0, 0, 0);
        LauncherTestSupport.saveShortcut(4, "com.example.camera", -101, 1, 1, 0);
        // Folder 5 sits at cell (2, 0) and widget 8 at (0, 1). They are inserted in bulk because
        // they need columns that saveShortcut does not set.
        ContentValues folder = favorite(5, 2, -100, 0, 2, 0);
        folder.put("title", "Tools");
        ContentValues widget = favorite(8, 4, -100, 0, 0, 1);
        widget.put("appWidgetId", widgetId);
        widget.put("comPkgName", "com.example.mail");
        widget.put("comClsName", "com.example.mail.Widget");
        resolver.bulkInsert(FavoritesProviderContract.favoritesSilentUri,
                new ContentValues[] {folder, widget});
        // Shortcuts 6 and 7 live inside folder 5, so removing mail should leave the folder holding
        // one item.
        LauncherTestSupport.saveShortcut(6, "com.example.mail", 5, 0, 0, 0);
        LauncherTestSupport.saveShortcut(7, "com.example.camera", 5, 0, 1, 0);
        Launcher launcher = startLauncher().get();
        CellLayout page = launcher.getWorkspace().getScreen(0);
        // Confirms the widget view was bound before the removal, so the later null at this cell
        // shows it was taken away.
        assertTrue(page.getChildAtCell(0, 1) instanceof AppWidgetHostView);

        uninstall("com.example.mail");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.mail")));
        settle();

        assertNull(page.getChildAtCell(0, 0));
        assertNull(page.getChildAtCell(0, 1));
        // Camera's desktop shortcut at (1, 0) must survive the removal.
        assertNotNull(page.getChildAtCell(1, 0));
        // The dock closes up: Camera moves to the first cell, and its row follows.
        assertEquals(4L, ((ItemInfo) launcher.getHotseatLayout().getChildAtCell(0, 0).getTag()).id);
        assertNull(launcher.getHotseatLayout().getChildAtCell(1, 0));
        // The folder itself stays at (2, 0), with only camera left inside.
        FolderInfo tools = (FolderInfo) page.getChildAtCell(2, 0).getTag();
        assertEquals(1, tools.contents.size());
        // Rows are sorted by _id. Of ids 1 to 8, those tied to mail (1, 3, 6, 8) are deleted,
        // leaving 2, 4, 5 and 7.
        Cursor rows = resolver.query(FavoritesProviderContract.favoritesSilentUri,
                new String[] {"_id"}, null, null, "_id");
        List<Long> ids = new ArrayList<Long>();
        while (rows.moveToNext()) {
            ids.add(rows.getLong(0));
        }
        rows.close();
        assertEquals(List.of(2L, 4L, 5L, 7L), ids);
        // Dock row 4 was saved with screen 1 and cellX 1. After the dock closes up, both columns
        // read 0, which matches the hotseat cell (0, 0) checked above.
        Cursor camera = resolver.query(FavoritesProviderContract.favoritesSilentUri,
                new String[] {"screen", "cellX"}, "_id=4", null, null);
        assertTrue(camera.moveToFirst());
        assertEquals(List.of(0, 0), List.of(camera.getInt(0), camera.getInt(1)));
        camera.close();
    }
}
