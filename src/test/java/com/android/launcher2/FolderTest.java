/*
 * Runs the real Launcher in touch mode with folders and shortcuts saved straight into the
 * favorites provider, then taps, long-presses and drags through the window's decor view. Helpers
 * turn views and cells into window coordinates, and runAnimations alternates looper time with
 * settle() so folder open and close animations and model writes finish before rows are read back
 * with row(). Each test checks what is on screen first, then the saved rows. start() turns touch
 * mode on, so the @After turns it off again.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.favorite;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.saveShortcut;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Folders on the desktop, through the real Launcher: made on the folder zone, opened by a tap,
 * closed by back, renamed, reordered and emptied by dragging.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        LauncherTestSupport.clearDesktop();
    }

    /** Touch mode outlives the test in the host; later tests start out of it. */
    @After
    public void leaveTouchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /** The desktop page shown at start. */
    private static final int HOME = 1;

    /**
     * Writes a favorites row through the silent URI.
     */
    private static void save(ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FavoritesProviderContract.favoritesSilentUri, values);
    }

    private static void saveFolder(long id, String title, int x, int y) {
        // The folder row is built by favorite() on the home page at (x, y), with its title added
        // on top.
        ContentValues values = favorite(id, 2, -100, HOME, x, y);
        values.put("title", title);
        save(values);
    }

    /** The saved row of an item once the model's writes are done: {container, screen, cellX,
     * cellY, title}, or null. */
    private static String[] row(long id) {
        // Pending model writes land before the row is queried.
        settle();
        // The id is a long, so it goes into the selection as is; try-with-resources closes the
        // cursor on every path.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesProviderContract.favoritesSilentUri,
                new String[] {"container", "screen", "cellX", "cellY", "title"}, "_id=" + id,
                null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Every column is read as a string, so the assertions compare numbers as text, such as
            // "-100".
            return new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4)};
        }
    }

    /** Runs the main looper past the folder animations. */
    private static void runAnimations() {
        // Five rounds of 200 ms give the animations one second in all, with settle() after each.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            settle();
        }
    }

    private static View cell(Launcher launcher, int x, int y) {
        // Only the home page is looked at.
        return launcher.getWorkspace().getScreen(HOME).getChildAtCell(x, y);
    }

    /** A Launcher showing a folder "Tools" at (1,1) holding Mail and Camera. */
    private static Launcher launcherWithFolder() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        saveFolder(10, "Tools", 1, 1);
        // Shortcuts 11 and 12 have container 10, the folder's id, at cells (0, 0) and (1, 0)
        // inside it.
        saveShortcut(11, "com.example.mail", 10, 0, 0, 0);
        saveShortcut(12, "com.example.camera", 10, 0, 1, 0);
        return start();
    }

    /** The Launcher on a touch screen, as a finger leaves it: in touch mode. */
    private static Launcher start() {
        // Touch mode is set before the activity starts, so the Launcher comes up already in it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        return startLauncher().get();
    }

    private static Folder open(Launcher launcher) {
        // A tap on the folder icon's centre, then time for the open animation before the open
        // folder is asked for.
        tap(launcher, centerOf(cell(launcher, 1, 1)));
        runAnimations();
        return launcher.getOpenFolder();
    }

    private static int[] centerOf(View v) {
        int[] xy = new int[2];
        // getLocationInWindow gives the top-left corner; half the width and height are added to
        // reach the centre.
        v.getLocationInWindow(xy);
        return new int[] {xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2};
    }

    /** The middle of a cell of the home page, in window coordinates. */
    private static int[] desktopCell(Launcher launcher, int x, int y) {
        CellLayout page = launcher.getWorkspace().getScreen(HOME);
        int[] xy = new int[2];
        page.getLocationInWindow(xy);
        // The same cell formula as the drag-layer helper, but from the page's window position,
        // because these touches go to the decor view.
        return new int[] {
                xy[0] + page.getPaddingLeft() + x * (page.getCellWidth() + page.getWidthGap())
                        + page.getCellWidth() / 2,
                xy[1] + page.getPaddingTop() + y * (page.getCellHeight() + page.getHeightGap())
                        + page.getCellHeight() / 2};
    }

    /** A touch as the window hands it to the Launcher. */
    private static void touch(Launcher launcher, int action, int[] at) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, at[0], at[1], 0);
        // Dispatching through the decor view lets the whole window see the touch, including an
        // open folder drawn above the desktop.
        launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Launcher launcher, int[] at) {
        touch(launcher, MotionEvent.ACTION_DOWN, at);
        touch(launcher, MotionEvent.ACTION_UP, at);
    }

    /** Presses on a view until its long press lifts it into a drag; returns where. */
    private static int[] lift(Launcher launcher, View view) {
        int[] at = centerOf(view);
        touch(launcher, MotionEvent.ACTION_DOWN, at);
        // Holds 100 ms past the long-press timeout so the long click has surely fired.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(launcher.getDragController().isDragging());
        return at;
    }

    /** Moves a lifted item in steps to a point, rests there a second and lets go. */
    private static void dropAt(Launcher launcher, int[] from, int[] to) {
        // Four equal steps by integer arithmetic; for example from (100, 200) to (300, 200) the
        // moves land at x 150, 200, 250 and 300.
        for (int i = 1; i <= 4; i++) {
            touch(launcher, MotionEvent.ACTION_MOVE, new int[] {
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4});
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(launcher, MotionEvent.ACTION_UP, to);
        runAnimations();
    }

    private static String title(FolderIcon icon) {
        // The folder icon's label view holds the title shown on the desktop.
        return ((TextView) icon.findViewById(R.id.folder_icon_name)).getText().toString();
    }

    @Test
    public void desktopIconDroppedOnTheFolderZoneBecomesASavedFolderHoldingIt() {
        installApp("com.example.mail", "Mail");
        // Mail as row 1 on the home page at cell (2, 1).
        saveShortcut(1, "com.example.mail", -100, HOME, 2, 1);
        Launcher launcher = start();
        ViewGroup bar = (ViewGroup) launcher.findViewById(R.id.drop_target_bar);

        int[] from = lift(launcher, cell(launcher, 2, 1));
        settle(); // the bar lays out the zones the drag showed
        // The test takes the first box of the bar as the folder zone and drops on its zone view's
        // centre.
        dropAt(launcher, from, centerOf(((ViewGroup) bar.getChildAt(0)).getChildAt(0)));

        FolderIcon icon = (FolderIcon) cell(launcher, 2, 1);
        // A folder made this way is titled "Folder" and holds just the dropped icon.
        assertEquals("Folder", title(icon));
        assertEquals(1, icon.getInfo().contents.size());
        long id = icon.getInfo().id;
        // The folder row takes the cell the icon left: container -100, screen 1, cell (2, 1).
        assertArrayEquals(new String[] {"-100", "1", "2", "1", "Folder"}, row(id));
        // The shortcut's container column now holds the new folder's id.
        assertEquals(String.valueOf(id), row(1)[0]);
    }

    @Test
    public void tapOpensTheFolderBackOrATapOutsideClosesItAndAnItemLaunches() {
        Launcher launcher = launcherWithFolder();
        FolderIcon icon = (FolderIcon) cell(launcher, 1, 1);
        assertEquals("Tools", title(icon));

        Folder folder = open(launcher);
        assertSame(icon.folder, folder);
        assertEquals(1, folder.openState);
        View mail = folder.pagedView.getCurrentLayout().getChildAtCell(0, 0);
        assertEquals("Mail", ((TextView) mail).getText().toString());
        launcher.onBackPressed();
        runAnimations();
        assertNull(launcher.getOpenFolder());
        // Closing by back also detaches the folder view from its parent.
        assertNull(folder.getParent());

        open(launcher);
        int[] r = folder.getFolderContentPosition();
        // The tap lands 5 px past the point given by r[0] and r[3], which the test expects to be
        // outside the folder's content, so the folder closes.
        tap(launcher, new int[] {r[0] + 5, r[3] + 5});
        runAnimations();
        assertNull(launcher.getOpenFolder());

        open(launcher);
        // Camera sits at (1, 0) of the folder page; tapping it starts its activity.
        tap(launcher, centerOf(folder.pagedView.getCurrentLayout().getChildAtCell(1, 0)));
        assertEquals("com.example.camera.Main",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameShowsAndSavesTheTitleAndAnEmptyNameIsSavedEmpty() {
        Launcher launcher = launcherWithFolder();
        FolderIcon icon = (FolderIcon) cell(launcher, 1, 1);
        Folder folder = open(launcher);

        rename(folder, "Games");
        assertEquals("Games", title(icon));
        assertEquals("Games", row(10)[4]);

        // An empty name is shown and saved as empty, while the field falls back to its hint.
        rename(folder, "");
        assertEquals("", title(icon));
        assertEquals("", row(10)[4]);
        assertEquals("Unnamed folder", folder.editText.getHint().toString());
    }

    /** Taps the name field, types a name and presses the keyboard's Done. */
    private static void rename(Folder folder, String name) {
        // Tapping the name field puts the folder into renaming, which the Done action ends.
        tap(folder.launcher, centerOf(folder.editText));
        runAnimations();
        assertTrue(folder.isRenaming());
        folder.editText.setText(name);
        folder.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(folder.isRenaming());
    }

    @Test
    public void dragReordersInsideThenOutToTheDesktopAndTheEmptiedFolderGoes() {
        Launcher launcher = launcherWithFolder();
        Folder folder = open(launcher);
        CellLayout page = folder.pagedView.getCurrentLayout();
        View mail = page.getChildAtCell(0, 0);
        View camera = page.getChildAtCell(1, 0);

        // Dropping Mail on Camera's cell swaps the two inside the folder.
        dropAt(launcher, lift(launcher, mail), centerOf(camera));
        assertSame(camera, page.getChildAtCell(0, 0));
        assertSame(mail, page.getChildAtCell(1, 0));
        // copyOf keeps the first four columns, leaving out the title; Mail (11) is now at (1, 0)
        // and Camera (12) at (0, 0), both still in container 10.
        assertArrayEquals(new String[] {"10", "0", "1", "0"}, Arrays.copyOf(row(11), 4));
        assertArrayEquals(new String[] {"10", "0", "0", "0"}, Arrays.copyOf(row(12), 4));

        // Dropping Camera on desktop cell (3, 3) closes the folder and moves its row to the
        // desktop.
        dropAt(launcher, lift(launcher, camera), desktopCell(launcher, 3, 3));
        assertNull(launcher.getOpenFolder());
        assertEquals("Camera", ((TextView) cell(launcher, 3, 3)).getText().toString());
        assertArrayEquals(new String[] {"-100", "1", "3", "3"}, Arrays.copyOf(row(12), 4));
        // With Mail still inside, the folder icon stays in place.
        assertTrue(cell(launcher, 1, 1) instanceof FolderIcon);

        View last = open(launcher).pagedView.getCurrentLayout().getChildAtCell(0, 0);
        // Dragging out the last item empties the folder, so its icon leaves the desktop and its
        // row is deleted.
        dropAt(launcher, lift(launcher, last), desktopCell(launcher, 3, 2));
        assertEquals("Mail", ((TextView) cell(launcher, 3, 2)).getText().toString());
        assertArrayEquals(new String[] {"-100", "1", "3", "2"}, Arrays.copyOf(row(11), 4));
        assertNull(cell(launcher, 1, 1));
        assertNull(row(10));
    }
}
