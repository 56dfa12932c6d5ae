/*
 * Keeps one drag at a time as a small state machine. dragging marks a drag in progress, dropping
 * marks the span inside drop or fling handling, and dragObject and lastDropTarget carry the item
 * and the last entered target between touch events. setDragLayer must come first, and the
 * gesture's ACTION_DOWN must reach onInterceptTouchEvent before startDrag, because the finger's
 * starting point is the recorded down position. Every way out, whether drop, fling or cancel, ends
 * in finishDrag, which clears the flags, the scroll callbacks and the velocity tracker and then
 * notifies the listeners. Edge scrolling runs as two delayed runnables on a main-looper Handler.
 */
package com.android.launcher2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.common.Logger;

import java.util.ArrayList;

/**
 * Runs a drag. startDrag puts a DragView into the DragLayer; the layer then hands its touches
 * here. Every move looks for the registered DropTarget under the finger and calls its enter, over
 * and exit; lifting the finger calls acceptDrop and onDrop on it and then the source's
 * onDropCompleted. Registered listeners (DragSource2) hear the start and the end of every drag,
 * and the current DragScroller is asked to page while the finger rests near a side edge.
 * Launcher hands it out as getDragController() and getDragManager().
 */
public class DragControllerBase {
    private static final String TAG = "DragControllerBase";

    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    public static final int SCROLL_LEFT = 0;
    public static final int SCROLL_RIGHT = 1;

    /**
     * Edge-scroll states: outside means no page scroll is pending; waiting means onEnterScrollArea
     * has been called for the current zone.
     */
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;

    /** Time the finger rests in an edge zone before a page scroll. */
    static final int SCROLL_DELAY = 500;
    /** Time between two page scrolls while the finger stays in the zone. */
    static final int RESCROLL_DELAY = 750;
    /**
     * Width of each side edge zone in dp; the constructor converts it to pixels.
     */
    private static final float SCROLL_ZONE_DP = 20f;
    /** Upward speed, in dp per second, above which a release counts as a fling. */
    private static final float FLING_TO_DELETE_VELOCITY_DP = 1500f;

    private final Context context;
    /**
     * Main-looper handler, so the scroll runnables run on the UI thread alongside the touch events
     * that change the same fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int scrollZone;
    private final float flingVelocity;

    private DragLayer dragLayer;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragSource2> listeners = new ArrayList<DragSource2>();
    private DragScroller dragScroller;
    private DropTarget flingToDeleteTarget;

    /**
     * True from startDrag until finishDrag; most entry points return early when it is false.
     */
    private boolean dragging = false;
    /**
     * True only while drop or the fling path runs, so an endDrag called from a target's onDrop
     * does not cancel the drop in progress.
     */
    private boolean dropping = false;
    private DragObject dragObject;
    /**
     * The target that last got onDragEnter; each move compares against it to send exit to the old
     * target and enter to the new one.
     */
    private DropTarget lastDropTarget;

    /**
     * Clamped position of the last ACTION_DOWN; startDrag takes it as the finger's place.
     */
    private int motionDownX;
    private int motionDownY;
    /**
     * Last position seen by handleMoveEvent, reused by rescrollRunnable, which has no event of its
     * own.
     */
    private int lastTouchX;
    private int lastTouchY;
    private VelocityTracker velocityTracker;

    private int scrollState = SCROLL_OUTSIDE_ZONE;
    private final ScrollRunnable scrollRunnable = new ScrollRunnable();
    /**
     * Runs after a page scroll. If the drag is still on and no zone wait has begun since, it
     * rechecks the last touch, so a finger still at the edge starts the next SCROLL_DELAY wait.
     */
    private final Runnable rescrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragging && scrollState == SCROLL_OUTSIDE_ZONE) {
                checkScrollState(lastTouchX, lastTouchY);
            }
        }
    };

    /**
     * Scratch objects for findDropTarget, reused on every move instead of allocating.
     */
    private final Rect tmpRect = new Rect();
    private final int[] tmpXY = new int[2];

    public DragControllerBase(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel: at density 1.5, 20 * 1.5 + 0.5 = 30.5 gives 30 px; at
        // 2.625, 52.5 + 0.5 gives 53 px.
        scrollZone = (int) (SCROLL_ZONE_DP * density + 0.5f);
        // Kept in float pixels per second: at density 2 the threshold is 3000 px/s.
        flingVelocity = FLING_TO_DELETE_VELOCITY_DP * density;
    }

    void setDragLayer(DragLayer layer) {
        dragLayer = layer;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    // ---------------------------------------------------------------- registration

    public void addDropTarget(DropTarget target) {
        // Null and duplicates are ignored, so each target is hit-tested once; later registrations
        // are tested first in findDropTarget.
        if (target != null && !dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
        // The removed target is forgotten, so no later exit or drop reaches it.
        if (lastDropTarget == target) {
            lastDropTarget = null;
        }
    }

    /**
     * Registers a listener for the start and end of every drag.
     */
    public void addDragSource(DragSource2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDragSource(DragSource2 listener) {
        listeners.remove(listener);
    }

    /**
     * The view paged while a drag rests near a side edge.
     */
    public DragScroller getDragScroller() {
        return dragScroller;
    }

    public void setDragScroller(DragScroller scroller) {
        // A different scroller first ends any pending wait, so the old scroller gets its
        // onExitScrollArea before it is replaced.
        if (scroller != dragScroller) {
            clearScrollRunnable();
        }
        dragScroller = scroller;
    }

    /**
     * The target told about upward flings of sources that support fling to delete.
     */
    public void setFlingToDeleteDropTarget(DropTarget target) {
        flingToDeleteTarget = target;
    }

    // ---------------------------------------------------------------- state

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The running drag, or the last one once it has ended; null before the first.
     */
    public DragObject getDragObject() {
        return dragObject;
    }

    // ---------------------------------------------------------------- positions and animations

    /**
     * Writes the position of v in the DragLayer into loc.
     */
    public void setDropPoint(View v, int[] loc) {
        dragLayer.getLocationInDragLayer(v, loc);
    }

    /**
     * Same as setDropPoint: the position of v in the DragLayer, written into loc.
     */
    public void beginDrag(View v, int[] loc) {
        dragLayer.getLocationInDragLayer(v, loc);
    }

    public void animateView(DragView dragView, View target, int duration, Runnable onFinish, View anchor) {
        dragLayer.animateViewIntoPosition(dragView, target, duration, onFinish, anchor);
    }

    public void animateViewToTarget(DragView dragView, View target, Runnable onFinish) {
        dragLayer.animateViewIntoPosition(dragView, target, onFinish);
    }

    // ---------------------------------------------------------------- starting and ending

    /**
     * Starts a drag. b is the picture (copied; the caller may recycle it) whose top-left corner
     * lies at (dragLayerX, dragLayerY); the finger is where the last touch went down.
     * dragRegion is the part of b standing for the item (null: all of it), initialScale the
     * scale b is shown at.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
            int dragAction, Point dragOffset, Rect dragRegion, float initialScale) {
        // Without a layer there is nowhere to show the view, so the call returns without starting
        // a drag.
        if (dragLayer == null) {
            Logger.warn(TAG, "startDrag without a DragLayer");
            return;
        }
        // A new drag replaces a running one, and the old source hears its cancel first.
        if (dragging) {
            cancelDrag();
        }
        Logger.debug(TAG, "startDrag source=" + source + ", info=" + dragInfo);
        // Finger offset inside the bitmap: a down at (300, 500) with the bitmap at (260, 440)
        // gives (40, 60).
        int registrationX = motionDownX - dragLayerX;
        int registrationY = motionDownY - dragLayerY;
        int regionLeft = dragRegion == null ? 0 : dragRegion.left;
        int regionTop = dragRegion == null ? 0 : dragRegion.top;

        dragging = true;
        dropping = false;
        lastDropTarget = null;
        DragObject d = new DragObject();
        d.dragComplete = false;
        // The offsets are measured from the dragRegion's corner, not the bitmap's: with
        // dragRegion.left = 10, the example's 40 becomes 30.
        d.xOffset = registrationX - regionLeft;
        d.yOffset = registrationY - regionTop;
        d.dragSource = source;
        d.dragInfo = dragInfo;
        dragObject = d;

        DragView dragView = new DragView(context, b, registrationX, registrationY, initialScale);
        dragView.setDragRegion(dragRegion);
        // A copy, so later changes the caller makes to dragOffset do not move the view.
        dragView.setDragVisualizeOffset(dragOffset != null ? new Point(dragOffset) : null);
        d.dragView = dragView;
        dragView.show(dragLayer, motionDownX, motionDownY);

        // Iterates over a copy, so a listener may add or remove listeners inside its callback.
        for (DragSource2 listener : new ArrayList<DragSource2>(listeners)) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
        // A first move at the down point gives the target under the finger onDragEnter and
        // onDragOver at once and starts the edge checks.
        handleMoveEvent(motionDownX, motionDownY);
    }

    /**
     * Ends the drag without placing the item: the drag view is removed at once. Called during a
     * drop, the drop still completes; otherwise the drag is cancelled.
     */
    public void endDrag(DragView dragView) {
        // Clearing the defer flag makes finishDrag remove this view even while the layer animates
        // it.
        if (dragObject != null && dragObject.dragView == dragView && dragging) {
            dragObject.deferDragViewCleanupPostAnimation = false;
            if (!dropping) {
                cancelDrag();
            }
        } else if (dragView != null && (dragLayer == null || !dragLayer.isAnimating(dragView))) {
            // A view that is not the running drag's is removed unless the layer is still animating
            // it; in that case it is left to the animation.
            dragView.remove();
        }
    }

    /**
     * Ends the drag as if it fell nowhere: the source hears onDropCompleted(null, d, false, false).
     */
    public void cancelDrag() {
        // With no drag running, the method returns before any callback, so ACTION_CANCEL and
        // repeated calls send nothing.
        if (!dragging) {
            return;
        }
        // The entered target hears its exit first, so its hover state is undone before the source
        // is told.
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(dragObject);
            lastDropTarget = null;
        }
        dragObject.deferDragViewCleanupPostAnimation = false;
        dragObject.dragComplete = true;
        dragObject.dragSource.onDropCompleted(null, dragObject, false, false);
        finishDrag();
    }

    /**
     * Called when the fling-to-delete animation of d has ended.
     */
    public void onDeferredEndFling(DragObject d) {
        if (d != null && d.dragSource != null) {
            d.dragSource.onFlingToDeleteCompleted();
        }
    }

    private void finishDrag() {
        // Guards against running the teardown twice.
        if (!dragging) {
            return;
        }
        dragging = false;
        dropping = false;
        // Queued scroll runnables are removed so no page turns after the drag.
        clearScrollRunnable();
        DragView dragView = dragObject.dragView;
        // The view is kept only when the drop asked to defer cleanup and the layer is animating
        // it; the animation then handles its removal.
        if (dragView != null
                && (!dragObject.deferDragViewCleanupPostAnimation || !dragLayer.isAnimating(dragView))) {
            dragView.remove();
        }
        // The tracker lives for one drag; trackVelocity obtains a fresh one for the next.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        for (DragSource2 listener : new ArrayList<DragSource2>(listeners)) {
            listener.onDragEnd();
        }
        dragLayer.onDragEnded();
    }

    // ---------------------------------------------------------------- touches

    /**
     * Called by the DragLayer for every touch; true while dragging, so that the layer takes the
     * touch stream from its children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clamped into the layer, so a finger past an edge counts as being on the border pixel.
        int x = clampX((int) ev.getX());
        int y = clampY((int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down is recorded, dragging or not, because a drag started later in this
                // gesture takes its origin from here.
                motionDownX = x;
                motionDownY = y;
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // During a drag the up is handled and consumed here; the tracker gets this last
                // event before drop looks for a fling.
                if (dragging) {
                    trackVelocity(ev);
                    drop(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends any drag; cancelDrag returns at once when there is
                // none.
                cancelDrag();
                break;
            default:
                break;
        }
        // While dragging, true makes the layer route the rest of the gesture to onTouchEvent.
        return dragging;
    }

    /**
     * The layer's own touches during a drag.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        // Every event of the drag goes into the tracker, which drop reads on release.
        trackVelocity(ev);
        int x = clampX((int) ev.getX());
        int y = clampY((int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionDownX = x;
                motionDownY = y;
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The up is applied as a move first, so the target under the release has already
                // been entered when drop runs.
                handleMoveEvent(x, y);
                drop(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private int clampX(int x) {
        // Width - 1 keeps x on the last pixel: at width 1080, 1200 becomes 1079 and -5 becomes 0.
        return dragLayer == null ? x : Math.max(0, Math.min(x, dragLayer.getWidth() - 1));
    }

    private int clampY(int y) {
        return dragLayer == null ? y : Math.max(0, Math.min(y, dragLayer.getHeight() - 1));
    }

    /**
     * Needs dragObject set; it is called only from startDrag after the object is built and from
     * onTouchEvent while dragging.
     */
    private void handleMoveEvent(int x, int y) {
        lastTouchX = x;
        lastTouchY = y;
        DragObject d = dragObject;
        d.dragView.move(x, y);
        d.x = x;
        d.y = y;
        DropTarget target = findDropTarget(x, y);
        // The old target gets its exit before the new one gets enter; over follows on every move,
        // including the move that entered.
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(d);
            }
            if (target != null) {
                target.onDragEnter(d);
            }
        }
        if (target != null) {
            target.onDragOver(d);
        }
        lastDropTarget = target;
        checkScrollState(x, y);
    }

    private DropTarget findDropTarget(int x, int y) {
        Rect r = tmpRect;
        // Walks from the last registered to the first, so where two targets overlap the one added
        // later wins.
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            // Only View targets can be hit-tested; others are never found by this search.
            if (target instanceof View) {
                View v = (View) target;
                if (!v.isShown()) {
                    continue;
                }
                v.getHitRect(r);
                // getHitRect is in the parent; the location moves it into the DragLayer.
                target.getLocationInDragLayer(tmpXY);
                // Example: hit rect (0,0)-(100,50) for a view at left 0, top 0 whose layer
                // position is (40,200) becomes (40,200)-(140,250).
                r.offset(tmpXY[0] - v.getLeft(), tmpXY[1] - v.getTop());
            } else {
                continue;
            }
            if (r.contains(x, y)) {
                // A hit target may hand the drag to a delegate, which then gets the callbacks in
                // its place.
                DropTarget delegate = target.getDropTargetDelegate(dragObject);
                return delegate != null ? delegate : target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        DragObject d = dragObject;
        // Set first, so an endDrag from inside a target's onDrop does not cancel this drop.
        dropping = true;
        d.x = x;
        d.y = y;
        // Set before any callback below, so the final exit is distinguishable from an ordinary
        // one.
        d.dragComplete = true;
        clearScrollRunnable();

        // A qualifying fling skips the target under the finger entirely.
        PointF vec = flingVelocity();
        if (vec != null) {
            dropOnFlingToDeleteTarget(x, y, vec);
            return;
        }

        DropTarget target = findDropTarget(x, y);
        // Catches a target change between the last move and the release, as when
        // onInterceptTouchEvent handles the up without a handleMoveEvent.
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(d);
            }
            if (target != null) {
                target.onDragEnter(d);
            }
        }
        // Cleared before the callbacks, so no later exit reaches this target again.
        lastDropTarget = null;
        boolean accepted = false;
        if (target != null) {
            // Targets see the exit with dragComplete set before the drop.
            target.onDragExit(d);
            // onDrop runs only after acceptDrop agrees; a refusing target gets only its exit.
            if (target.acceptDrop(d)) {
                target.onDrop(d);
                accepted = true;
            }
        }
        Logger.debug(TAG, "drop target=" + target + ", accepted=" + accepted);
        // Non-View targets are reported as null; false marks the drop as not a fling.
        d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d, false, accepted);
        finishDrag();
    }

    /**
     * The release velocity when it is an upward fling that the fling target should take, else null.
     */
    private PointF flingVelocity() {
        // There is no fling without a fling target, a tracker holding this drag's events, and a
        // source that opts in.
        if (flingToDeleteTarget == null || velocityTracker == null || !dragObject.dragSource.supportsFlingToDelete()) {
            return null;
        }
        // Velocity in pixels per second (units of 1000 ms), capped at the system's maximum fling
        // speed.
        velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(context).getScaledMaximumFlingVelocity());
        float vx = velocityTracker.getXVelocity();
        float vy = velocityTracker.getYVelocity();
        // Upward, faster than the threshold, and closer to vertical than to horizontal.
        if (vy < -flingVelocity && Math.abs(vx) < Math.abs(vy)) {
            // At density 2 the threshold is 3000 px/s: vy = -3500 with vx = 800 qualifies, while
            // vy = -3500 with vx = -3600 does not, being more sideways than upward.
            return new PointF(vx, vy);
        }
        return null;
    }

    private void dropOnFlingToDeleteTarget(int x, int y, PointF vec) {
        DragObject d = dragObject;
        // The target under the finger gets only its exit, never a drop.
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(d);
            lastDropTarget = null;
        }
        DropTarget target = flingToDeleteTarget;
        // onFlingToDelete is called whatever acceptDrop returns; the answer reaches the source
        // only as its success flag.
        boolean accepted = target.acceptDrop(d);
        // The target animates the drag view away and calls onDeferredEndFling at the end.
        target.onDragEnter(d);
        target.onFlingToDelete(d, x, y, vec);
        target.onDragExit(d);
        // true marks this completion as a fling.
        d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d, true, accepted);
        finishDrag();
    }

    // ---------------------------------------------------------------- edge scrolling

    private void checkScrollState(int x, int y) {
        if (dragScroller == null || dragLayer == null) {
            return;
        }
        int direction = -1;
        // The zones are the first and last scrollZone pixels: at width 1080 with 30 px, x < 30 is
        // left and x > 1050 is right; anything between clears scrolling.
        if (x < scrollZone) {
            direction = SCROLL_LEFT;
        } else if (x > dragLayer.getWidth() - scrollZone) {
            direction = SCROLL_RIGHT;
        }
        if (direction < 0) {
            clearScrollRunnable();
        } else if (scrollState == SCROLL_OUTSIDE_ZONE
                || (scrollState == SCROLL_WAITING_IN_ZONE && scrollRunnable.direction != direction)) {
            // A wait starts on entering a zone, or on jumping straight to the other side; staying
            // in the same zone leaves the queued scroll alone.
            handler.removeCallbacks(scrollRunnable);
            scrollState = SCROLL_WAITING_IN_ZONE;
            // The scroller may refuse. The state then stays waiting with nothing queued, so no
            // page turns until the finger leaves the zone and returns.
            if (dragScroller.onEnterScrollArea(x, y, direction)) {
                scrollRunnable.direction = direction;
                handler.postDelayed(scrollRunnable, SCROLL_DELAY);
            }
        }
    }

    private void clearScrollRunnable() {
        // Both runnables are removed. The exit callback is sent only when a wait was active, so
        // the scroller hears one exit for each enter.
        handler.removeCallbacks(scrollRunnable);
        handler.removeCallbacks(rescrollRunnable);
        if (scrollState == SCROLL_WAITING_IN_ZONE) {
            scrollState = SCROLL_OUTSIDE_ZONE;
            scrollRunnable.direction = -1;
            if (dragScroller != null) {
                dragScroller.onExitScrollArea();
            }
        }
    }

    /**
     * Fires SCROLL_DELAY after a zone is entered and turns one page in the stored direction.
     */
    private class ScrollRunnable implements Runnable {
        int direction = -1;

        @Override
        public void run() {
            // No page turns if the drag ended or the scroller was removed in the meantime.
            if (!dragging || dragScroller == null) {
                return;
            }
            if (direction == SCROLL_LEFT) {
                dragScroller.scrollLeft();
            } else {
                dragScroller.scrollRight();
            }
            // The scroller leaves the zone state after each page, and is asked again after a
            // pause while the finger stays at the edge.
            scrollState = SCROLL_OUTSIDE_ZONE;
            direction = -1;
            dragScroller.onExitScrollArea();
            // 250 ms here plus the 500 ms wait that rescrollRunnable restarts makes 750 ms between
            // pages.
            handler.postDelayed(rescrollRunnable, RESCROLL_DELAY - SCROLL_DELAY);
        }
    }
}
