/*
 * Follows the first Hot theme from the store grid into its preview and checks the preview's name,
 * download count, two pages and dot indicator. It then downloads the theme and checks the buttons,
 * the file, the theme database and the server's counters. After the package is installed and
 * announced, the Local tab and a new preview must each show the theme once, with no copy added by
 * the earlier download. A second test stops the server and checks that closing a preview whose
 * pictures never arrived leaves the placeholder bitmaps unrecycled.
 */
package com.torredex.skin.theme;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.DotPageIndicator;
import com.tiuerang.qaxzscp.R;
import com.torredex.skin.database.ThemeDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import server.ThemeStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: preview a theme of the store, then download it when it is free. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewDownloadTest extends ThemeStoreTestBase {

    @Test
    public void previewAndDownloadFreeTheme() throws Exception {
        ThemeGridActivity store = openStore();
        Fragment hot = tab(store, 0);
        waitFor("Hot", () -> grid(hot).getCount() > 0);
        Intent intent = clickItem(store, hot, 0);
        // The intent's action names the preview activity; the intent is returned rather than
        // started.
        assertEquals("com.torredex.skin.theme.ThemePreViewActivity", intent.getAction());

        ThemePreViewActivity preview = openPreview(intent);
        assertEquals("Blue Sky", preview.theme.getName());
        assertEquals("Blue Sky", ((TextView) preview.findViewById(R.id.actionbar_theme_name)).getText().toString());
        // The count comes from the server's data; a finished download raises it to 981 below.
        assertEquals(preview.getString(R.string.twp_download_times, 980),
                ((TextView) preview.findViewById(R.id.twp_download_times)).getText().toString());

        // its two pages and their dots
        waitFor("the previews", () -> preview.theme.getOpenCount() == 2);
        ViewPager pages = (ViewPager) preview.findViewById(R.id.vPager);
        assertEquals(2, pages.getAdapter().getCount());
        DotPageIndicator dots = (DotPageIndicator) preview.findViewById(R.id.themeIndicator);
        assertTrue(visible(dots));
        assertEquals(2, dots.getChildCount());
        pages.setCurrentItem(1);
        // After moving to page 1, dot 1 uses the focus drawable and dot 0 the normal one;
        // getCreatedFromResId tells which resource each background was made from.
        assertEquals(R.drawable.dot_navigation_point_focus, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_navigation_point_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // download: progress, done, saved, counted
        assertTrue(preview.confirmButton.isEnabled());
        assertEquals(preview.getString(R.string.theme_confirm_download), preview.confirmButton.getText().toString());
        preview.confirmButton.performClick();
        // The state changes as soon as the button is clicked, before any bytes arrive.
        assertEquals(DownloadState.DOWNLOADING, preview.theme.getState());
        assertTrue(visible(preview.progressBar));
        assertFalse(visible(preview.confirmButton));

        // The confirm button coming back is the sign that the download has finished.
        waitFor("the download", () -> visible(preview.confirmButton));
        assertEquals(preview.getString(R.string.theme_confirm_use), preview.confirmButton.getText().toString());
        assertFalse(visible(preview.progressBar));
        // The inner bar keeps its final value of 100 even though its layout is hidden.
        assertEquals(100, ((ProgressBar) preview.progressBar.findViewById(R.id.progressBar)).getProgress());
        assertEquals(preview.getString(R.string.twp_download_times, 981),
                ((TextView) preview.findViewById(R.id.twp_download_times)).getText().toString());
        File apk = new File(preview.theme.getLocalApkPath());
        // Equal lengths show that the whole apk was written to the local path.
        assertEquals(new File(ThemeStoreServer.DEFAULT_DATA, "apks/bluesky.apk").length(), apk.length());

        assertEquals(DownloadState.DOWNLOADED, preview.theme.getState());
        assertEquals("com.zte.launcher.theme.bluesky", preview.theme.getPackageName());
        ThemeInfo saved = null;
        // The database is scanned for theme id 1, the same id whose download count the server is
        // asked for below.
        for (ThemeInfo info : (List<ThemeInfo>) ThemeDatabase.getInstance().queryAllThemes()) {
            if (info.getThemeId() == 1) {
                saved = info;
            }
        }
        assertNotNull(saved);
        assertEquals(DownloadState.DOWNLOADED, saved.getState());
        assertEquals("com.zte.launcher.theme.bluesky", saved.getPackageName());
        assertEquals(2, saved.getTags().size());

        // The count reaches the server after the download finishes, so the test polls for it.
        waitFor("the download count", () -> server.getDownloadCount(1) == 1);
        // Exactly one request for the apk means the download was not retried.
        assertEquals(1, server.getRequestCount("/apks/bluesky.apk"));

        // its package installed: Local lists it once, and its preview shows its two pictures once
        installTheme("bluesky");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.zte.launcher.theme.bluesky")));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment local = openTab(store, 3);
        // Two cells: Blue Sky and Default, with Blue Sky listed only once.
        assertEquals(2, grid(local).getCount());
        ThemePreViewActivity installed = openPreview(clickItem(store, local, positionOf(grid(local), "Blue Sky")));
        assertEquals(2, ((ViewPager) installed.findViewById(R.id.vPager)).getAdapter().getCount());
    }

    @Test
    public void previewClosedWithoutItsPicturesLeavesPlaceholdersWhole() throws Exception {
        ThemeGridActivity store = openStore();
        Fragment hot = tab(store, 0);
        waitFor("Hot", () -> grid(hot).getCount() > 0);
        // the server gone: the pages keep the placeholder or the error picture, which the store's
        // grid shows too, then are closed
        server.stop();
        // The two bitmaps are read before the preview opens; the isRecycled check below shows that
        // closing the preview did not recycle them.
        BitmapDrawable[] shown = {(BitmapDrawable) app.getResources().getDrawable(R.drawable.skin_empty),
                (BitmapDrawable) app.getResources().getDrawable(R.drawable.skin_load_error)};
        // The preview is opened and closed in one chain, without waiting for pictures that cannot
        // arrive.
        Robolectric.buildActivity(ThemePreViewActivity.class, clickItem(store, hot, 0)).setup().pause().stop().destroy();
        assertFalse(shown[0].getBitmap().isRecycled() || shown[1].getBitmap().isRecycled());
    }
}
