/*
 * Starts the real Launcher on a fresh database and checks what the default layout gives: five dock
 * entries with the all-apps button in the middle and three shortcuts on the home page. It also
 * checks how those shortcuts act when clicked and dragged. Each test builds its own launcher. The
 * drag test reuses DockTest's touch helpers, so a refused drop goes through the same lift, rest
 * and release path a finger takes, and the saved rows are checked as well as the views.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.centerInDragLayer;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static com.android.launcher2.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGOnlyDeleteDropTarget;
import com.torredex.lockscreen.LockAdminReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new install, with no rows saved by the test: the default layout's dock and desktop shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultLayoutTest {

    private static String title(View icon) {
        // The cast fails the test with ClassCastException if the cell's tag is not a ShortcutItem,
        // and a null view fails it with NullPointerException.
        return ((ShortcutItem) icon.getTag()).title.toString();
    }

    /** The default layout's shortcuts on the home page: lock screen, search, themes. */
    private static View desktopIcon(Launcher launcher, int x) {
        // Screen index 1, row 0. The three shortcuts sit at x 0, 1 and 2.
        return launcher.getWorkspace().getScreen(1).getChildAtCell(x, 0);
    }

    @Test
    public void newInstallShowsTheDockAndDesktopShortcutsAndTheAllAppsButtonOpensTheMenu() {
        // With one installed app, the all-apps menu must list exactly Mail.
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher().get();

        List<String> dock = new ArrayList<String>();
        // All five dock cells hold an entry here, so the dock is already full, which the second
        // test relies on.
        for (int x = 0; x < 5; x++) {
            dock.add(title(launcher.getHotseatLayout().getChildAtCell(x, 0)));
        }
        assertEquals(Arrays.asList("Phone", "Browser", "AppsButton", "Messages", "Contacts"), dock);
        assertEquals(Arrays.asList("Lock screen", "Search", "Themes"), Arrays.asList(
                title(desktopIcon(launcher, 0)), title(desktopIcon(launcher, 1)), title(desktopIcon(launcher, 2))));
        // The page indicator lights the dot of the home page shown.
        ViewGroup dots = (ViewGroup) launcher.findViewById(R.id.workspaceIndicator);
        // getCreatedFromResId tells which drawable resource a background came from. The dot at the
        // current page's index must use the focus drawable.
        assertEquals(R.drawable.dot_navigation_point_focus, shadowOf(dots.getChildAt(
                launcher.getWorkspace().getCurrentPage()).getBackground()).getCreatedFromResId());

        // Cell 2 is the all-apps button in the middle of the five. settle lets the opening finish
        // before visibility is checked.
        launcher.getHotseatLayout().getChildAtCell(2, 0).performClick();
        settle();
        assertTrue(launcher.isAllAppsVisible());
        List<String> menu = new ArrayList<String>();
        ViewGroup pages = launcher.getMainMenuPagedView();
        for (int p = 0; p < pages.getChildCount(); p++) {
            // Each menu page is a CellLayout holding its icons in its shortcuts container, so
            // titles are collected page by page in child order.
            ShortcutsContainer icons = ((CellLayout) pages.getChildAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < icons.getChildCount(); i++) {
                menu.add(((ShortcutInfo) icons.getChildAt(i).getTag()).title.toString());
            }
        }
        assertEquals(Arrays.asList("Mail"), menu);
    }

    @Test
    public void theFullDockRefusesADesktopIconAtItsEndAndOverItsMiddle() {
        Launcher launcher = startLauncher().get();
        // Snapshot taken before the drags. Every attempt is compared against it.
        List<String> dock = DockTest.dockTitles(launcher);
        View search = desktopIcon(launcher, 1);
        long id = ((ItemInfo) search.getTag()).id;
        List<Long> saved = DockTest.row(id);
        // Centre of dock cell 1, over an icon already there. The loop tries this spot and one just
        // short of the dock's end.
        int[] middle = centerInDragLayer(launcher, launcher.getHotseatLayout().getChildAtCell(1, 0));

        // Each target gets a full lift, rest and release. After each, the dock titles, the same
        // view at desktop cell (1, 0) and the icon's saved row must all be unchanged.
        for (int[] at : new int[][] {DockTest.dockEnd(launcher), middle}) {
            DockTest.lift(launcher, search);
            DockTest.moveTo(launcher, at);
            DockTest.release(launcher, at);
            assertEquals(dock, DockTest.dockTitles(launcher));
            assertSame(search, desktopIcon(launcher, 1));
            assertEquals(saved, DockTest.row(id));
        }
        // Counts rows with the dock's container value -101, as DockTest writes dock rows. Five
        // means no sixth dock row was saved by either drop.
        Cursor rows = launcher.getContentResolver().query(FavoritesProviderContract.favoritesSilentUri,
                null, "container=-101", null, null);
        assertEquals(5, rows.getCount());
        rows.close();
    }

    @Test
    public void searchAndThemeShortcutsOpenTheirScreensAndTheLockShortcutLocks() {
        Launcher launcher = startLauncher().get();
        // Robolectric records started intents instead of launching them. getNextStartedActivity
        // takes them in order, so each click is checked against its own intent.
        desktopIcon(launcher, 1).performClick();
        assertEquals("com.torredex.search.AppSearchActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        desktopIcon(launcher, 2).performClick();
        assertEquals("com.torredex.skin.theme.ThemeGridActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Without device-admin rights they are asked for; with them the screen locks.
        desktopIcon(launcher, 0).performClick();
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        DevicePolicyManager policy = (DevicePolicyManager) launcher.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // With LockAdminReceiver registered as an active admin in the shadow policy manager, the
        // next click has no rights left to ask for.
        shadowOf(policy).setActiveAdmin(new ComponentName(launcher, LockAdminReceiver.class));
        desktopIcon(launcher, 0).performClick();
        // Null means no further activity start was recorded, so no second rights request was made.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        KeyguardManager keyguard = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void aDraggedProtectedShortcutFindsNoDeleteZoneAndStays() {
        Launcher launcher = startLauncher().get();
        View lock = desktopIcon(launcher, 0);
        View bar = launcher.findViewById(R.id.drop_target_bar);
        // The bar's right end, where the delete zone shows for other items.
        int[] deleteSpot = centerInDragLayer(launcher, bar);
        // Moves the point a third of the bar's width to the right of the bar's centre.
        deleteSpot[0] += bar.getWidth() / 3;

        // A raw touch sequence, not performLongClick. The drag here must start from the long-press
        // timeout running out on the main looper.
        touch(launcher, MotionEvent.ACTION_DOWN, centerInDragLayer(launcher, lock));
        // Idling 50 ms past the long-press timeout lets the pending long press fire.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        assertTrue(launcher.getDragController().isDragging());
        List<Integer> deleteZone = new ArrayList<Integer>();
        // Each child of the bar is a box wrapping one drop target. Only boxes whose first child is
        // a BGOnlyDeleteDropTarget are collected, and that single box must be GONE while the lock
        // shortcut is dragged.
        for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
            ViewGroup box = (ViewGroup) ((ViewGroup) bar).getChildAt(i);
            if (box.getChildAt(0) instanceof BGOnlyDeleteDropTarget) {
                deleteZone.add(box.getVisibility());
            }
        }
        assertEquals(Arrays.asList(View.GONE), deleteZone);
        touch(launcher, MotionEvent.ACTION_MOVE, deleteSpot);
        touch(launcher, MotionEvent.ACTION_UP, deleteSpot);
        // One second lets the drop's animations finish before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();

        Cursor saved = launcher.getContentResolver().query(FavoritesProviderContract.favoritesSilentUri,
                null, "title=?", new String[] {"Lock screen"}, null);
        // Exactly one row with that title: the drop neither deleted the shortcut nor saved a copy.
        assertEquals(1, saved.getCount());
        saved.close();
    }
}
