/*
 * Exercises CyclePagedView's paging with a view of three blank 300 × 400 pages laid side by side,
 * page 2 starting at x = 600. Pages subclasses it only to call setDataIsReady in its constructor.
 * Tests move the view by calls (snapToPage, scrollRight, scrollLeft) or by synthetic touches from
 * drag. settle then advances the looper and calls computeScroll to finish the snap, and the tests
 * read the scroll position and current page. The cycling preference is read when the view is
 * built, so the test needing it writes the preference and builds the view again.
 */
package com.torredex.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tiuerang.qaxzscp.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CyclePagedViewTest {
    static class Pages extends CyclePagedView {
        Pages(Context context) {
            super(context);
            setDataIsReady();
        }
    }

    private Pages pages;

    @Before
    public void setUp() {
        layOutThreePages();
    }

    /** Three pages of 300 x 400, made as the view reads the preferences now. */
    private void layOutThreePages() {
        Context context = RuntimeEnvironment.getApplication();
        pages = new Pages(context);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(context));
        }
        // Exact 300 × 400 specs fix the page width behind every scroll value below. Idling the
        // main looper runs anything posted during layout before a test starts.
        pages.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 300, 400);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger put down at the first x, moved through the others and, if lifted, let go at the last;
     * the view is drawn after each event, as a device draws its frames.
     */
    private void drag(boolean lift, float... xs) {
        // All events share down time t, with event times 100 ms apart.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : lift && i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 100, action, xs[i], 200, 0);
            pages.dispatchTouchEvent(ev);
            ev.recycle();
            pages.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        }
    }

    /** Lets the snap run out, frame by frame, as drawing would. */
    private void settle() {
        // Twenty rounds of 50 ms give the snap one second of looper time, with computeScroll after
        // each round; a snap longer than that would leave the page still moving.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pages.computeScroll();
        }
    }

    @Test
    public void snapsToAPage() {
        // Page 2's left edge at 600 shows the side-by-side layout. After the snap, scrollX equals
        // that edge and isPageMoving is false.
        assertEquals(600, pages.getPageAt(2).getLeft());
        pages.snapToPage(2);
        // getNextPage reports the target at once, before any scrolling has happened.
        assertEquals(2, pages.getNextPage());
        settle();
        assertEquals(600, pages.getScrollX());
        assertEquals(2, pages.getCurrentPage());
        assertEquals(false, pages.isPageMoving());
    }

    @Test
    public void cyclesPastEitherEnd() {
        // With cycling on, scrolling right from the last page targets index 3, one past the end,
        // which settles as page 0 at scroll 0. Scrolling left from page 0 targets -1, which
        // settles as page 2 at 600.
        pages.setCycleScreen(true);
        pages.setCurrentPage(2);
        pages.scrollRight();
        assertEquals(3, pages.getNextPage());
        settle();
        assertEquals(0, pages.getCurrentPage());
        assertEquals(0, pages.getScrollX());

        pages.scrollLeft();
        assertEquals(-1, pages.getNextPage());
        settle();
        assertEquals(2, pages.getCurrentPage());
        assertEquals(600, pages.getScrollX());
    }

    @Test
    public void dragToTheLeftGoesToTheNextPage() {
        // The finger goes from 250 to 100, 150 px or half a page to the left, and lifts; the snap
        // lands on page 1 at scrollX 300.
        drag(true, 250, 230, 180, 130, 100);
        settle();
        assertEquals(1, pages.getCurrentPage());
        assertEquals(300, pages.getScrollX());
    }

    @Test
    public void withCyclingSetADragBeforeTheFirstPageShowsTheLastOnItsLeft() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("launcher.preferences.local_preference", Context.MODE_PRIVATE).edit()
                .putBoolean(context.getString(R.string.key_screen_cycle), true).commit();
        layOutThreePages();
        // The finger moves right on page 0; past the touch slop the pages follow it.
        drag(false, 50, 70, 120, 170);
        // The scroll ends at -50, so the view shows the 50 px left of page 0, where the last page
        // is drawn.
        assertEquals(-50, pages.getScrollX());
        // The last page, drawn one width left of page 0, is measured there: its centre lies
        // 250 px left of the screen's, five sixths of a page.
        int screenCenter = 150 + pages.getScrollX();
        // screenCenter is 150 - 50 = 100. The last page, drawn from -300 to 0, has its centre at
        // -150, giving (100 - (-150)) / 300 = 250/300. Page 0's centre is 150, giving (100 - 150)
        // / 300 = -50/300, so the progress is the screen centre's offset from the page centre over
        // the page width.
        assertEquals(250 / 300f, pages.getScrollProgress(screenCenter, pages.getPageAt(2), 2), 0.001f);
        assertEquals(-50 / 300f, pages.getScrollProgress(screenCenter, pages.getPageAt(0), 0), 0.001f);
    }
}
