/*
 * Drives the shortcut-cleanup list against a running Launcher. Each test writes desktop rows into
 * the favorites provider, starts the Launcher and polls until its workspace shows them. It then
 * opens IntelljListActivity with a bundle naming the apps and confirms the delete through the
 * options item and the dialog's positive button. Results are read both from the workspace's cells
 * and from the provider's rows; the rows are polled because they may leave later than the icons.
 * The desktop is loaded before the list opens, so the cell checks see icons the cleanup took away
 * rather than ones never placed.
 */
package com.torredex.intellj.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;
import com.torredex.intellj.model.CleanupAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shortcut cleanup: the checked desktop shortcuts leave the desktop and the database; the list
 * closes once they are all handled.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCleanupTest {
    /**
     * Every insert and query of this class goes through this one URI, so addShortcut and rowExists
     * always see the same table.
     */
    private static final Uri FAVORITES = Uri.parse("content://com.example.launcher.settings/favorites");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 10 ms and runs what
     * falls due, then sleeps 10 ms of real time so work on other threads can proceed. That gives
     * about 3 s of wall time and 3 s of looper time before the AssertionError names what was
     * awaited.
     */
    private static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Writes one 1 x 1 favorites row at (cellX, 0) on screen 0 with container -100 and item type
     * 0, the container the DTOs of openList also carry. The title is the component's short class
     * name and the intent is stored as a URI string from toUri(0).
     */
    private void addShortcut(int id, ComponentName app, int cellX) {
        ContentValues values = new ContentValues();
        // The fixed _id is what rowExists later looks the row up by.
        values.put("_id", id);
        values.put("title", app.getShortClassName());
        values.put("intent", new Intent(Intent.ACTION_MAIN).setComponent(app).toUri(0));
        values.put("container", -100);
        values.put("screen", 0);
        values.put("cellX", cellX);
        values.put("cellY", 0);
        values.put("spanX", 1);
        values.put("spanY", 1);
        values.put("itemType", 0);
        resolver.insert(FAVORITES, values);
    }

    /**
     * True when a row with this _id is in the provider; the cursor is closed in finally whatever
     * getCount does.
     */
    private boolean rowExists(int id) {
        Cursor c = resolver.query(FAVORITES, null, "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /** The cleanup list of these desktop shortcuts, on page 0 from cell (0, 0) on. */
    private static IntelljListActivity openList(ComponentName... apps) {
        // Each DTO is built from the app, -1, its position i among the apps and the same -100
        // container that addShortcut writes. The list goes under short_cuts in a bundle that rides
        // on the intent as data_list, with intellj_type holding INTELLJ_CLEAN's name; setup()
        // takes the activity through create, start and resume.
        ArrayList<AppUsageDTO> shortcuts = new ArrayList<AppUsageDTO>();
        for (int i = 0; i < apps.length; i++) {
            shortcuts.add(new AppUsageDTO(apps[i], -1, 0, 0, 0, i, 0, -100));
        }
        Bundle data = new Bundle();
        data.putString("intellj_type", CleanupAction.INTELLJ_CLEAN.name());
        data.putParcelableArrayList("short_cuts", shortcuts);
        return Robolectric.buildActivity(IntelljListActivity.class,
                new Intent("com.torredex.intelligent.cleanup.IntelljListActivity").putExtra("data_list", data))
                .setup().get();
    }

    /**
     * Mail, Maps and Music sit at cells 0, 1 and 2, and only Mail and Maps are offered. With
     * nothing unchecked both are removed: cells (0,0) and (1,0) empty, (2,0) keeps Music, rows 11
     * and 12 disappear and 13 stays.
     */
    @Test
    public void removesTheCheckedDesktopShortcuts() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        ComponentName music = new ComponentName("com.example.music", "com.example.music.Main");
        addShortcut(11, mail, 0);
        addShortcut(12, maps, 1);
        addShortcut(13, music, 2);
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Waits until cell (2,0) holds an icon, so the loader has bound the desktop before the
        // list opens.
        waitUntil("the desktop", () -> launcher.getWorkspace().getScreen(0).getChildAtCell(2, 0) != null);

        final IntelljListActivity list = openList(mail, maps);

        // The menu item only raises a confirmation; the click on its positive button is what
        // starts the removal.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete_shortcut));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list finishes once every offered row is handled, which ends the waiting here.
        waitUntil("the list to close", () -> list.isFinishing());

        assertNull(launcher.getWorkspace().getScreen(0).getChildAtCell(0, 0));
        assertNull(launcher.getWorkspace().getScreen(0).getChildAtCell(1, 0));
        assertNotNull(launcher.getWorkspace().getScreen(0).getChildAtCell(2, 0));
        // The provider rows are polled rather than checked once, since they may go later than the
        // workspace icons.
        waitUntil("the rows to go", () -> !rowExists(11) && !rowExists(12));
        assertEquals(true, rowExists(13));
    }

    /**
     * Unchecking Maps before deleting means only Mail goes, and the list stays open with Maps as
     * its single row. A second delete with nothing checked neither asks again nor removes
     * anything, but shows the ic_select_null hint.
     */
    @Test
    public void aShortcutLeftUncheckedStaysAndTheRemovedOneIsNotTakenAgain() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        addShortcut(11, mail, 0);
        addShortcut(12, maps, 1);
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        waitUntil("the desktop", () -> launcher.getWorkspace().getScreen(0).getChildAtCell(1, 0) != null);
        final IntelljListActivity list = openList(mail, maps);
        ListView rows = (ListView) list.findViewById(R.id.cleanup_list);
        // Clicking row 1's checkbox unchecks Maps, so rows start checked; this needs the ListView
        // to have laid out at least two child rows.
        rows.getChildAt(1).findViewById(R.id.checkbox).performClick();

        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete_shortcut));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the provider row and the adapter count are awaited; the count dropping from 2 to 1
        // shows the removed row left the list too.
        waitUntil("Mail to go", () -> !rowExists(11) && rows.getAdapter().getCount() == 1);
        // A further second of looper time lets any delayed finish run, so assertFalse on
        // isFinishing has weight.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.isFinishing());
        assertEquals(true, rowExists(12));

        // Nothing is checked now: no new question, just the hint.
        Dialog last = ShadowDialog.getLatestDialog();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete_shortcut));
        // The same dialog object is still the latest, which shows no new confirmation was created.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(list.getString(R.string.ic_select_null), ShadowToast.getTextOfLatestToast());
    }
}
