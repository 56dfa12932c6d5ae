/*
 * Follows a theme from installation to use and back again, using helpers inherited from
 * ThemeStoreTestBase. installTheme places a theme package, the store's Local tab or ThemeManager
 * applies it, and deliverBroadcasts hands the queued setting broadcast to its receiver. The tests
 * then read the stored package, name and themed resources back through ThemeUtils. Removal is
 * driven the same way: the package is dropped from the shadow package manager and
 * ACTION_PACKAGE_REMOVED is delivered. The restart and the wallpaper are read from shadows, so
 * they are checked without ending the test process.
 */
package com.torredex.skin.theme;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.launcher2.Launcher;
import com.tiuerang.qaxzscp.R;
import com.torredex.settings.BGSettingActivity;
import com.torredex.theme.drawable.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.android.launcher2.ShadowWallpaperManagerSdk35;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import server.ThemeStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: apply an installed theme from its preview. The setting broadcast reaches ReceiverDispatcher,
 * which applies the theme; the launcher's themed drawables and texts then come from the theme
 * package, and removing the package falls back to the default theme (this app).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyThemeTest extends ThemeStoreTestBase {
    /**
     * Package name of the forest theme, shared by the tests that install it.
     */
    private static final String FOREST = "com.zte.launcher.theme.forest";

    @Test
    public void applyInstalledThemeAndFallBackWhenRemoved() throws Exception {
        installTheme("forest");
        // The launcher is set up before a theme is chosen, and at this point the stored theme is
        // still the default one.
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals("Default", ThemeUtils.getThemeName(app));

        ThemeGridActivity store = openStore();
        // Tab index 3 is Local, which lists installed packages. clickItem returns the intent
        // produced by the click on the Forest cell.
        Fragment local = openTab(store, 3);
        Intent intent = clickItem(store, local, positionOf(grid(local), "Forest"));
        assertEquals(FOREST, intent.getStringExtra("zte_theme_package"));

        ThemePreViewActivity preview = openPreview(intent);
        // The preview has one page for each of the two pictures in the theme package.
        assertEquals(2, preview.previewViews.size());
        assertEquals(preview.getString(R.string.theme_confirm_use), preview.confirmButton.getText().toString());
        preview.confirmButton.performClick();
        // The result code is compared as a literal; the preview sets it and finishes on the
        // confirm click.
        assertEquals(9999999, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
        assertEquals(DownloadState.USING, preview.theme.getState());
        // Only the first recorded broadcast is resolved. This checks that the package manager
        // routes it to ReceiverDispatcher before it is delivered.
        assertEquals("com.common.ReceiverDispatcher", app.getPackageManager().queryBroadcastReceivers(
                shadowOf(app).getBroadcastIntents().get(0), 0).get(0).activityInfo.name);
        // Nothing is applied before this delivery; the stored package name only changes once the
        // receiver has run.
        deliverBroadcasts();

        // applied by ReceiverDispatcher: stored, wallpaper set, launcher restarted
        assertEquals(FOREST, ThemeUtils.getThemePackageName(app));
        // wasKilled reads the shadow's record, so the kill does not end the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotNull(ShadowWallpaperManagerSdk35.wallpaper);
        assertEquals("Forest", ThemeUtils.getThemeName(app));
        // The drawable and the text color are both looked up by resource name in the applied
        // theme. The same color value in both shows that each lookup reached the Forest package.
        assertEquals(0xff2e7d32, colorOf(ThemeUtils.getDrawableByNameOr(app, "folder_bg", -1)));
        TextView label = new TextView(app);
        ThemeUtils.setTextColorByName(label, "mainmenu_icon_textcolor", R.color.white);
        assertEquals(0xff2e7d32, label.getCurrentTextColor());

        // the theme package removed: back to the default theme
        ShadowProcess.clearKilledProcesses();
        shadowOf(app.getPackageManager()).removePackage(FOREST);
        // The package is already gone from the package manager when the broadcast arrives, as it
        // would be after a real uninstall.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + FOREST)));
        deliverBroadcasts();
        assertEquals(app.getPackageName(), ThemeUtils.getThemePackageName(app));
        assertEquals("Default", ThemeUtils.getThemeName(app));
        // thumbnail0 now resolves from this app's own resources, the default theme.
        assertEquals(0xff33b5e5, colorOf(ThemeUtils.getDrawableByNameOr(app, "thumbnail0", -1)));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A stored theme that can no longer be read: an installed one removed while the app missed
     * the broadcast, and one applied from its apk file, which this platform's parser cannot read.
     * The settings show the default theme, which is stored again.
     */
    @Test
    public void unreadableStoredThemeFallsBackToTheDefault() throws Exception {
        installTheme("forest");
        // This ThemeUtils is the one in the model package, not the drawable ThemeUtils imported
        // above. The setting is broadcast directly, with no store or preview involved.
        com.torredex.skin.model.ThemeUtils.broadcastThemeSetting(FOREST);
        deliverBroadcasts();
        assertEquals(FOREST, ThemeUtils.getThemePackageName(app));
        // No removal broadcast is delivered, so the stored package still names FOREST until the
        // settings screen reads it.
        shadowOf(app.getPackageManager()).removePackage(FOREST);
        // Reading the theme summary is what finds the stored package unreadable and stores the
        // default again, as the next line checks.
        assertEquals("Default", settingsThemeSummary());
        assertEquals(app.getPackageName(), ThemeUtils.getThemePackageName(app));

        ThemeInfo blueSky = new ThemeInfo();
        blueSky.setPackageName("com.zte.launcher.theme.bluesky");
        blueSky.setSource(new File(ThemeStoreServer.DEFAULT_DATA, "apks/bluesky.apk").getAbsolutePath());
        new ThemeManager(app).applyTheme(blueSky);
        // applyTheme stores the package name even though the package cannot be read later; the
        // settings screen is what notices this and resets it.
        assertEquals(blueSky.getPackageName(), ThemeUtils.getThemePackageName(app));
        assertEquals("Default", settingsThemeSummary());
        assertEquals(app.getPackageName(), ThemeUtils.getThemePackageName(app));
    }

    private static CharSequence settingsThemeSummary() {
        // A fresh settings activity is built on each call, so its summary is computed from
        // whatever theme is stored at that moment.
        BGSettingActivity settings = Robolectric.buildActivity(BGSettingActivity.class).setup().get();
        return settings.findPreference(settings.getString(R.string.key_theme)).getSummary();
    }

    @Test
    public void previewOfAThemeRemovedMeanwhileCloses() throws Exception {
        installTheme("forest");
        ThemeGridActivity store = openStore();
        shadowOf(app.getPackageManager()).removePackage(FOREST);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + FOREST));
        // The removal is both sent through the application and handed to deliver, while the store
        // activity is still open.
        app.sendBroadcast(removed);
        deliver(removed);
        // still listed, its preview finds no pictures
        Fragment local = openTab(store, 3);
        // The preview is built directly rather than through openPreview so that the test can drive
        // its teardown itself.
        ActivityController<ThemePreViewActivity> preview = Robolectric.buildActivity(ThemePreViewActivity.class,
                clickItem(store, local, positionOf(grid(local), "Forest"))).setup();
        assertEquals(0, preview.get().previewViews.size());
        // Teardown runs on a preview that loaded no pictures, and it must not throw.
        preview.pause().stop().destroy();
    }

    @Test
    public void onlyTheLastAppliedStoreThemeIsInUse() throws Exception {
        // Maple downloaded, installed and applied: the launcher restarts into it
        ThemeGridActivity store = openStore();
        // Tab index 1 is Free; waitFor polls until its grid, filled from the server, has rows.
        Fragment free = tab(store, 1);
        waitFor("Free", () -> grid(free).getCount() > 0);
        ThemePreViewActivity maple = download(store, free, "Maple");
        installTheme("maple");
        // The ACTION_PACKAGE_ADDED broadcast is processed by idling the looper before the confirm
        // click, so the click applies the now-installed package.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.zte.launcher.theme.maple")));
        shadowOf(Looper.getMainLooper()).idle();
        maple.confirmButton.performClick();
        deliverBroadcasts();
        assertEquals("com.zte.launcher.theme.maple", ThemeUtils.getThemePackageName(app));
        // Statics are reset before the second store session within this test.
        resetStatics();

        // then Blue Sky applied: the Newest tab shows Maple downloaded, no longer in use
        ThemeGridActivity again = openStore();
        Fragment hot = tab(again, 0);
        waitFor("Hot", () -> grid(hot).getCount() > 0);
        // Blue Sky is downloaded and confirmed while Maple is the stored theme.
        download(again, hot, "Blue Sky").confirmButton.performClick();
        // Tab index 2 is Newest.
        AbsListView newest = grid(openTab(again, 2));
        waitFor("Newest", () -> newest.getCount() > 0);
        View cell = newest.getAdapter().getView(positionOf(newest, "Maple"), null, newest);
        assertEquals(app.getString(R.string.theme_downloaded),
                ((TextView) cell.findViewById(R.id.theme_downloaded)).getText().toString());
    }

    /** Opens the store theme's preview and downloads the theme; returns the preview. */
    private static ThemePreViewActivity download(ThemeGridActivity store, Fragment tab, String name) throws Exception {
        // The helper confirms only after both preview pictures are opened, then waits until the
        // theme's state reaches DOWNLOADED.
        ThemePreViewActivity preview = openPreview(clickItem(store, tab, positionOf(grid(tab), name)));
        waitFor("the previews", () -> preview.theme.getOpenCount() == 2);
        preview.confirmButton.performClick();
        waitFor("the download", () -> preview.theme.getState() == DownloadState.DOWNLOADED);
        return preview;
    }
}
