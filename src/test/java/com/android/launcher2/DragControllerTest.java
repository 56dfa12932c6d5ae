/*
 * Drives a DragControllerBase directly through a DragLayer with synthetic MotionEvents under
 * Robolectric, and checks what drop targets, a drag source and a drag scroller are told. setUp
 * places an icon and two Target views at fixed positions in the layer, registers both as drop
 * targets and the left one also as a drag listener. pickUpAndMove starts a drag from the icon and
 * carries it, then each test releases, moves away or waits. Every touch idles the main looper so
 * posted work runs before the assertions. The last test also checks that a second AppItem.setAlarm
 * replaces the first.
 */
package com.android.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A drag through the DragLayer's touches: picked up from an icon, moved over a drop target and
 * released on it, or released where no target is.
 */
@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {
    /** Drop target and drag listener that records what the controller tells it. */
    static class Target extends View implements DragSource2 {
        /**
         * Kept so getLocationInDragLayer can ask the layer for this view's position relative to
         * the layer.
         */
        final DragLayer layer;
        /**
         * Ordered log of callbacks; tests compare it with exact lists, so both order and count
         * matter.
         */
        final List<String> calls = new ArrayList<String>();

        Target(Context context, DragLayer layer) {
            super(context);
            this.layer = layer;
        }

        @Override public boolean isDropEnabled() { return true; }
        /**
         * The test later expects the drag view detached right after the up event, so the drop does
         * not ask for deferred cleanup of it.
         */
        @Override public void onDrop(DragObject d) { calls.add("drop"); d.deferDragViewCleanupPostAnimation = false; }
        @Override public void onDragEnter(DragObject d) { calls.add("enter"); }
        /**
         * Over arrives on every move, so only the first is logged; the log then does not depend on
         * how many moves a test sends.
         */
        @Override public void onDragOver(DragObject d) { if (!calls.contains("over")) calls.add("over"); }
        /**
         * Tells the exit the controller sends as part of a drop apart from one sent when the drag
         * moves off the target.
         */
        @Override public void onDragExit(DragObject d) { calls.add(d.dragComplete ? "exit-complete" : "exit"); }
        @Override public void onFlingToDelete(DragObject d, int x, int y, PointF vec) { calls.add("fling"); }
        @Override public DropTarget getDropTargetDelegate(DragObject d) { return null; }
        @Override public boolean acceptDrop(DragObject d) { return true; }
        @Override public void getLocationInDragLayer(int[] loc) { layer.getLocationInDragLayer(this, loc); }
        @Override public void onDragStart(DragSource source, Object info, int dragAction) { calls.add("start"); }
        @Override public void onDragEnd() { calls.add("end"); }
    }

    /** Drag source that keeps the last onDropCompleted. */
    static class Source implements DragSource {
        View target;
        /**
         * Boxed so null means onDropCompleted has not been called yet.
         */
        Boolean success;
        DragObject dragObject;

        @Override
        public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
            this.target = target;
            this.dragObject = d;
            this.success = success;
        }

        @Override public boolean supportsFlingToDelete() { return false; }
        @Override public void onFlingToDeleteCompleted() { }
    }

    private DragLayer layer;
    private DragControllerBase controller;
    private TextView icon;
    private Target left;
    private Target right;
    private Source source;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new DragLayer(activity);
        controller = new DragControllerBase(activity);
        layer.setup(controller);

        icon = new TextView(activity);
        icon.setText("Mail");
        ShortcutItem item = new ShortcutItem();
        item.spanX = 1;
        item.spanY = 1;
        icon.setTag(item);
        icon.setOnLongClickListener(v -> true);
        left = new Target(activity, layer);
        right = new Target(activity, layer);
        // The icon spans x 130..190, y 300..360 (centre 160, 330); left spans x 20..120 and right
        // x 180..280, both y 40..140.
        layer.addView(icon, place(130, 300, 60, 60));
        layer.addView(left, place(20, 40, 100, 100));
        layer.addView(right, place(180, 40, 100, 100));
        activity.setContentView(layer);
        // Layout must finish before the targets' positions are read during a drag.
        shadowOf(Looper.getMainLooper()).idle();

        controller.addDropTarget(left);
        controller.addDropTarget(right);
        // As a drag listener, left gets start and end for every drag, whether or not it is ever
        // under the touch.
        controller.addDragSource(left);
        source = new Source();
    }

    private static DragLayer.LayoutParams place(int x, int y, int w, int h) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(w, h);
        lp.x = x;
        lp.y = y;
        lp.customPosition = true;
        return lp;
    }

    /**
     * Down and event time are both now. The event is recycled after dispatch, and the looper idles
     * so work posted by the drag runs first.
     */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        layer.dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the icon, starts the drag as its long press would, and moves to (x, y). */
    private void pickUpAndMove(int x, int y) {
        // (160, 330) is the icon's centre, so the drag begins from inside the icon.
        touch(MotionEvent.ACTION_DOWN, 160, 330);
        // Starts the drag directly rather than waiting for the long-click listener to fire.
        layer.startDragging(icon, source, true);
        assertTrue(controller.isDragging());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertSame(icon, layer.getDragInfo().view);
        // (160, 220) lies below both targets (y above 140), so the next move enters whichever
        // target it reaches from outside.
        touch(MotionEvent.ACTION_MOVE, 160, 220);
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    @Test
    public void dropOnTargetCompletesWithSuccess() {
        // (230, 90) lies inside right (x 180..280, y 40..140).
        pickUpAndMove(230, 90);
        DragObject d = controller.getDragObject();
        assertSame(layer, d.dragView.getParent());
        assertEquals(230, d.x);
        assertTrue(d.dragView.hasMoved());
        assertEquals(List.of("enter", "over"), right.calls);

        touch(MotionEvent.ACTION_UP, 230, 90);
        // The controller sends exit with dragComplete set before onDrop, hence exit-complete ahead
        // of drop.
        assertEquals(List.of("enter", "over", "exit-complete", "drop"), right.calls);
        assertSame(right, source.target);
        assertTrue(source.success);
        assertFalse(controller.isDragging());
        assertNull(d.dragView.getParent());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Left was never under the touch, so it only heard the listener callbacks.
        assertEquals(List.of("start", "end"), left.calls);
    }

    @Test
    public void dropOutsideEveryTargetFails() {
        pickUpAndMove(70, 90);
        // left.calls[0] is the listener's start, so entries 1..2 are the target callbacks for the
        // move to (70, 90).
        assertEquals(List.of("enter", "over"), left.calls.subList(1, 3));
        // Moving back to empty space gives left a plain exit before the release.
        touch(MotionEvent.ACTION_MOVE, 160, 220);
        touch(MotionEvent.ACTION_UP, 160, 220);
        assertEquals(List.of("start", "enter", "over", "exit", "end"), left.calls);
        assertTrue(right.calls.isEmpty());
        assertNull(source.target);
        // With no target under the release, onDropCompleted reports failure and a null target.
        assertFalse(source.success);
        assertNull(source.dragObject.dragView.getParent());
    }

    @Test
    public void edgeScrollAndAlarm() {
        final List<String> scrolls = new ArrayList<String>();
        controller.setDragScroller(new DragScroller() {
            @Override public void scrollLeft() { scrolls.add("left"); }
            @Override public void scrollRight() { scrolls.add("right"); }
            @Override public boolean onEnterScrollArea(int x, int y, int direction) { scrolls.add("enter" + direction); return true; }
            @Override public boolean onExitScrollArea() { scrolls.add("exit"); return true; }
        });
        // x = 2 sits at the layer's left edge, inside its scroll area; the scroller is told
        // direction 0 for it.
        pickUpAndMove(2, 220);
        // Idling past SCROLL_DELAY lets the pending scroll run, giving enter, one left scroll,
        // then exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DragControllerBase.SCROLL_DELAY + 10));
        assertEquals(List.of("enter0", "left", "exit"), scrolls);
        touch(MotionEvent.ACTION_UP, 2, 220);

        final List<AppItem> fired = new ArrayList<AppItem>();
        AppItem alarm = new AppItem();
        alarm.setOnAlarmListener(fired::add);
        alarm.setAlarm(500L);
        // The 150 ms alarm replaces the 500 ms one, so after 200 ms it has fired once and nothing
        // is left pending.
        alarm.setAlarm(150L);
        assertTrue(alarm.alarmPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(alarm), fired);
        assertFalse(alarm.alarmPending());
    }
}
