/*
 * Drives the real Launcher activity under Robolectric with native graphics to check what the user
 * sees and does. It covers icons placed on their saved cells, a tap launching the shortcut's app,
 * swipes snapping between pages and wrapping when cycling is on, and the transition effect
 * altering the drawn frame. Touches are built as MotionEvents sent to the workspace. The scroller
 * is advanced by idling the main looper in fixed steps and calling computeScroll after each step.
 * Rendering mid-scroll frames into bitmaps lets two drawings be compared pixel for pixel.
 */
package com.android.launcher2;

import static com.android.launcher2.LauncherTestSupport.installApp;
import static com.android.launcher2.LauncherTestSupport.saveShortcut;
import static com.android.launcher2.LauncherTestSupport.settle;
import static com.android.launcher2.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.DotPageIndicator;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGWorkspace;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    /** The test lays out its own desktop and dock. */
    @Before
    public void ownLayout() {
        LauncherTestSupport.clearDesktop();
    }


    /**
     * Casts the child at the cell to BubbleTextView, so it throws if that cell holds a folder or a
     * widget.
     */
    private static BubbleTextView iconAt(Launcher launcher, int screen, int x, int y) {
        CellLayout page = launcher.getWorkspace().getScreen(screen);
        return (BubbleTextView) page.getChildAtCell(x, y);
    }

    @Test
    public void desktopShowsSavedItemsOnTheirCells() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.camera", "Camera");
        // Puts mail on screen 0 at (1, 2) and camera on screen 1 at (0, 0), both in the desktop
        // container.
        saveShortcut(1, "com.example.mail", -100, 0, 1, 2);
        saveShortcut(2, "com.example.camera", -100, 1, 0, 0);
        Launcher launcher = startLauncher().get();

        assertEquals("Mail", iconAt(launcher, 0, 1, 2).getText().toString());
        assertEquals("Camera", iconAt(launcher, 1, 0, 0).getText().toString());
    }

    @Test
    public void tapOnAnIconStartsItsApp() {
        installApp("com.example.mail", "Mail");
        saveShortcut(1, "com.example.mail", -100, 0, 0, 0);
        Launcher launcher = startLauncher().get();

        iconAt(launcher, 0, 0, 0).performClick();
        // Robolectric records the intent the click started, and its component names the shortcut's
        // class.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.mail.Main", started.getComponent().getClassName());
    }

    /**
     * Sends a horizontal drag at mid-height: a down at fromX, five moves 10 ms apart, and an up at
     * 60 ms. From 0.9w to 0.1w the moves land at 0.74w, 0.58w, 0.42w, 0.26w and 0.1w. Twenty
     * rounds of 100 ms idling with computeScroll then give the snap animation two seconds of
     * simulated time.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.computeScroll();
        }
    }

    @Test
    public void swipeSnapsToTheNextPageAndWrapsWhenCycling() {
        ActivityController<Launcher> controller = startLauncher();
        Launcher launcher = controller.get();
        // Cyclic screens switched on in the settings take effect when the desktop comes back.
        RuntimeEnvironment.getApplication().getSharedPreferences("launcher.preferences.local_preference", 0)
                .edit().putBoolean("key_screen_cycle", true).commit();
        // Without this pause and resume the launcher would not yet see the cycle setting just
        // written.
        controller.pause().resume();
        BGWorkspace workspace = launcher.getWorkspace();
        int pages = workspace.getChildCount();
        // Starting on the last page, a swipe toward the next page can reach page 0 only by
        // wrapping.
        workspace.setCurrentPage(pages - 1);
        settle();

        float w = workspace.getWidth();
        // The finger moves from 90% to 10% of the width, a drag toward the next page.
        swipe(workspace, w * 0.9f, w * 0.1f);
        assertEquals(0, workspace.getCurrentPage());
        // The page indicator's dot of the new page is the one shown as current.
        DotPageIndicator dots = (DotPageIndicator) launcher.findViewById(R.id.workspaceIndicator);
        // Robolectric's shadow drawable records which resource it was created from, which
        // identifies the focused dot.
        assertEquals(R.drawable.dot_navigation_point_focus,
                shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // A second swipe continues forward from page 0 to page 1.
        swipe(workspace, w * 0.9f, w * 0.1f);
        assertEquals(1, workspace.getCurrentPage());
    }

    @Test
    public void savedEffectChangesHowPagesAreDrawn() {
        installApp("com.example.mail", "Mail");
        // Places shortcuts at cellX 3 on page 0 and at cellX 0 on page 1, so both pages have
        // visible content in a frame scrolled halfway between them.
        saveShortcut(1, "com.example.mail", -100, 0, 3, 1);
        saveShortcut(2, "com.example.mail", -100, 1, 0, 1);
        Launcher launcher = startLauncher().get();
        Bitmap plain = drawMidScroll(launcher.getWorkspace());
        BGWorkspace workspace = launcher.getWorkspace();
        // The plain bitmap is drawn with whatever effect the launcher starts with. Effect 2 is
        // then expected to change the same mid-scroll frame.
        launcher.setTransitionEffect(2);
        Bitmap zoomed = drawMidScroll(workspace);
        assertFalse(plain.sameAs(zoomed));

        // The picked effect stays over page turns; random picks one anew at each turn.
        int home = workspace.getCurrentPage();
        turnTo(workspace, home + 1);
        assertTrue(zoomed.sameAs(drawMidScroll(workspace)));
        turnTo(workspace, home);
        assertTrue(zoomed.sameAs(drawMidScroll(workspace)));
        // Effect 1 picks anew at each turn, so up to ten round trips are tried in case a pick
        // repeats the previous effect.
        launcher.setTransitionEffect(1);
        Bitmap first = drawMidScroll(workspace);
        boolean changed = false;
        for (int i = 0; i < 10 && !changed; i++) {
            turnTo(workspace, home + 1);
            turnTo(workspace, home);
            changed = !first.sameAs(drawMidScroll(workspace));
        }
        assertTrue(changed);
    }

    /**
     * Snaps programmatically and runs the scroller for two seconds of simulated time. It fails at
     * once if the page was not reached.
     */
    private static void turnTo(BGWorkspace workspace, int page) {
        workspace.snapToPage(page);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            workspace.computeScroll();
        }
        assertEquals(page, workspace.getCurrentPage());
    }

    /**
     * Scrolls to half a page width, between pages 0 and 1, and renders into a fresh bitmap of the
     * workspace's size.
     */
    private static Bitmap drawMidScroll(BGWorkspace workspace) {
        workspace.scrollTo(workspace.getWidth() / 2, 0);
        Bitmap b = Bitmap.createBitmap(workspace.getWidth(), workspace.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // As the parent draws it: the content moved by the scroll.
        canvas.translate(-workspace.getScrollX(), 0);
        workspace.draw(canvas);
        return b;
    }
}
