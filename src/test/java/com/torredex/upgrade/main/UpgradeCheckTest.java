/*
 * Checks the upgrade screen against a local UpgradeServer that serves a check.json written for
 * each test. serve writes the JSON into a temporary folder, starts the server on port 0 and
 * publishes its base URL as the "upgrade.server" system property. open reports a connected Wi-Fi
 * network, launches LcherUpgradeActivity and waits for its check task to finish. tearDown stops
 * the server, clears the property and resets the UpdateManager singleton, so no result carries
 * over to the next test.
 */
package com.torredex.upgrade.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.UpgradeServer;

/**
 * The upgrade check against the stand-in upgrade server: a newer version shows its name, size
 * and notes; none shows "latest version" with the installed one; a server that is down shows the
 * network error.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    /**
     * JUnit deletes the folder and its files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpgradeServer server;

    @After
    public void tearDown() {
        // The server stays null when a test fails before serve runs.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("upgrade.server");
        // UpdateManager is a process-wide singleton, so its state is reset after every test.
        UpdateManager.getInstance().reset();
    }

    private void serve(String checkJson) throws Exception {
        // newFolder fails when the name already exists, so serve can run only once per test.
        File data = folder.newFolder("upgrade");
        Files.write(new File(data, "check.json").toPath(), checkJson.getBytes(StandardCharsets.UTF_8));
        server = new UpgradeServer(data, 0).start();
        System.setProperty("upgrade.server", server.getBaseUrl());
    }

    /** The screen on Wi-Fi (no traffic dialog), once its check has finished. */
    static LcherUpgradeActivity open() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        LcherUpgradeActivity activity = Robolectric.buildActivity(LcherUpgradeActivity.class,
                new Intent("intent.action.bluegodlauncher.LcherUpgradeActivity")).setup().get();
        // Loops while checkTask is non-null, at most 200 rounds of 20 ms (about four seconds),
        // then returns either way; a check still running leaves the assertions to fail.
        for (int i = 0; i < 200 && activity.checkTask != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(LcherUpgradeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionShowsItsNameSizeAndNotes() throws Exception {
        // A size of 1536 bytes shows as "1.5K" (1536 / 1024 = 1.5), and the summary is split at
        // "What is new:" into the app notes and the update notes.
        serve("[{\"packageName\":\"com.torredex.launcher\",\"versionCode\":2,\"versionName\":\"1.1\","
                + "\"size\":1536,\"summary\":\"A tidy home screen.What is new:Faster start.\","
                + "\"downloadUrl\":\"{base}/apk/launcher.apk\"}]");
        LcherUpgradeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.software_view).getVisibility());
        assertEquals("Version: 1.1", text(activity, R.id.software_version));
        assertEquals("Size: 1.5K", text(activity, R.id.software_size));
        assertEquals("A tidy home screen.", text(activity, R.id.app_introduction));
        assertEquals("Faster start.", text(activity, R.id.update_introduction));
        assertEquals(View.GONE, activity.findViewById(R.id.latest_btn).getVisibility());
    }

    @Test
    public void notesEndingAtTheMarkerShowNoUpdateNotes() throws Exception {
        // Nothing follows the marker, so the update notes are empty.
        serve("[{\"packageName\":\"com.torredex.launcher\",\"versionCode\":2,\"versionName\":\"1.1\","
                + "\"summary\":\"A tidy home screen.What is new:\"}]");
        LcherUpgradeActivity activity = open();
        assertEquals("A tidy home screen.", text(activity, R.id.app_introduction));
        assertEquals("", text(activity, R.id.update_introduction));
    }

    @Test
    public void noNewerVersionShowsTheInstalledOne() throws Exception {
        // A versionCode of 1 counts as no newer version here; the screen shows version 1.0 and
        // hides the update notes.
        serve("[{\"packageName\":\"com.torredex.launcher\",\"versionCode\":1,\"versionName\":\"1.0\"}]");
        LcherUpgradeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_btn).getVisibility());
        assertEquals("Version: 1.0", text(activity, R.id.software_version));
        assertEquals(View.GONE, activity.findViewById(R.id.update_introduction).getVisibility());
    }

    @Test
    public void aServerThatIsDownShowsTheNetworkError() throws Exception {
        serve("[]");
        // The server is stopped right after it starts, so the check's request to the published URL
        // fails.
        server.stop();
        LcherUpgradeActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_area).getVisibility());
        assertEquals(activity.getString(R.string.update_network_error), text(activity, R.id.empty_data));
    }
}
