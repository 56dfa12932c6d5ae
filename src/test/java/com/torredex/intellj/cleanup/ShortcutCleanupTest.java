package com.torredex.intellj.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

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

/**
 * Shortcut cleanup: the checked desktop shortcuts leave the desktop and the database; the list
 * closes once they are all handled.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCleanupTest {
    private static final Uri FAVORITES = Uri.parse("content://com.example.launcher.settings/favorites");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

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

    private void addShortcut(int id, ComponentName app, int cellX) {
        ContentValues values = new ContentValues();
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

    private boolean rowExists(int id) {
        Cursor c = resolver.query(FAVORITES, null, "_id=?", new String[] {String.valueOf(id)}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    @Test
    public void removesTheCheckedDesktopShortcuts() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        ComponentName music = new ComponentName("com.example.music", "com.example.music.Main");
        addShortcut(11, mail, 0);
        addShortcut(12, maps, 1);
        addShortcut(13, music, 2);
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        waitUntil("the desktop", () -> launcher.getWorkspace().getScreen(0).getChildAtCell(2, 0) != null);

        ArrayList<AppUsageDTO> shortcuts = new ArrayList<AppUsageDTO>();
        shortcuts.add(new AppUsageDTO(mail, -1, 0, 0, 0, 0, 0, -100));
        shortcuts.add(new AppUsageDTO(maps, -1, 0, 0, 0, 1, 0, -100));
        Bundle data = new Bundle();
        data.putString("intellj_type", CleanupAction.INTELLJ_CLEAN.name());
        data.putParcelableArrayList("short_cuts", shortcuts);
        final IntelljListActivity list = Robolectric.buildActivity(IntelljListActivity.class,
                new Intent("com.torredex.intelligent.cleanup.IntelljListActivity").putExtra("data_list", data))
                .setup().get();

        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete_shortcut));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the list to close", () -> list.isFinishing());

        assertNull(launcher.getWorkspace().getScreen(0).getChildAtCell(0, 0));
        assertNull(launcher.getWorkspace().getScreen(0).getChildAtCell(1, 0));
        assertNotNull(launcher.getWorkspace().getScreen(0).getChildAtCell(2, 0));
        waitUntil("the rows to go", () -> !rowExists(11) && !rowExists(12));
        assertEquals(true, rowExists(13));
    }
}
