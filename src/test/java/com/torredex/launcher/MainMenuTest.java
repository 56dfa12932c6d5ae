/*
 * Runs the main menu's features through a real Launcher under Robolectric. Apps are registered and
 * given menu cells with LauncherTestSupport, the Launcher starts as the home activity, and
 * openMainMenu clicks the dock item of type 7 to show the BGAppsPagedView. Helpers flatten the
 * menu's pages into icons, titles and cells, find views by text, open the menu popup's rows and
 * run a long-press drag through the drag layer. settle follows nearly every action because work
 * passes between the main looper and the thread named launcher-loader, while waitFor serves work
 * on other threads or timers. Results are checked on the views and in the favorites and apps
 * tables, and several tests start a second Launcher to prove what was saved.
 */
package com.torredex.launcher;

import static com.android.launcher2.LauncherTestSupport.centerInDragLayer;
import static com.android.launcher2.LauncherTestSupport.saveApp;
import static com.android.launcher2.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.android.launcher2.CellLayout;
import com.android.launcher2.DockTest;
import com.android.launcher2.Folder;
import com.android.launcher2.FolderIcon;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherTestSupport;
import com.android.launcher2.LauncherAppWidgetInfo;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.PagedViewWidget;
import com.android.launcher2.ShortcutInfo;
import com.android.launcher2.ShortcutItem;
import com.android.launcher2.ShortcutsContainer;
import com.tiuerang.qaxzscp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's jobs, through the real Launcher: the menu is opened from the dock's all-apps
 * button; the device's apps, widget providers and running processes are set up in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /** Touch mode outlives the test in the host; later tests start out of it. */
    @After
    public void leaveTouchMode() {
        // menuWithAFolder switches touch mode on; resetting it after every test keeps test order
        // from changing what the others see.
        new Instrumentation().setInTouchMode(false);
    }

    /**
     * Both URIs carry notify=false; the tests read rows through them, and delete the dock row once
     * through FAVORITES.
     */
    private static final Uri FAVORITES = Uri.parse("content://com.example.launcher.settings/favorites?notify=false");
    private static final Uri APPS = Uri.parse("content://com.example.launcher.settings/apps?notify=false");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static void installApp(String pkg, String label) {
        LauncherTestSupport.installApp(pkg, label);
    }

    /**
     * Reads one column of the apps row whose componentname is pkg/pkg.Main, or null when no row
     * matches. Values come back as strings, so numbers and flags are compared as "2", "-200" or
     * "true".
     */
    private String appColumn(String pkg, String column) {
        Cursor c = resolver.query(APPS, new String[] {column}, "componentname=?",
                new String[] {pkg + "/" + pkg + ".Main"}, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The desktop of a new install, whose dock holds the all-apps button. */
    private Launcher startLauncher() {
        // Built with the MAIN/HOME intent, then settled so the loader's binding has finished
        // before the tests touch the views.
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle();
        return launcher;
    }

    private static void settle() {
        // Six rounds, each running everything queued on the launcher-loader looper and then 600 ms
        // of main-looper time. Work that passes back and forth between the two threads gets
        // several turns, 3.6 s of main time in all.
        for (int i = 0; i < 6; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The loader's looper is picked out by its thread name; no other background looper
                // is drained here.
                if ("launcher-loader".equals(looper.getThread().getName())) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * Lets the app's background tasks and timers run, the clock keeping pace with them, until the
     * condition holds.
     */
    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 20 ms real sleep and 5 ms looper time, about 10 s of wall time. The
        // closing assertTrue makes a timeout fail the test instead of returning quietly.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks every child of the hotseat's container whose ItemInfo item type is 7; every dock
     * child must carry an ItemInfo tag for the cast.
     */
    private static BGAppsPagedView openMainMenu(Launcher launcher) {
        ShortcutsContainer dock = launcher.getHotseatLayout().getShortcutsAndWidgets();
        for (int i = 0; i < dock.getChildCount(); i++) {
            View child = dock.getChildAt(i);
            if (((ItemInfo) child.getTag()).itemType == 7) {
                child.performClick();
            }
        }
        settle();
        return launcher.getMainMenuPagedView();
    }

    /**
     * Casts the cell's view to PagedViewIcon, so a folder in that cell fails with a
     * ClassCastException and an empty cell gives null.
     */
    private static PagedViewIcon iconAt(BGAppsPagedView apps, int page, int x, int y) {
        return (PagedViewIcon) ((CellLayout) apps.getPageAt(page)).getChildAtCell(x, y);
    }

    /** The app icons and folder icons on the main menu's pages. */
    private static List<View> icons(BGAppsPagedView apps) {
        // Goes through the pages in order and each page's children in the container's child order,
        // which need not match cell order; titles and onPages inherit that order.
        List<View> icons = new ArrayList<View>();
        for (int p = 0; p < apps.getPageCount(); p++) {
            ShortcutsContainer page = ((CellLayout) apps.getPageAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < page.getChildCount(); i++) {
                icons.add(page.getChildAt(i));
            }
        }
        return icons;
    }

    /**
     * Folder icons give their info's title, and any other icon is read as a TextView's text.
     */
    private static String titleOf(View icon) {
        return icon instanceof FolderIcon ? ((FolderIcon) icon).getInfo().title.toString()
                : ((TextView) icon).getText().toString();
    }

    private static List<String> titles(BGAppsPagedView apps) {
        List<String> titles = new ArrayList<String>();
        for (View icon : icons(apps)) {
            titles.add(titleOf(icon));
        }
        return titles;
    }

    /**
     * Returns the first icon whose title matches, or null; callers that click the result rely on
     * it being there.
     */
    private static View onPages(BGAppsPagedView apps, String title) {
        for (View icon : icons(apps)) {
            if (title.equals(titleOf(icon))) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Lists the folder's stored contents in their own order, each cast to ShortcutItem. The tests
     * show a drop puts the target app first and the dropped one after it.
     */
    private static List<String> contents(FolderIcon folder) {
        List<String> titles = new ArrayList<String>();
        for (Object item : folder.getInfo().contents) {
            titles.add(((ShortcutItem) item).title.toString());
        }
        return titles;
    }

    /**
     * Pre-order depth-first search for a TextView whose text equals the given string exactly,
     * returning the first found or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the main menu's menu button, then the popup's row with this id. */
    private static void popupItem(Launcher launcher, int id) {
        // The popup is the latest PopupWindow the application shadow recorded, and its content's
        // first child must be the ListView.
        launcher.findViewById(R.id.menu_btn).performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are made afresh with getView(i, null, list) and clicked when their id matches,
            // rather than the row views the popup shows.
            View row = list.getAdapter().getView(i, null, list);
            if (row.getId() == id) {
                row.performClick();
            }
        }
        settle();
    }

    /** A long press on the view lifts it; the finger moves to the target and lets go there. */
    private static void dragTo(Launcher launcher, View view, int[] to) {
        // The DOWN lands on the view's centre in drag-layer coordinates, so the drag starts under
        // the finger.
        int[] from = centerInDragLayer(launcher, view);
        touch(launcher, MotionEvent.ACTION_DOWN, from);
        // The long click must be handled for the drag to begin; idling afterwards runs whatever it
        // posted before the moves arrive.
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // A move to the midpoint, then to the target, gives the drag an intermediate position
        // before the drop. From (100, 200) to (300, 400), for example, the first move goes to
        // (200, 300).
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        touch(launcher, MotionEvent.ACTION_MOVE, to);
        touch(launcher, MotionEvent.ACTION_UP, to);
        settle();
    }

    /** The device's memory figures: every running process uses 4 MB. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Every pid gets a MemoryInfo whose dalvikPss is 4096 KB, 4 MB, with other fields left at
         * their defaults. Two listed processes therefore sum to the 8 that clearMemory's toast
         * shows.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 4096;
            }
            return infos;
        }
    }

    /**
     * A running process for one package with the given pid, marked IMPORTANCE_BACKGROUND.
     */
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        return process;
    }

    /** Camera, Mail and Notes, saved in this order on the first row of the menu's first page. */
    private static void threeAppsOnTheFirstRow() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        installApp("com.example.notes", "Notes");
        saveApp("com.example.camera", 0, 0, 0);
        saveApp("com.example.mail", 0, 1, 0);
        saveApp("com.example.notes", 0, 2, 0);
    }

    /**
     * Camera and Mail keep their saved cells on page 0 and Notes on page 1. Maps arrives by a
     * PACKAGE_ADDED broadcast after startup and carries isNew until a click starts its activity.
     * After that the flag is false in the view and in the apps table, and Back closes the menu.
     */
    @Test
    public void openShowsTheAppsInTheirPlacesAndANewOneWithItsBadgeUntilLaunched() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        installApp("com.example.notes", "Notes");
        saveApp("com.example.camera", 0, 0, 0);
        saveApp("com.example.mail", 0, 1, 0);
        saveApp("com.example.notes", 1, 0, 0);
        Launcher launcher = startLauncher();
        installApp("com.example.maps", "Maps");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.maps")));
        settle();
        assertFalse(launcher.isAllAppsVisible());

        BGAppsPagedView apps = openMainMenu(launcher);
        assertTrue(launcher.isAllAppsVisible());
        assertEquals("Camera", iconAt(apps, 0, 0, 0).getText().toString());
        assertEquals("Mail", iconAt(apps, 0, 1, 0).getText().toString());
        assertEquals("Notes", iconAt(apps, 1, 0, 0).getText().toString());
        View maps = onPages(apps, "Maps");
        // Only the app added after startup is new; Camera, there at startup, is not.
        assertTrue(((ShortcutInfo) maps.getTag()).isNew);
        assertFalse(((ShortcutInfo) iconAt(apps, 0, 0, 0).getTag()).isNew);

        maps.performClick();
        settle();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.maps.Main", started.getComponent().getClassName());
        assertFalse(((ShortcutInfo) maps.getTag()).isNew);
        // The apps table stores the flag as text, read back as "false".
        assertEquals("false", appColumn("com.example.maps", "isNew"));

        launcher.onBackPressed();
        assertFalse(launcher.isAllAppsVisible());
    }

    /**
     * Classify, popup row 2, is confirmed with the dialog's positive button and then
     * classify_ok_btn. Music moves into a folder titled smart_folder_media while Mail stays loose.
     * Opening row 2 a second time offers a list whose item 1 undoes this, bringing Music back and
     * removing the folder.
     */
    @Test
    public void classifyGathersAppsInCategoryFoldersAndUndoingBringsThemBack() {
        // Music is of a type the default layout lists (media), Mail of none.
        LauncherTestSupport.installApp("com.android.music", "com.android.music.MusicBrowserActivity", "Music");
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);
        String media = launcher.getString(R.string.smart_folder_media);
        assertTrue(titles(apps).containsAll(Arrays.asList("Music", "Mail")));
        assertFalse(titles(apps).contains(media));

        popupItem(launcher, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        launcher.findViewById(R.id.classify_ok_btn).performClick();
        settle();
        assertTrue(titles(apps).containsAll(Arrays.asList(media, "Mail")));
        assertFalse(titles(apps).contains("Music"));
        assertEquals(Arrays.asList("Music"), contents((FolderIcon) onPages(apps, media)));

        popupItem(launcher, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertTrue(titles(apps).containsAll(Arrays.asList("Music", "Mail")));
        assertFalse(titles(apps).contains(media));
    }

    /**
     * Row 3 starts hide mode, where a tap marks Mail and hide_done_btn applies it: only Camera
     * stays and isHide becomes "true". Row 4 shows only hidden apps, and tapping Mail there and
     * pressing done makes it visible again with isHide "false".
     */
    @Test
    public void hiddenAppsLeaveThePagesAndComeBackFromShowHiddenApps() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);

        popupItem(launcher, 3);
        onPages(apps, "Mail").performClick();
        launcher.findViewById(R.id.hide_done_btn).performClick();
        settle();
        assertEquals(Arrays.asList("Camera"), titles(apps));
        assertEquals("true", appColumn("com.example.mail", "isHide"));

        popupItem(launcher, 4);
        assertEquals(Arrays.asList("Mail"), titles(apps));
        onPages(apps, "Mail").performClick();
        launcher.findViewById(R.id.hide_done_btn).performClick();
        settle();
        assertTrue(titles(apps).containsAll(Arrays.asList("Camera", "Mail")));
        assertEquals("false", appColumn("com.example.mail", "isHide"));
    }

    /**
     * Dropping Mail on Camera makes a folder named create_folder holding Camera, then Mail, and
     * both rows take the folder's id as their container.
     */
    @Test
    public void appDroppedOnAnotherMakesAFolderToOpenEditAndTakeAnAppOutOf() {
        threeAppsOnTheFirstRow();
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);

        dragTo(launcher, onPages(apps, "Mail"), centerInDragLayer(launcher, onPages(apps, "Camera")));
        String name = launcher.getString(R.string.create_folder);
        FolderIcon folder = (FolderIcon) onPages(apps, name);
        assertEquals(Arrays.asList("Camera", "Mail"), contents(folder));
        // The folder id is read from Camera's row, then reused to check that Notes joins the same
        // folder.
        String folderId = appColumn("com.example.camera", "container");
        assertEquals(folderId, appColumn("com.example.mail", "container"));

        folder.performClick();
        settle();
        Folder open = launcher.getOpenFolder();
        assertNotNull(findText(open, "Camera"));
        assertNotNull(findText(open, "Mail"));

        // Its edit button lays the folder out on the pages: checked apps are in it.
        open.findViewById(R.id.folder_edit).performClick();
        // folder_edit closes the open folder and lays every app out on the pages for choosing.
        settle();
        assertNull(launcher.getOpenFolder());
        assertTrue(titles(apps).containsAll(Arrays.asList("Camera", "Mail", "Notes")));
        // Notes is checked into the folder, Mail taken out of it.
        onPages(apps, "Notes").performClick();
        // A tap toggles membership: Notes, outside the folder, is checked in, and Mail, inside it,
        // is taken out.
        onPages(apps, "Mail").performClick();
        launcher.findViewById(R.id.folder_edit_ok_btn).performClick();
        settle();
        assertEquals(Arrays.asList("Camera", "Notes"), contents((FolderIcon) onPages(apps, name)));
        assertTrue(titles(apps).contains("Mail"));
        assertEquals(folderId, appColumn("com.example.notes", "container"));
        // Mail's container becomes "-200" again, while Notes takes the folder's id.
        assertEquals("-200", appColumn("com.example.mail", "container"));
    }

    /**
     * Here the folder is made by dropping on the folderCreator zone; it is named folder_name and
     * holds only Mail, while Camera's row keeps container -200.
     */
    @Test
    public void inEditModeAnAppDroppedOnTheFolderZoneMakesAFolderHoldingIt() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        saveApp("com.example.camera", 0, 0, 0);
        saveApp("com.example.mail", 0, 1, 0);
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);
        View zone = launcher.findViewById(R.id.folderCreator);
        assertFalse(zone.isShown());

        // The long press that lifts the app puts the menu in edit mode, where the zone shows.
        dragTo(launcher, onPages(apps, "Mail"), centerInDragLayer(launcher, zone));
        assertTrue(zone.isShown());
        FolderIcon folder = (FolderIcon) onPages(apps, launcher.getString(R.string.folder_name));
        assertEquals(Arrays.asList("Mail"), contents(folder));
        // The container column holds the folder's id as text, so the long id is turned into a
        // string to compare.
        assertEquals(String.valueOf(folder.getInfo().id), appColumn("com.example.mail", "container"));
        assertEquals("-200", appColumn("com.example.camera", "container"));
    }

    /**
     * Opens the folder with a tap and drags the app out of it onto the middle of the first page:
     * the app shows on the pages, and the folder opened again holds it no more. After a restart,
     * whose Launcher this returns with its menu open, the app is on the pages, not in the folder.
     */
    private Launcher dragOutOfFolder(Launcher launcher, BGAppsPagedView apps, String folder, String app) {
        // The folder is opened first so that findText can search the open Folder view for the app.
        onPages(apps, folder).performClick();
        settle();
        dragTo(launcher, findText(launcher.getOpenFolder(), app), centerInDragLayer(launcher, apps.getPageAt(0)));
        assertNotNull(onPages(apps, app));
        onPages(apps, folder).performClick();
        settle();
        assertNull(findText(launcher.getOpenFolder(), app));
        launcher.closeFolder();

        // A new Launcher is built over the same provider data, the old one's folder having been
        // closed first.
        launcher = startLauncher();
        apps = openMainMenu(launcher);
        // The reopened folder's contents come from its info, so the app's removal was saved, not
        // just shown.
        assertFalse(contents((FolderIcon) onPages(apps, folder)).contains(app));
        assertNotNull(onPages(apps, app));
        return launcher;
    }

    @Test
    public void appDraggedOutOfAMenuFolderLeavesItInEditModeAndOutsideIt() {
        // After menuWithAFolder the folder holds Charlie and Bravo; the edit button adds Delta,
        // giving Charlie, Bravo, Delta.
        Launcher launcher = menuWithAFolder();
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        String name = launcher.getString(R.string.create_folder);
        // The folder's edit button checks Delta into it, and leaves edit mode.
        onPages(apps, name).performClick();
        settle();
        launcher.getOpenFolder().findViewById(R.id.folder_edit).performClick();
        settle();
        onPages(apps, "Delta").performClick();
        launcher.findViewById(R.id.folder_edit_ok_btn).performClick();
        settle();
        assertEquals(Arrays.asList("Charlie", "Bravo", "Delta"), contents((FolderIcon) onPages(apps, name)));

        // In edit mode, which a long press on Alpha let go in place enters.
        View alpha = onPages(apps, "Alpha");
        // Dropping Alpha on its own centre moves nothing but leaves the menu in edit mode.
        dragTo(launcher, alpha, centerInDragLayer(launcher, alpha));
        // The reassigned launcher is the restarted one, whose menu is out of edit mode, so the
        // second drag-out covers the other case.
        launcher = dragOutOfFolder(launcher, apps, name, "Bravo");

        // After the restart the menu is not in edit mode.
        dragOutOfFolder(launcher, launcher.getMainMenuPagedView(), name, "Delta");
    }

    /** Alpha to Echo, installed with no saved menu cells: the menu places them. */
    private static void fiveNewApps() {
        // Each app is installed as com.example plus its lower-case name, with no saveApp call, so
        // the menu chooses their cells.
        for (String app : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Echo"}) {
            installApp("com.example." + app.toLowerCase(), app);
        }
    }

    /**
     * Alpha to Echo on a fresh install, in touch mode, the menu open: Bravo dropped on Charlie
     * makes a folder holding both, and puts the menu in edit mode.
     */
    private Launcher menuWithAFolder() {
        fiveNewApps();
        // A folder's apps are lifted only in touch mode, as a finger leaves the screen.
        new Instrumentation().setInTouchMode(true);
        // Touch mode is set before the Launcher starts and stays on until leaveTouchMode.
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);
        // Bravo dropped on Charlie yields a create_folder folder holding Charlie, then Bravo.
        dragTo(launcher, onPages(apps, "Bravo"), centerInDragLayer(launcher, onPages(apps, "Charlie")));
        return launcher;
    }

    @Test
    public void outsideEditModeTheFirstAppOfAFolderMadeThisSessionLeavesItForAFreeCell() {
        // Back leaves edit mode with the menu still open, as the hidden folderCreator zone shows;
        // Charlie, the folder's first app, is then dragged out onto the page.
        Launcher launcher = menuWithAFolder();
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.findViewById(R.id.folderCreator).isShown());
        dragOutOfFolder(launcher, launcher.getMainMenuPagedView(), launcher.getString(R.string.create_folder), "Charlie");
    }

    @Test
    public void outsideEditModeTheDockTakesACopyOfAFolderAppAndAFullDockRefusesOne() {
        // The dock of a fresh install less its last icon has a free cell.
        resolver.delete(FAVORITES, "container=-101 and screen=4", null);
        // With the dock row on screen 4 deleted before startup, the dock starts with one free
        // cell.
        Launcher launcher = menuWithAFolder();
        launcher.onBackPressed();
        settle();
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        String name = launcher.getString(R.string.create_folder);
        int[] dockEnd = DockTest.dockEnd(launcher);
        // Charlie is dragged first and takes the free cell, then Bravo meets a full dock. The
        // folder is reopened each time to show the app is still in it, since the dock only gets a
        // copy.
        for (String app : new String[] {"Charlie", "Bravo"}) {
            onPages(apps, name).performClick();
            settle();
            dragTo(launcher, findText(launcher.getOpenFolder(), app), dockEnd);
            onPages(apps, name).performClick();
            settle();
            assertNotNull(findText(launcher.getOpenFolder(), app));
            launcher.closeFolder();
        }
        // Charlie took the free cell; the dock, full, refused Bravo. The copy is saved.
        List<String> docked = DockTest.dockTitles(launcher);
        assertTrue(docked.contains("Charlie"));
        assertFalse(docked.contains("Bravo") || docked.contains(null));

        launcher = startLauncher();
        // After a restart the dock's titles match, so the copy was saved, and the folder still has
        // both apps.
        assertEquals(docked, DockTest.dockTitles(launcher));
        List<String> kept = contents((FolderIcon) onPages(openMainMenu(launcher), name));
        assertTrue(kept.containsAll(Arrays.asList("Charlie", "Bravo")));
    }

    @Test
    public void inEditModeAFolderAppDroppedOnAPageThumbnailGoesOnThatPageAndStaysInTheFolder() {
        // Still in edit mode from menuWithAFolder, Charlie is dropped on the second thumbnail of
        // the batch-process view, and then shows on workspace screen 1.
        Launcher launcher = menuWithAFolder();
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        String name = launcher.getString(R.string.create_folder);
        onPages(apps, name).performClick();
        settle();
        ViewGroup thumbnails = (ViewGroup) launcher.getBatchProcess().findViewById(R.id.scroll_container);
        dragTo(launcher, findText(launcher.getOpenFolder(), "Charlie"), centerInDragLayer(launcher, thumbnails.getChildAt(1)));
        assertNotNull(findText(launcher.getWorkspace().getScreen(1), "Charlie"));
        List<String> shown = titles(apps);
        Collections.sort(shown);
        // Sorted, the pages show Alpha, Delta, Echo and the folder; Charlie does not show loose,
        // and the folder still holds Charlie and Bravo.
        assertEquals(Arrays.asList("Alpha", "Delta", "Echo", name), shown);
        assertTrue(contents((FolderIcon) onPages(apps, name)).containsAll(Arrays.asList("Charlie", "Bravo")));
    }

    /** Each icon's title with its page and cell, as the menu shows them. */
    private static List<String> cells(BGAppsPagedView apps) {
        // Builds strings of the form "Title page/cellX,cellY", such as "Alpha 0/0,0", sorted so
        // two lists compare equal whatever the child order.
        List<String> cells = new ArrayList<String>();
        for (int p = 0; p < apps.getPageCount(); p++) {
            ShortcutsContainer page = ((CellLayout) apps.getPageAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < page.getChildCount(); i++) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) page.getChildAt(i).getLayoutParams();
                cells.add(titleOf(page.getChildAt(i)) + " " + p + "/" + lp.cellX + "," + lp.cellY);
            }
        }
        Collections.sort(cells);
        return cells;
    }

    @Test
    public void newAppsKeepTheirShownCellsThroughEditModeAndAFolderMadeThere() {
        fiveNewApps();
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);
        View alpha = onPages(apps, "Alpha");
        dragTo(launcher, alpha, centerInDragLayer(launcher, alpha));

        dragTo(launcher, onPages(apps, "Bravo"), centerInDragLayer(launcher, onPages(apps, "Charlie")));
        FolderIcon folder = (FolderIcon) onPages(apps, launcher.getString(R.string.create_folder));
        assertEquals(Arrays.asList("Charlie", "Bravo"), contents(folder));
        List<String> shown = cells(apps);

        assertEquals(shown, cells(openMainMenu(startLauncher())));
    }

    @Test
    public void pressingTheLastPressedIconAgainSettles() {
        // A press and release, then settling, make Mail the last pressed icon. Pressing it again
        // must leave the main looper idle within ten tasks, so the press does not keep reposting
        // work.
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher();
        View mail = onPages(openMainMenu(launcher), "Mail");
        mail.setPressed(true);
        mail.setPressed(false);
        settle();

        mail.setPressed(true);
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void widgetsTabShowsProvidersWithPreviewsAndATapPutsOneOnTheDesktop() {
        // A clock widget provider of minimum size 100 × 40 with a framework preview image; in the
        // widget list its label reads Clock (2x1).
        ActivityInfo clock = new ActivityInfo();
        clock.packageName = "com.example.clock";
        clock.name = "com.example.clock.Widget";
        clock.nonLocalizedLabel = "Clock";
        clock.applicationInfo = new ApplicationInfo();
        clock.applicationInfo.packageName = "com.example.clock";
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        provider.providerInfo = clock;
        provider.minWidth = 100;
        provider.minHeight = 40;
        provider.previewImage = android.R.drawable.ic_dialog_info;
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(widgets).addInstalledProvider(provider);
        // The home app may bind widgets.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Launcher launcher = startLauncher();
        openMainMenu(launcher);

        launcher.findViewById(R.id.to_widgets_btn).performClick();
        settle();
        BGWidgetPagedView page = (BGWidgetPagedView) launcher.findViewById(R.id.mifavor_widgets_content);
        // The label text carries the span; its parent is the PagedViewWidget, whose first child is
        // the preview image.
        PagedViewWidget widget = (PagedViewWidget) findText(page, "Clock (2x1)").getParent();
        ImageView preview = (ImageView) widget.getChildAt(0);
        // The previews are drawn off the main thread.
        waitFor(() -> preview.getDrawable() != null);

        widget.performClick();
        settle();
        CellLayout desktop = launcher.getWorkspace().getScreen(launcher.getWorkspace().getCurrentPage());
        ShortcutsContainer items = desktop.getShortcutsAndWidgets();
        // The newly placed widget is taken as the last child of the current workspace screen.
        View added = items.getChildAt(items.getChildCount() - 1);
        assertTrue(added instanceof AppWidgetHostView);
        assertEquals(provider.provider, ((LauncherAppWidgetInfo) added.getTag()).getProviderName());
        // The saved favorites row of item type 4 records the provider's class in comClsName.
        Cursor saved = resolver.query(FAVORITES, new String[] {"comClsName"}, "itemType=4", null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("com.example.clock.Widget", saved.getString(0));
        saved.close();
    }

    /**
     * Mail and Notes run with pids 101 and 102, and the running-apps view lists just those two
     * while Notes keeps its saved cellX of 2. Clearing memory then reports 8: two processes at 4
     * MB each from ShadowProcessMemory.
     */
    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void clearMemoryStopsTheListedRunningAppsAndShowsWhatWasFreed() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        installApp("com.example.notes", "Notes");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.mail", 101), process("com.example.notes", 102)));
        saveApp("com.example.camera", 0, 0, 0);
        saveApp("com.example.mail", 0, 1, 0);
        saveApp("com.example.notes", 0, 2, 0);
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = openMainMenu(launcher);

        launcher.findViewById(R.id.to_running_app).performClick();
        waitFor(() -> titles(apps).size() == 2);
        assertTrue(titles(apps).containsAll(Arrays.asList("Mail", "Notes")));
        // Listing them leaves the apps' saved places alone.
        assertEquals("2", appColumn("com.example.notes", "cellX"));

        launcher.findViewById(R.id.clear_memory).performClick();
        // The bar's animation counts down the freed memory at the screen's pace, then shows it.
        ShadowChoreographer.setPaused(true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(launcher.getString(R.string.clear_count, 8), ShadowToast.getTextOfLatestToast());
        // The bar's timer stops with its animation; the screen's last frames are drawn.
        View bar = launcher.findViewById(R.id.animation_view);
        waitFor(() -> bar.getAnimation().hasEnded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The frame clock is shared by the later tests of the host.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void runningAppsListsAFolderAppAndLeavesOutOneTheMenuHasNotTakenIn() {
        // Alpha and Bravo, one loose and one in the folder, are running and get listed. Foxtrot
        // runs too, but it was installed after the menu loaded and with no broadcast, so it is
        // left out.
        Launcher launcher = menuWithAFolder();
        launcher.onBackPressed();
        settle();
        // Foxtrot is installed and running, but the menu has not taken it in yet.
        installApp("com.example.foxtrot", "Foxtrot");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.alpha", 101),
                process("com.example.bravo", 102), process("com.example.foxtrot", 103)));

        launcher.findViewById(R.id.to_running_app).performClick();
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        waitFor(() -> apps.getVisibility() == View.VISIBLE);
        // Alpha and Bravo appear in this order; the other apps are absent because their packages
        // have no running process.
        assertEquals(Arrays.asList("Alpha", "Bravo"), titles(apps));
    }
}
