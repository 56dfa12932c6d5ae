/*
 * Drives the Launcher's dock with synthetic touches on the drag layer and checks both the views
 * and the rows saved in the favorites provider. Each test clears the desktop, saves its own rows
 * and then starts the launcher in touch mode on page 0. A drag is always lift, then moveTo, then
 * release. lift starts it with a long click, moveTo rests long enough for the dock to rearrange
 * under the finger, and release drops before any further rearranging. The public and package-level
 * helpers are shared with DefaultLayoutTest.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.centerInDragLayer;
import static com.android.launcher2.LauncherTestSupport.dispatch;
import static com.android.launcher2.LauncherTestSupport.favorite;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.saveShortcut;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static com.android.launcher2.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tiuerang.qaxzscp.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dock through the real Launcher: its saved icons, and drags into, inside and out of it made
 * of touches on the drag layer, as a finger gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class DockTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        LauncherTestSupport.clearDesktop();
    }

    /** Touch mode outlives the test in the host; later tests start out of it. */
    @After
    public void leaveTouchMode() {
        new Instrumentation().setInTouchMode(false);
    }


    /**
     * Inserts through the same silent favorites URI that row() and the other tests query.
     */
    private static void save(ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FavoritesProviderContract.favoritesSilentUri, values);
    }

    /** A dock icon is saved with its rank as screen and cellX, as the dock saves it. */
    private static void saveDock(long id, String packageName, int rank) {
        // The arguments are id, package, container -101, screen, cellX and cellY. For example,
        // rank 2 is saved as screen 2, cellX 2, cellY 0, which is the shape the row() assertions
        // expect.
        saveShortcut(id, packageName, -101, rank, rank, 0);
    }

    /** The window is in touch mode, as a finger on the screen puts it. */
    private static Launcher start() {
        new Instrumentation().setInTouchMode(true);
        Launcher launcher = startLauncher().get();
        // Page 0 is where these tests place their desktop items. The default layout's shortcuts
        // are on screen 1 instead.
        launcher.getWorkspace().setCurrentPage(0);
        settle();
        return launcher;
    }

    public static List<String> dockTitles(Launcher launcher) {
        CellLayout dock = launcher.getHotseatLayout();
        List<String> titles = new ArrayList<String>();
        // One entry per dock column, null for an empty cell or an unknown tag. Comparing with
        // null-free lists therefore also checks that the dock has exactly as many columns as
        // items.
        for (int x = 0; x < dock.getCountX(); x++) {
            View v = dock.getChildAtCell(x, 0);
            Object tag = v == null ? null : v.getTag();
            titles.add(tag instanceof FolderInfo ? ((FolderInfo) tag).title.toString()
                    : tag instanceof ShortcutItem ? ((ShortcutItem) tag).title.toString() : null);
        }
        return titles;
    }

    private static View dockIcon(Launcher launcher, int rank) {
        return launcher.getHotseatLayout().getChildAtCell(rank, 0);
    }

    private static View desktopIcon(Launcher launcher, int x, int y) {
        return launcher.getWorkspace().getScreen(0).getChildAtCell(x, y);
    }

    /** container, screen, cellX, cellY of a saved row. */
    static List<Long> row(long id) {
        // An id with no saved row gives an empty list, so comparing it with a four-value list
        // fails instead of throwing.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesProviderContract.favoritesSilentUri,
                new String[] {"container", "screen", "cellX", "cellY"}, "_id=?",
                new String[] {String.valueOf(id)}, null);
        List<Long> row = new ArrayList<Long>();
        if (c.moveToFirst()) {
            for (int i = 0; i < 4; i++) {
                // Values are read as longs in projection order, so assertions compare them with
                // long literals such as -101L.
                row.add(c.getLong(i));
            }
        }
        c.close();
        return row;
    }

    private static int savedDockCount() {
        // The dock size is kept in the hotseatInfo preferences under count, and reads 0 when it
        // was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("hotseatInfo", 0)
                .getInt("count", 0);
    }

    /** The dock's last cell, short of the edge where a drag turns the desktop page. */
    public static int[] dockEnd(Launcher launcher) {
        View hotseat = launcher.findViewById(R.id.hotseat);
        // x is 30 pixels short of the hotseat's own width. y is the hotseat's vertical centre in
        // drag-layer coordinates.
        return new int[] {hotseat.getWidth() - 30, centerInDragLayer(launcher, hotseat)[1]};
    }

    /**
     * A finger goes down on v and its long press lifts it; the finger's next move makes the drag
     * layer take the touches from the view under it.
     */
    static void lift(Launcher launcher, View v) {
        int[] at = centerInDragLayer(launcher, v);
        touch(launcher, MotionEvent.ACTION_DOWN, at);
        // performLongClick starts the drag at once, without waiting out the long-press timeout.
        v.performLongClick();
        touch(launcher, MotionEvent.ACTION_MOVE, at);
    }

    /** The finger moves to p and rests there, longer than the dock's reorder delay. */
    static void moveTo(Launcher launcher, int[] p) {
        touch(launcher, MotionEvent.ACTION_MOVE, p);
        // After 50 ms a second move reports the finger again at the same point. The 300 ms idle
        // after it is the rest that passes the reorder delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(launcher, MotionEvent.ACTION_MOVE, p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The finger moves to p and lets go within the same frame, before the dock's reorder delay;
     * the drop's animations then run out.
     */
    static void release(Launcher launcher, int[] p) {
        // Move and up are sent back to back with no idle between them, so no timed reorder runs
        // before the drop.
        dispatch(launcher, MotionEvent.ACTION_MOVE, p);
        dispatch(launcher, MotionEvent.ACTION_UP, p);
        // Two seconds let the drop animations finish before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    @Test
    public void startShowsTheSavedDockItems() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        saveDock(1, "com.example.mail", 0);
        saveDock(2, "com.example.camera", 1);
        Launcher launcher = start();

        assertEquals(List.of("Mail", "Camera"), dockTitles(launcher));
    }

    @Test
    public void desktopIconDraggedIntoTheDockGrowsItUpToFiveCellsAndIsSaved() {
        String[] apps = {"Mail", "Camera", "Phone", "Music", "Notes", "Maps"};
        for (String app : apps) {
            installApp("com.example." + app.toLowerCase(), app);
        }
        for (int i = 0; i < 4; i++) {
            saveDock(i + 1, "com.example." + apps[i].toLowerCase(), i);
        }
        // Notes sits at desktop cell (1, 1) and Maps at (2, 0) of screen 0, while the dock already
        // holds four icons.
        saveShortcut(5, "com.example.notes", -100, 0, 1, 1);
        saveShortcut(6, "com.example.maps", -100, 0, 2, 0);
        Launcher launcher = start();

        lift(launcher, desktopIcon(launcher, 1, 1));
        moveTo(launcher, dockEnd(launcher));
        release(launcher, dockEnd(launcher));
        assertEquals(List.of("Mail", "Camera", "Phone", "Music", "Notes"), dockTitles(launcher));
        // Notes' row now has the dock container with rank 4 as both screen and cellX, making it
        // the fifth dock icon.
        assertEquals(List.of(-101L, 4L, 4L, 0L), row(5));
        assertEquals(5, savedDockCount());

        // A full dock takes no more, also from the desktop's row 0, whose cells the dock's match:
        // the icon goes back to its desktop cell.
        View maps = desktopIcon(launcher, 2, 0);
        lift(launcher, maps);
        moveTo(launcher, dockEnd(launcher));
        release(launcher, dockEnd(launcher));
        assertEquals(List.of("Mail", "Camera", "Phone", "Music", "Notes"), dockTitles(launcher));
        assertSame(maps, desktopIcon(launcher, 2, 0));
        assertEquals(View.VISIBLE, maps.getVisibility());
        // Maps' row keeps its desktop container, screen and cell, so the refused drop saved
        // nothing.
        assertEquals(List.of(-100L, 0L, 2L, 0L), row(6));
    }

    @Test
    public void dockIconDraggedAlongTheDockReordersIt() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        installApp("com.example.notes", "Notes");
        saveDock(1, "com.example.mail", 0);
        saveDock(2, "com.example.camera", 1);
        saveDock(3, "com.example.notes", 2);
        Launcher launcher = start();

        // The target is read before the drag, while Notes still sits at rank 2.
        int[] last = centerInDragLayer(launcher, dockIcon(launcher, 2));
        lift(launcher, dockIcon(launcher, 0));
        moveTo(launcher, last);
        release(launcher, last);

        // Mail moved from rank 0 to rank 2, the other two shifted down by one, and each row's
        // screen and cellX follow its new rank.
        assertEquals(List.of("Camera", "Notes", "Mail"), dockTitles(launcher));
        assertEquals(List.of(-101L, 0L, 0L, 0L), row(2));
        assertEquals(List.of(-101L, 1L, 1L, 0L), row(3));
        assertEquals(List.of(-101L, 2L, 2L, 0L), row(1));
    }

    @Test
    public void dockIconDraggedToTheDesktopLeavesTheDock() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        saveDock(1, "com.example.mail", 0);
        saveDock(2, "com.example.camera", 1);
        Launcher launcher = start();
        CellLayout page = launcher.getWorkspace().getScreen(0);
        int[] cell = centerInDragLayer(launcher, page);

        lift(launcher, dockIcon(launcher, 0));
        moveTo(launcher, cell);
        release(launcher, cell);

        assertEquals(List.of("Camera"), dockTitles(launcher));
        assertEquals(1, savedDockCount());
        List<Long> mail = row(1);
        // Only container and screen are fixed, because the drop picks the cell. The cell is read
        // back from the row to find the view.
        assertEquals(List.of(-100L, 0L), mail.subList(0, 2));
        View icon = page.getChildAtCell(mail.get(2).intValue(), mail.get(3).intValue());
        assertEquals("Mail", ((ShortcutItem) icon.getTag()).title.toString());
    }

    @Test
    public void dockIconDroppedOnCreateFolderBecomesADockFolder() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        saveDock(1, "com.example.mail", 0);
        saveDock(2, "com.example.camera", 1);
        Launcher launcher = start();

        lift(launcher, dockIcon(launcher, 0));
        ViewGroup bar = (ViewGroup) launcher.findViewById(R.id.drop_target_bar);
        // Takes the first child of the bar's first box as the create-folder target.
        View createFolder = ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        int[] zone = centerInDragLayer(launcher, createFolder);
        moveTo(launcher, zone);
        release(launcher, zone);

        assertEquals(List.of(launcher.getString(R.string.folder_name), "Camera"),
                dockTitles(launcher));
        FolderInfo folder = (FolderInfo) dockIcon(launcher, 0).getTag();
        assertEquals(1, folder.contents.size());
        // The new folder takes Mail's former rank 0, and Mail's row now names the folder's id as
        // its container.
        assertEquals(List.of(-101L, 0L, 0L, 0L), row(folder.id));
        assertEquals(folder.id, (long) row(1).get(0));
        assertEquals(List.of(-101L, 1L, 1L, 0L), row(2));
    }

    @Test
    public void desktopIconDroppedOnADockFolderGoesIntoIt() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        installApp("com.example.notes", "Notes");
        // Row 10 is a dock folder titled Tools at rank 0, with Camera inside it (container 10).
        // Mail is at rank 1, and Notes is on the desktop at (1, 1).
        ContentValues tools = favorite(10, 2, -101, 0, 0, 0);
        tools.put("title", "Tools");
        save(tools);
        saveShortcut(11, "com.example.camera", 10, 0, 0, 0);
        saveDock(1, "com.example.mail", 1);
        saveShortcut(3, "com.example.notes", -100, 0, 1, 1);
        Launcher launcher = start();

        lift(launcher, desktopIcon(launcher, 1, 1));
        moveTo(launcher, dockEnd(launcher));
        // The finger rests at the dock end, then drops on the folder's centre within one frame,
        // before any reorder can shift the folder.
        release(launcher, centerInDragLayer(launcher, dockIcon(launcher, 0)));

        assertEquals(List.of("Tools", "Mail"), dockTitles(launcher));
        FolderInfo folder = (FolderInfo) dockIcon(launcher, 0).getTag();
        assertEquals(2, folder.contents.size());
        // Notes' container becomes the folder's id 10, and its desktop cell is left empty.
        assertEquals(10L, (long) row(3).get(0));
        assertNull(desktopIcon(launcher, 1, 1));
    }
}
