package com.torredex.upgrade.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;
import com.torredex.upgrade.model.UpgradeState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import server.UpgradeServer;

/**
 * Updating: the apk downloads with progress; "cancel update" pauses it and "update" resumes from
 * where it stopped; "install" hands the downloaded file to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpgradeServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("upgrade.server");
        UpdateManager.getInstance().reset();
    }

    private static String progress(LcherUpgradeActivity activity) {
        return ((TextView) activity.findViewById(R.id.percent_text)).getText().toString();
    }

    private static void waitUntil(LcherUpgradeActivity activity, String what, java.util.concurrent.Callable<Boolean> done)
            throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + "; progress " + progress(activity));
    }

    @Test
    public void downloadsPausesResumesAndInstalls() throws Exception {
        byte[] apk = new byte[256 * 1024];
        new Random(3).nextBytes(apk);
        File data = folder.newFolder("upgrade");
        new File(data, "apk").mkdir();
        Files.write(new File(data, "apk/launcher.apk").toPath(), apk);
        Files.write(new File(data, "check.json").toPath(), ("[{\"versionCode\":2,\"versionName\":\"1.1\",\"size\":"
                + apk.length + ",\"downloadUrl\":\"{base}/apk/launcher.apk\"}]").getBytes(StandardCharsets.UTF_8));
        server = new UpgradeServer(data, 0).start();
        server.setChunkDelay(5);
        System.setProperty("upgrade.server", server.getBaseUrl());
        final LcherUpgradeActivity activity = UpgradeCheckTest.open();
        assertTrue(activity.updatable);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.update_launcher));
        waitUntil(activity, "progress", () -> progress(activity).endsWith("K/256K") && !progress(activity).startsWith("0K"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.cancel_update));
        assertFalse(UpdateManager.getInstance().isDownloading());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        final String paused = progress(activity);
        File[] parts = activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, parts.length);
        long part = parts[0].length();
        assertTrue("paused at " + part, part > 0 && part < apk.length);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, progress(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.update_launcher));
        waitUntil(activity, "the download", () -> activity.updateInfo.getApkPath() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("256K/256K", progress(activity));
        assertTrue(server.getRequests().contains("apk/launcher.apk bytes=" + part + "-"));
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.updateInfo.getApkPath()).toPath()));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.complete_update));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(activity.updateInfo.getApkPath())), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(UpgradeState.APK_INSTALLING, activity.updateInfo.getState());
    }
}
