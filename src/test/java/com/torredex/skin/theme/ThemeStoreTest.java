/*
 * Drives the theme store screen under Robolectric against the local ThemeStoreServer that
 * ThemeStoreTestBase starts before each test. The first test checks the tab strip and waits for
 * Hot's first page. It then scrolls Hot's grid to the end and fires the idle scroll callback to
 * pull the second page, checks Free's prices, and switches to Newest by tapping its tab. The
 * second test opens the store while the server fails, expects the retry view and error tip, then
 * clears the failure and taps retry. Every wait goes through waitFor, which runs the main looper
 * so that background loads can post their results.
 */
package com.torredex.skin.theme;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: open the theme store; the Hot, Free and Newest tabs load from the server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest extends ThemeStoreTestBase {

    @Test
    public void tabsLoadThemeListsWithPaging() throws Exception {
        ThemeGridActivity store = openStore();
        // The indicator's first child holds one TextView per tab, so its child count is the number
        // of tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) store.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("HOT", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("LOCAL", ((TextView) tabs.getChildAt(3)).getText().toString());

        // Hot: everything by downloads, 15 a page out of 18
        Fragment hot = tab(store, 0);
        // Fifteen of the server's eighteen Hot themes means the first page arrived, and the
        // progress layout must be hidden by then.
        waitFor("the first page of Hot", () -> grid(hot).getCount() == 15);
        assertFalse(visible(hot.getView().findViewById(R.id.progress_layout)));
        assertEquals("Blue Sky", nameAt(grid(hot), 0));
        assertEquals("Gold", nameAt(grid(hot), 1));

        // scrolling to the end of the grid asks for the next page
        AbsListView hotGrid = grid(hot);
        // Laid out at once, as the next frame would, then scrolled as a finger moves it, in or out
        // of touch mode.
        hotGrid.measure(View.MeasureSpec.makeMeasureSpec(hotGrid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(hotGrid.getHeight(), View.MeasureSpec.EXACTLY));
        hotGrid.layout(hotGrid.getLeft(), hotGrid.getTop(), hotGrid.getRight(), hotGrid.getBottom());
        // The loop stops once the last item is visible or the grid cannot scroll further down, so
        // it ends even when every item already fits on one screen.
        while (hotGrid.getLastVisiblePosition() < hotGrid.getCount() - 1 && hotGrid.canScrollList(1)) {
            hotGrid.scrollListBy(hotGrid.getHeight());
        }
        waitFor("the last item shown", () -> hotGrid.getLastVisiblePosition() == hotGrid.getCount() - 1);
        // The grid's scroll listener is read from AbsListView's private field and told directly
        // that scrolling went idle; the wait below expects the next page to follow this call.
        Field scrollListener = AbsListView.class.getDeclaredField("mOnScrollListener");
        scrollListener.setAccessible(true);
        ((AbsListView.OnScrollListener) scrollListener.get(hotGrid))
                .onScrollStateChanged(hotGrid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 18 is all of Hot: the 15 of the first page plus the 3 left.
        waitFor("the second page of Hot", () -> grid(hot).getCount() == 18);

        // Free: the free themes only
        Fragment free = tab(store, 1);
        // All 14 Free items must show the price label "Free".
        waitFor("Free", () -> grid(free).getCount() == 14);
        for (int i = 0; i < 14; i++) {
            assertEquals("Free", ((TextView) grid(free).getAdapter().getView(i, null, grid(free))
                    .findViewById(R.id.theme_price)).getText().toString());
        }

        // Newest: tapping its tab shows it, newest first
        tabs.getChildAt(2).performClick();
        // The tap must move the pager to position 2 and mark that tab view selected.
        assertEquals(2, ((ViewPager) store.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        // The pager makes the Newest page only when asked, so the condition checks that the
        // fragment and its view exist before reading the grid.
        waitFor("Newest", () -> tab(store, 2) != null && tab(store, 2).getView() != null
                && grid(tab(store, 2)).getCount() == 15);
        assertEquals("Onyx", nameAt(grid(tab(store, 2)), 0));
    }

    @Test
    public void serverErrorShowsRetryAndRetryLoads() throws Exception {
        // Set before the store opens, so its very first Hot request fails.
        server.setFailing(true);
        ThemeGridActivity store = openStore();
        Fragment hot = tab(store, 0);
        // The same retry view is read again after the tap, so it is looked up once here.
        View retry = hot.getView().findViewById(R.id.page_load_refresh);
        waitFor("the retry button", () -> visible(retry));
        assertEquals(store.getString(R.string.page_loading_error),
                ((TextView) hot.getView().findViewById(R.id.page_load_tip)).getText().toString());
        assertEquals(0, grid(hot).getCount());

        server.setFailing(false);
        // The retry view must be hidden right after the tap, before the reload completes, which is
        // why that check comes before the wait.
        retry.performClick();
        assertFalse(visible(retry));
        waitFor("Hot after retry", () -> grid(hot).getCount() == 15);
        assertFalse(visible(hot.getView().findViewById(R.id.progress_layout)));
    }

    /**
     * Builds a fresh item view from the adapter instead of reading a laid-out child, so it works
     * for positions that are off screen.
     */
    static String nameAt(AbsListView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.theme_name))
                .getText().toString();
    }
}
