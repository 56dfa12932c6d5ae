/*
 * Runs the full Launcher under Robolectric on a cleared desktop with favorites saved by the test,
 * and drags items with touches sent through LauncherTestSupport.touch. longPress waits out the
 * platform long-press timeout so the launcher's own long click starts the drag; moveAndDrop moves
 * via a midpoint, lifts, and runs the looper and settle() so drops and model writes finish.
 * Results are read from the CellLayout pages, the drop-target bar, the favorites rows returned by
 * savedPlace and the intents the application was asked to start. All points are drag-layer
 * coordinates derived from page or view geometry.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.centerInDragLayer;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.saveShortcut;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static com.android.launcher2.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGAppsPagedView;
import com.torredex.launcher.BGOnlyDeleteDropTarget;
import com.torredex.launcher.BGUninstallDropTarget;
import com.torredex.launcher.BGWorkspace;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drags on the home screen as a finger gives them to the Launcher's drag layer: a long press
 * lifts the icon, moves carry it, lifting the finger drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DragTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        // Each test then sees only the rows it saves itself.
        LauncherTestSupport.clearDesktop();
    }

    private Launcher launcher;

    /** The saved {screen, cellX, cellY} of a desktop row, or null when it is gone. */
    private static int[] savedPlace(long id) {
        // One row looked up by _id through the favorites URI, with the id passed as a string
        // argument.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesProviderContract.favoritesSilentUri, new String[] {"screen", "cellX", "cellY"},
                "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            // An empty cursor yields null, which the delete test uses to prove the row is gone.
            return c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1), c.getInt(2)} : null;
        } finally {
            // Closed in finally so a failing getInt does not leak the cursor.
            c.close();
        }
    }

    /** The centre of a cell of a desktop page, in the drag layer. */
    private int[] cellCenter(int screen, int x, int y) {
        // Page origin plus padding plus x whole cells with their gaps plus half a cell; for
        // example with padding 0, cell width 80 and gap 10, cell x = 3 centres at 3 * 90 + 40 =
        // 310 px from the page's left.
        CellLayout page = launcher.getWorkspace().getScreen(screen);
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(page, loc);
        loc[0] += page.getPaddingLeft() + x * (page.getCellWidth() + page.getWidthGap())
                + page.getCellWidth() / 2;
        loc[1] += page.getPaddingTop() + y * (page.getCellHeight() + page.getHeightGap())
                + page.getCellHeight() / 2;
        return loc;
    }

    /** A finger rests on a point until the long press lifts what is under it. */
    private void longPress(int[] at) {
        touch(launcher, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Fails at once if the press did not land on something draggable.
        assertTrue(launcher.getDragController().isDragging());
    }

    /** Moves the finger in two steps to a point and lifts it there. */
    private void moveAndDrop(int[] to) {
        // The drag object's x and y follow the last move, so this is where the finger currently
        // is.
        int[] from = {launcher.getDragController().getDragObject().x,
                launcher.getDragController().getDragObject().y};
        // An intermediate move at the midpoint gives the controller motion before the final point
        // rather than a single jump.
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        touch(launcher, MotionEvent.ACTION_MOVE, to);
        touch(launcher, MotionEvent.ACTION_UP, to);
        // One second lets drop animations and posted work finish; settle() follows before the drag
        // is checked as over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertFalse(launcher.getDragController().isDragging());
    }

    /** The box of a zone of the drop-target bar; the zone shows it while it takes the drag. */
    private ViewGroup zoneBox(Class<?> type) {
        // Each child of the bar is a box whose first child is the zone view, matched here by
        // class; no match throws an AssertionError naming the class.
        ViewGroup bar = (ViewGroup) launcher.findViewById(R.id.drop_target_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup box = (ViewGroup) bar.getChildAt(i);
            if (type.isInstance(box.getChildAt(0))) {
                return box;
            }
        }
        throw new AssertionError(type);
    }

    private int[] zone(Class<?> type) {
        // The centre comes from the zone view itself, whether or not its box is shown at the time.
        return centerInDragLayer(launcher, zoneBox(type).getChildAt(0));
    }

    /** The main menu's icon of an app, on whichever page holds it. */
    private View menuIcon(String packageName) {
        // Scans every page of the apps menu and matches on the package of each icon's ShortcutInfo
        // tag; no match throws.
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        for (int p = 0; p < apps.getChildCount(); p++) {
            ShortcutsContainer icons = ((CellLayout) apps.getChildAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < icons.getChildCount(); i++) {
                View icon = icons.getChildAt(i);
                if (packageName.equals(((ShortcutInfo) icon.getTag()).componentName.getPackageName())) {
                    return icon;
                }
            }
        }
        throw new AssertionError(packageName);
    }

    @Test
    public void iconDraggedToAnotherCellMovesThereAndIsSaved() {
        installApp("com.example.mail", "Mail");
        // Shortcut row id 1 on screen 1 at cell (1, 1).
        saveShortcut(1, "com.example.mail", -100, 1, 1, 1);
        launcher = startLauncher().get();
        CellLayout page = launcher.getWorkspace().getScreen(1);
        View icon = page.getChildAtCell(1, 1);

        longPress(cellCenter(1, 1, 1));
        // The icon stays hidden while its drag view is carried.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        moveAndDrop(cellCenter(1, 3, 2));

        assertSame(icon, page.getChildAtCell(3, 2));
        assertNull(page.getChildAtCell(1, 1));
        assertEquals(View.VISIBLE, icon.getVisibility());
        // savedPlace gives {screen, cellX, cellY}, so the row now holds screen 1, cell (3, 2).
        assertEquals("[1, 3, 2]", Arrays.toString(savedPlace(1)));

        // Row 0 lies below the drop-target bar: a drop at a cell's centre lands in that cell.
        longPress(cellCenter(1, 3, 2));
        moveAndDrop(cellCenter(1, 2, 0));
        assertSame(icon, page.getChildAtCell(2, 0));
        assertEquals("[1, 2, 0]", Arrays.toString(savedPlace(1)));
    }

    @Test
    public void itemDroppedOnTheDeleteZoneLeavesDesktopAndDatabase() {
        installApp("com.example.mail", "Mail");
        saveShortcut(1, "com.example.mail", -100, 1, 1, 1);
        launcher = startLauncher().get();
        CellLayout page = launcher.getWorkspace().getScreen(1);

        longPress(cellCenter(1, 1, 1));
        // The centre of the delete-only zone in the drop-target bar.
        moveAndDrop(zone(BGOnlyDeleteDropTarget.class));

        assertNull(page.getChildAtCell(1, 1));
        // No child remains on the page, not just the cell being empty.
        assertEquals(0, page.getShortcutsAndWidgets().getChildCount());
        assertNull(savedPlace(1));
        // Only the shortcut goes: no uninstall request is sent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uninstallZoneAsksTheSystemOnlyForAppsThatCanGo() {
        installApp("com.example.mail", "Mail");
        // Setting FLAG_SYSTEM on the installed app's application info makes it the system app of
        // this test.
        installApp("com.example.phone", "Phone").activityInfo.applicationInfo.flags |=
                ApplicationInfo.FLAG_SYSTEM;
        launcher = startLauncher().get();
        // The apps menu is shown and settled so its icons have positions before they are pressed.
        launcher.showAllApps();
        settle();

        // A system app: the zone does not offer itself, and a drop there asks for nothing.
        int[] uninstallZone = zone(BGUninstallDropTarget.class);
        // The zone's position is taken before this drag, since while the system app is carried its
        // box is hidden, as the next line asserts.
        longPress(centerInDragLayer(launcher, menuIcon("com.example.phone")));
        assertFalse(zoneBox(BGUninstallDropTarget.class).isShown());
        moveAndDrop(uninstallZone);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // After the refused drop the menu icon is visible again.
        assertEquals(View.VISIBLE, menuIcon("com.example.phone").getVisibility());

        longPress(centerInDragLayer(launcher, menuIcon("com.example.mail")));
        moveAndDrop(zone(BGUninstallDropTarget.class));
        // getNextStartedActivity pops the next recorded intent; the uninstall request is
        // ACTION_DELETE whose data carries the package name as its scheme-specific part.
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.example.mail", uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void dragRestingAtThePageEdgeScrollsToTheNextPage() {
        installApp("com.example.mail", "Mail");
        // The shortcut sits on screen 0 this time, at cell (1, 1).
        saveShortcut(1, "com.example.mail", -100, 0, 1, 1);
        launcher = startLauncher().get();
        BGWorkspace workspace = launcher.getWorkspace();
        // The drag starts from page 0 so a right edge scroll has a page 1 to reach.
        workspace.setCurrentPage(0);
        settle();

        longPress(cellCenter(0, 1, 1));
        // Two pixels inside the layer's right edge, at the height of the lifted icon.
        int[] edge = {launcher.getDragLayer().getWidth() - 2, cellCenter(0, 1, 1)[1]};
        // The edge is approached from 60 px further in, so the controller sees the move into the
        // edge area.
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {edge[0] - 60, edge[1]});
        touch(launcher, MotionEvent.ACTION_MOVE, edge);
        // No page turn yet: the controller waits SCROLL_DELAY before scrolling.
        assertEquals(0, workspace.getNextPage());
        // The finger rests at the edge as long as the controller waits, then moves back in while
        // the page turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DragControllerBase.SCROLL_DELAY + 20));
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {edge[0] - 60, edge[1]});
        // Advances one second in 20 ms steps and calls computeScroll by hand each time so the
        // workspace's scroll moves on between looper runs.
        for (int t = 0; t < 1000; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            workspace.computeScroll();
        }
        assertEquals(1, workspace.getCurrentPage());
        assertEquals(1, workspace.getNextPage());

        // Dropped on page 1, cell (2, 1), which is saved as screen 1.
        moveAndDrop(cellCenter(1, 2, 1));
        assertNotNull(workspace.getScreen(1).getChildAtCell(2, 1));
        assertEquals("[1, 2, 1]", Arrays.toString(savedPlace(1)));
    }
}
