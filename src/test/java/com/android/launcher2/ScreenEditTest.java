/*
 * Drives the launcher under Robolectric through three features: its screen-edit grid of desktop
 * previews, the main menu's edit mode with its strip of desktop page thumbnails, and the grid of
 * transition effects. Each test seeds apps and favorites through LauncherTestSupport, starts the
 * launcher, then acts on it with clicks, long presses and synthetic touch sequences. It idles the
 * main looper so posted and delayed work runs before it asserts. The query helpers read the
 * favorites and apps tables back, so each result is checked in what is saved as well as in what is
 * shown. drag is the shared gesture used by the reorder and drop tests.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.favorite;
import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.saveApp;
import static com.android.launcher2.LauncherTestSupport.saveShortcut;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.shortcutIntent;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static com.android.launcher2.LauncherTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.DotPageIndicator;
import com.common.LauncherHelper;
import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGWorkspace;
import com.torredex.launcher.PageHorizontalScrollView;
import com.torredex.settings.BGSettingActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Screen edit (one preview per desktop screen: open, add, delete, reorder, home screen), the main
 * menu's strip of desktop pages that takes apps in edit mode, and the grid of transition effects.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEditTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        // Runs before every test, so the rows a test seeds are the only desktop content that its
        // counts, such as rowsOnScreen and savedScreen, see.
        LauncherTestSupport.clearDesktop();
    }


    /** The screen, cellX and cellY of an app's row in the main menu's table. */
    private static List<Integer> appPlace(String pkg) {
        // The row is matched on the component built as pkg + "/" + pkg + ".Main", for example
        // "com.example.mail/com.example.mail.Main".
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                AppsProviderContract.appsSilentUri, new String[] {"screen", "cellX", "cellY"},
                "componentname=?", new String[] {pkg + "/" + pkg + ".Main"}, null);
        try {
            // The app must have a row: the result of moveToFirst is not checked, so the reads
            // below assume the cursor sits on one.
            c.moveToFirst();
            // Ordered screen, cellX, cellY, so it compares directly with List.of(...) in the
            // tests; for example [0, 2, 0] is Mail on menu page 0, column 2, row 0.
            return List.of(c.getInt(0), c.getInt(1), c.getInt(2));
        } finally {
            c.close();
        }
    }

    /** The saved desktop screen of a row, or -1 when the row is gone. */
    private static int savedScreen(long id) {
        // The id is a long, so it is put into the selection as it stands, with no quoting or
        // selection arguments.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesProviderContract.favoritesSilentUri, new String[] {"screen"}, "_id=" + id,
                null, null);
        try {
            // An empty cursor gives -1, which is how a row removed along with a deleted screen
            // reads.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Counts every favorites row saved on a desktop screen, whatever its type, by the cursor's row
     * count; the null projection asks for all columns.
     */
    private static int rowsOnScreen(int screen) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesProviderContract.favoritesSilentUri, null, "screen=" + screen, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Clicks a settings entry as the settings list passes the click on; the settings close. */
    private static void clickSetting(int key) {
        // A new settings activity is built and taken through setup on every call, so each entry
        // starts from a freshly laid-out list.
        BGSettingActivity settings =
                Robolectric.buildActivity(BGSettingActivity.class).setup().get();
        Preference entry = settings.findPreference(settings.getString(key));
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        // Searches the adapter for the position that holds this same Preference object.
        // performItemClick then sends the tap through the list's item-click path, as a real tap
        // would, instead of calling the preference directly.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == entry) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // If the entry was not found in the adapter, nothing is clicked, the settings stay open
        // and this assertion fails.
        assertTrue(settings.isFinishing());
        // 500 ms of delayed main-thread work runs first, so whatever the closing settings posted
        // has reached the launcher before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private static CellLayout grid(Launcher launcher) {
        return (CellLayout) launcher.getScreenEdit().findViewById(R.id.layout);
    }

    /** The screen-edit cell at a screen index of the 3-column grid. */
    private static View cell(Launcher launcher, int index) {
        // The index maps to a column and a row of three columns: index 4 is column 1, row 1, and
        // index 3 is column 0, row 1, which is where the add cell sits when there are three
        // screens.
        return grid(launcher).getChildAtCell(index % 3, index / 3);
    }

    private static int[] center(Launcher launcher, View v) {
        // Starts at half the view's size in the view's own coordinates; the drag layer then
        // converts that into its own frame, the frame that touch is given.
        int[] xy = {v.getWidth() / 2, v.getHeight() / 2};
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(v, xy);
        return xy;
    }

    /** Presses on a view, long-presses it and moves the drag, as a finger does, onto target. */
    private static void drag(Launcher launcher, View view, View longPressed, View target) {
        // The press lands at the center of view, but the long press goes to longPressed, which may
        // be a child of view such as a preview's item_content.
        int[] from = center(launcher, view);
        touch(launcher, MotionEvent.ACTION_DOWN, from);
        assertTrue(longPressed.performLongClick());
        // The first 10-pixel move after the long press starts the drag proper.
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {from[0] + 10, from[1] + 10});
        // A drag that starts over the strip of desktop pages zooms the thumbnail under it, which
        // moves the others; the target is found once that has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The target's center is read only after the idle, because the zoom described above may
        // have moved it.
        int[] to = center(launcher, target);
        // The drag arrives from 10 pixels above the target, then rests on it for 300 ms. A
        // one-pixel move and another pause follow, so the target sees a hover that lasts before
        // the release at that same point.
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {to[0], to[1] - 10});
        touch(launcher, MotionEvent.ACTION_MOVE, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {to[0] + 1, to[1]});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(launcher, MotionEvent.ACTION_UP, new int[] {to[0] + 1, to[1]});
        // The drop's animations and database writes are given time to run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    @Test
    public void openFromSettingsShowsAPreviewPerScreenAndATapGoesThere() {
        // get() gives the running Launcher activity from its controller.
        Launcher launcher = startLauncher().get();
        // The workspace_effect entry is the one that opens screen edit, as the assertions below
        // show.
        clickSetting(R.string.workspace_effect);

        ScreenEdit edit = launcher.getScreenEdit();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.INVISIBLE, launcher.getWorkspace().getVisibility());
        ShortcutsContainer cells = grid(launcher).getShortcutsAndWidgets();
        // There is one preview for each of the three desktop screens, plus the add cell.
        assertEquals(3 + 1, cells.getChildCount());
        assertNotNull(cell(launcher, 3).findViewById(R.id.preview_add_btn));
        // The entry is counted for the screen-edit reminder.
        assertEquals(1, launcher.getSharedPreferences("intelligent_reminder", Context.MODE_PRIVATE)
                .getInt(launcher.getString(R.string.mi_screenedit_by_misetting), 0));

        // A tap on the preview body of screen 2 leaves screen edit for that page.
        cell(launcher, 2).findViewById(R.id.item_content).performClick();
        settle();
        assertEquals(2, launcher.getWorkspace().getCurrentPage());
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
        assertEquals(View.GONE, edit.getVisibility());
        // The page indicator lights the dot of the page turned to.
        DotPageIndicator dots = (DotPageIndicator) launcher.findViewById(R.id.workspaceIndicator);
        // The dot is checked through the resource its background drawable was created from.
        assertEquals(R.drawable.dot_navigation_point_focus,
                shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());

        // The second entry shows the tip on screen editing, once.
        TextView tip = (TextView) launcher.getGuideView();
        assertEquals(View.GONE, tip.getVisibility());
        // After the first entry the tip stays hidden; the second entry shows it with the reminder
        // text.
        clickSetting(R.string.workspace_effect);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(launcher.getString(R.string.screen_edit_reminder), tip.getText().toString());
        // A tap on the tip dismisses it, and the third entry leaves it hidden.
        tip.performClick();
        clickSetting(R.string.workspace_effect);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void backLeavesScreenEditThenTheDesktopStays() {
        Launcher launcher = startLauncher().get();
        LauncherHelper.enterScreenEdit(launcher);
        // Gives the enter animation time to finish before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The first back only leaves screen edit; the second one, on the plain desktop, must not
        // finish the activity.
        launcher.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
        assertEquals(View.GONE, launcher.getScreenEdit().getVisibility());
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
    }

    /** Taps the delete button of a screen's preview and answers the dialog that asks. */
    private static void deleteAndAnswer(Launcher launcher, int screen, int button) {
        cell(launcher, screen).findViewById(R.id.item_del).performClick();
        // The dialog is the most recent AlertDialog shown; it must be open before a button is
        // pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // The button's handling is run through the main looper. The dialog must be closed
        // afterwards, whichever button was chosen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void addDeleteReorderScreensAndSetTheHomeScreen() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        // Rows 1 and 2 are the ids that savedScreen reads back below: Mail on screen 0 and Camera
        // on screen 2.
        saveShortcut(1, "com.example.mail", -100, 0, 0, 0);
        saveShortcut(2, "com.example.camera", -100, 2, 0, 0);
        Launcher launcher = startLauncher().get();
        BGWorkspace workspace = launcher.getWorkspace();
        LauncherHelper.enterScreenEdit(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Adding a page takes the count from 3 to 4 in the workspace and in the stored preference,
        // and the add cell moves on to index 4.
        cell(launcher, 3).findViewById(R.id.preview_add_btn).performClick();
        assertEquals(4, workspace.getChildCount());
        assertEquals(4, LauncherPreferences.getDesktopScreens(launcher));
        assertNotNull(cell(launcher, 4).findViewById(R.id.preview_add_btn));

        // Screen 2 holds an icon: deleting it asks first, and Cancel keeps it.
        deleteAndAnswer(launcher, 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, workspace.getChildCount());
        assertEquals(2, savedScreen(2));
        // With OK the page goes, and Camera's row goes with it, so savedScreen(2) is -1; the grid
        // is back to three previews plus the add cell.
        deleteAndAnswer(launcher, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, workspace.getChildCount());
        assertEquals(-1, savedScreen(2));
        assertEquals(3 + 1, grid(launcher).getShortcutsAndWidgets().getChildCount());

        // Screen 0 dragged to the third cell: its page and its icon move to screen 2.
        CellLayout first = workspace.getScreen(0);
        View preview = cell(launcher, 0);
        drag(launcher, preview, preview.findViewById(R.id.item_content), cell(launcher, 2));
        // Moving index 0 to index 2 turns the order [P0, P1, P2] into [P1, P2, P0]. That is why
        // Mail's row is now saved on screen 2, and why home screen P1 is now index 0.
        assertEquals(first, workspace.getScreen(2));
        assertEquals(2, savedScreen(1));

        // The home screen (1) moved along to 0; the moved page becomes the home screen.
        assertEquals(0, workspace.getDefaultPage());
        // The set button on the preview at index 2 changes both the workspace's default page and
        // the stored default screen.
        cell(launcher, 2).findViewById(R.id.item_set).performClick();
        assertEquals(2, workspace.getDefaultPage());
        assertEquals(2, LauncherPreferences.getDefaultScreen(launcher));
    }

    /** The main menu shown in its edit mode, with the strip of desktop pages. */
    private static MiAllAppBatchProcess menuEditMode(Launcher launcher) {
        // Each step settles before the next, so the strip is laid out before the tests read its
        // thumbnails.
        launcher.showAllApps();
        settle();
        launcher.enterMenuEditMode();
        settle();
        return launcher.getBatchProcess();
    }

    /**
     * A depth-first search that returns the first shown TextView, in child order, whose text
     * equals the title exactly, or null. Hidden views with the same text are passed over.
     */
    private static View menuIcon(View v, String title) {
        if (v instanceof TextView && v.isShown()
                && title.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = menuIcon(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dropOnThumbnail(Launcher launcher, String title, int index) {
        // The icon itself takes the long press, and the drag ends on the thumbnail at that index
        // in the strip.
        View icon = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), title);
        ViewGroup thumbnails =
                (ViewGroup) launcher.getBatchProcess().findViewById(R.id.scroll_container);
        drag(launcher, icon, icon, thumbnails.getChildAt(index));
    }

    /** Desktop page 2 made full: its 4 x 4 cells hold icons. */
    private static int fillPage2() {
        // Writes 16 favorites, ids 10 to 25, on screen 2 at cell (i % 4, i / 4); for example i = 5
        // goes to (1, 1) and i = 15 to (3, 3). It returns the count that bulkInsert reports, which
        // tests compare with rowsOnScreen(2).
        ContentValues[] fullPage = new ContentValues[16];
        for (int i = 0; i < fullPage.length; i++) {
            fullPage[i] = favorite(10 + i, 0, -100, 2, i % 4, i / 4);
            fullPage[i].put("intent", shortcutIntent("com.example.mail").toUri(0));
        }
        return RuntimeEnvironment.getApplication().getContentResolver()
                .bulkInsert(FavoritesProviderContract.favoritesSilentUri, fullPage);
    }

    @Test
    public void newAppDroppedOnAFullPageThumbnailStaysAtItsShownCell() {
        installApp("com.example.camera", "Camera");
        installApp("com.example.mail", "Mail");
        // Page 2 is already full when the launcher starts.
        fillPage2();
        Launcher launcher = startLauncher().get();
        launcher.showAllApps();
        settle();
        // A long press on Camera, let go in place, puts the menu in edit mode.
        View camera = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), "Camera");
        drag(launcher, camera, camera, camera);
        View mail = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), "Mail");
        CellLayout.LayoutParams at = (CellLayout.LayoutParams) mail.getLayoutParams();
        // The cell is recorded before the drop, with a screen 0 in front, so it compares with the
        // list that appPlace returns.
        List<Integer> shown = List.of(0, at.cellX, at.cellY);

        dropOnThumbnail(launcher, "Mail", 2);
        // The full page refuses the drop, and the refusal shows as an out-of-space toast.
        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
        // Looked up again instead of reused, so the assertion reads whichever view the menu shows
        // after the drop.
        mail = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), "Mail");
        at = (CellLayout.LayoutParams) mail.getLayoutParams();
        assertEquals(shown, List.of(0, at.cellX, at.cellY));
        assertEquals(shown, appPlace("com.example.mail"));
    }

    @Test
    public void appsDroppedOnPageThumbnailsInMenuEditMode() {
        installApp("com.example.notes", "Notes");
        int fullPage = fillPage2();
        // Mail is third on the menu's first page; Notes sits in its bottom row, under the strip of
        // desktop pages, over the thumbnail of page 1.
        for (int i = 0; i < 13; i++) {
            String app = i == 2 ? "com.example.mail" : "com.example.app" + i;
            installApp(app, i == 2 ? "Mail" : "App" + i);
            saveApp(app, 0, i % 4, i / 4);
        }
        saveApp("com.example.notes", 0, 1, 3);
        Launcher launcher = startLauncher().get();
        MiAllAppBatchProcess strip = menuEditMode(launcher);
        ViewGroup thumbnails = (ViewGroup) strip.findViewById(R.id.scroll_container);
        // Three desktop page thumbnails plus one more; a drop on that last one, index 3, adds a
        // fourth page further down.
        assertEquals(3 + 1, thumbnails.getChildCount());

        // From the bottom row the drag starts over the strip and never enters the menu's pages;
        // it lands like one from any other row.
        dropOnThumbnail(launcher, "Notes", 1);
        CellLayout page = launcher.getWorkspace().getScreen(1);
        // Notes becomes the first child of desktop page 1, with one saved row there; Mail then
        // becomes the second child, with two rows.
        assertEquals("Notes", ((TextView) page.getShortcutsAndWidgets().getChildAt(0)).getText().toString());
        assertEquals(1, rowsOnScreen(1));

        dropOnThumbnail(launcher, "Mail", 1);
        assertEquals("Mail", ((TextView) page.getShortcutsAndWidgets().getChildAt(1)).getText().toString());
        assertEquals(2, rowsOnScreen(1));

        // A full page's thumbnail refuses the app, which stays at its cell in the menu.
        dropOnThumbnail(launcher, "Mail", 2);
        // The full page keeps exactly the rows that fillPage2 inserted.
        assertEquals(fullPage, rowsOnScreen(2));
        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
        View mail = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), "Mail");
        CellLayout.LayoutParams at = (CellLayout.LayoutParams) mail.getLayoutParams();
        // Mail is still at (2, 0), its seeded place for i = 2, both in the view and in its saved
        // row.
        assertEquals(List.of(2, 0), List.of(at.cellX, at.cellY));
        assertEquals(List.of(0, 2, 0), appPlace("com.example.mail"));

        dropOnThumbnail(launcher, "Mail", 3);
        assertEquals(4, launcher.getWorkspace().getChildCount());
        assertEquals(4 + 1, thumbnails.getChildCount());
    }

    @Test
    public void pickedEffectIsStoredAndTheDesktopUsesIt() {
        Launcher launcher = startLauncher().get();
        // The key_workspace_effeck entry opens the effect grid over the launcher.
        clickSetting(R.string.key_workspace_effeck);
        ViewGroup effects = (ViewGroup) launcher.findViewById(R.id.mifavor_effect_grid);
        assertTrue(effects.isShown());

        // A tap on the third effect both stores type 2 and sets it on the workspace at once.
        effects.getChildAt(2).performClick();
        assertEquals(2, LauncherPreferences.getEffectType(launcher));
        assertEquals(2, launcher.getWorkspace().mTransitionEffect);

        // Back closes the effect grid.
        launcher.onBackPressed();
        assertEquals(false, effects.isShown());
    }

    @Test
    public void aStripOfFiveThumbnailsHasNoSecondScrollPage() {
        // The user has added a fourth desktop page.
        LauncherPreferences.setDesktopScreens(RuntimeEnvironment.getApplication(), 4);
        installApp("com.example.mail", "Mail");
        Launcher launcher = startLauncher().get();
        MiAllAppBatchProcess strip = menuEditMode(launcher);
        ViewGroup thumbnails = (ViewGroup) strip.findViewById(R.id.scroll_container);
        assertEquals(4 + 1, thumbnails.getChildCount());
        PageHorizontalScrollView scroll = (PageHorizontalScrollView) strip.findViewById(R.id.all_app_scrollview);

        // An app dragged to the strip's right end and held there asks it for its next page.
        View mail = menuIcon(launcher.findViewById(R.id.mifavor_apps_content), "Mail");
        int[] from = center(launcher, mail);
        touch(launcher, MotionEvent.ACTION_DOWN, from);
        assertTrue(mail.performLongClick());
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {from[0] + 10, from[1] + 10});
        // x is two pixels in from the drag layer's right edge; y is the height of the last
        // thumbnail's center.
        int[] end = {launcher.getDragLayer().getWidth() - 2, center(launcher, thumbnails.getChildAt(4))[1]};
        touch(launcher, MotionEvent.ACTION_MOVE, new int[] {end[0] - 10, end[1]});
        touch(launcher, MotionEvent.ACTION_MOVE, end);
        // The drag is held at the edge for two seconds, long enough for any request for the next
        // page to be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Five thumbnails fill one scroll page; there is no next one.
        assertEquals(1, scroll.getPageNumber());
        // The drag goes back to where it started and is released there, so it does not end on a
        // thumbnail.
        touch(launcher, MotionEvent.ACTION_MOVE, from);
        touch(launcher, MotionEvent.ACTION_UP, from);
        settle();
    }
}
