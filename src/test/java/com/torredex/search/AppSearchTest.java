/*
 * Drives the real Launcher through Robolectric. Apps are installed, some are moved into a
 * main-menu folder, and the search button is clicked. The intent it starts for a result is used to
 * build AppSearchActivity. Each test types a query into the SearchView, idles the main looper and
 * reads the filtered ListView. It then checks the titles listed, the activity a tap starts, or the
 * result a position button returns. That result is fed back to the Launcher so its main menu can
 * be seen turning to the app's page.
 */
package com.torredex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherTestSupport;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGAppsPagedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App search opened from the running Launcher's main menu: it lists the main menu's apps and the
 * apps in its folders, filters them as you type, starts a tapped app and hands the position of
 * one back to the Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {

    /**
     * Returns the component built as package plus ".Main"; the tests compare started and returned
     * components against exactly this name.
     */
    private static ComponentName install(String pkg, String label) {
        LauncherTestSupport.installApp(pkg, label);
        return new ComponentName(pkg, pkg + ".Main");
    }

    private static void settle() {
        LauncherTestSupport.settle();
    }

    private static Launcher startLauncher() {
        return LauncherTestSupport.startLauncher().get();
    }

    /**
     * Takes the intent from getNextStartedActivityForResult, so the same request intent can later
     * carry a result back to the Launcher.
     */
    private static AppSearchActivity openSearch(Launcher launcher) throws InterruptedException {
        launcher.findViewById(R.id.search_btn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class, started)
                .setup().get();
        // The list loads on the search's own background thread.
        for (int i = 0; i < 500 && search.adapter.getCount() == 0; i++) {
            // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each
            // round so results posted from the loader thread arrive. If the adapter is still
            // empty, the search is returned anyway and the later assertions fail.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return search;
    }

    /**
     * The query is set without submitting, and the looper is idled so the filter's result reaches
     * the list before it is read.
     */
    private static ListView type(AppSearchActivity search, String query) {
        ((SearchView) search.findViewById(R.id.app_searchview)).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) search.findViewById(R.id.searchList);
    }

    /**
     * Reads items from the adapter rather than child views, so matches beyond the visible rows
     * still count.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((AppSearchItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void findsAppsByTitleFullPinyinAndInitialsAlsoInsideFolders() throws Exception {
        install("com.example.qqmusic", "QQ音乐");
        install("com.example.weixin", "微信");
        ComponentName camera = install("com.example.camera", "相机");
        ComponentName maps = install("com.example.maps", "地图");
        Launcher launcher = startLauncher();
        // Camera and maps now sit only inside the folder, so the "xj" and "ditu" matches below
        // prove that folder contents are searched.
        launcher.getMainMenuPagedView().createFolderFromComponents(Arrays.asList(camera, maps), "工具");
        AppSearchActivity search = openSearch(launcher);

        // The four queries cover an exact title, full pinyin, initials of a folder app, and full
        // pinyin of a folder app; each must match exactly one item.
        assertEquals(Arrays.asList("QQ音乐"), titles(type(search, "QQ音乐")));
        assertEquals(Arrays.asList("微信"), titles(type(search, "weixin")));
        assertEquals(Arrays.asList("相机"), titles(type(search, "xj")));
        assertEquals(Arrays.asList("地图"), titles(type(search, "ditu")));
    }

    @Test
    public void tapOnAResultStartsTheApp() throws Exception {
        install("com.example.weixin", "微信");
        install("com.example.camera", "相机");
        AppSearchActivity search = openSearch(startLauncher());

        ListView list = type(search, "xiangji");
        // Taps the first visible row, which "xiangji" narrows to the camera app alone.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"),
                started.getComponent());
    }

    @Test
    public void positionButtonReturnsTheAppAndTheMainMenuTurnsToItsPage() throws Exception {
        // Sixteen apps fill the first page, so the Chinese-titled app sorts onto the second.
        for (int i = 0; i < 16; i++) {
            install("com.example.app" + i, "App" + i);
        }
        ComponentName weixin = install("com.example.weixin", "微信");
        Launcher launcher = startLauncher();
        BGAppsPagedView apps = launcher.getMainMenuPagedView();
        // Confirms the app starts on screen 1 while the menu shows page 0, so the final page
        // change can only come from the returned result.
        assertEquals(1, apps.findAppByComponent(weixin).screen);
        assertEquals(0, apps.getNextPage());
        AppSearchActivity search = openSearch(launcher);

        // "wx" matches 微信 by initials; its row's position button is pressed rather than the row
        // itself.
        type(search, "wx").getChildAt(0).findViewById(R.id.position_btn).performClick();

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("launcher.intent.action.ACTION_POSITION_APP", result.getAction());
        assertEquals(weixin, result.getParcelableExtra("package_name"));

        // Delivers the result against the original request intent, as the Launcher would receive
        // it from the finished search.
        shadowOf(launcher).receiveResult(search.getIntent(), Activity.RESULT_OK, result);
        assertEquals(1, apps.getNextPage());
    }

    @Test
    public void searchMatchingNothingShowsAnEmptyList() throws Exception {
        install("com.example.weixin", "微信");
        AppSearchActivity search = openSearch(startLauncher());

        ListView list = type(search, "zzz");

        assertEquals(0, list.getAdapter().getCount());
        // Checks child views too, so no stale row is left drawn once the adapter is empty.
        assertEquals(0, list.getChildCount());
    }
}
