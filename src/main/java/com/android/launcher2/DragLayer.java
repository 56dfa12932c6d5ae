/*
 * Routes touches to the drag controller, starts drags from views and keeps the drop outline and
 * the drop animation as shared state. startDragging renders a view into a padded bitmap, maps the
 * view's position into this layer through getDescendantCoordRelativeToSelf, and passes both to the
 * controller. The controller calls onDragEnded, which shows the hidden source again and clears the
 * outline. Only one drop animation runs at a time: starting another cancels the first, and
 * reanimatedView tells the cancelled animation's end listener whether its view is being taken
 * over. After normal frame layout, children whose LayoutParams set customPosition are placed at
 * their own x and y.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Root view of the home screen (id drag_layer). It holds the drag view and open folders above
 * everything else, hands its touches to the drag controller while a drag runs, and animates drag
 * views into place.
 */
public class DragLayer extends FrameLayout {
    /** animateView end style: the view is removed when the animation ends. */
    public static final int ANIMATION_END_DISAPPEAR = 0;
    /** animateView end style: the view stays where the animation left it. */
    public static final int ANIMATION_END_REMAIN_VISIBLE = 1;

    /**
     * Lower and upper bounds, in ms, on the distance-based duration that animateView computes when
     * it is given a negative duration.
     */
    private static final int MIN_DROP_DURATION = 150;
    private static final int MAX_DROP_DURATION = 400;
    /**
     * Total extra pixels added to the drag bitmap's width and height; the view is drawn offset by
     * half of this, so the padding is split evenly between both sides.
     */
    private static final int DRAG_BITMAP_PADDING = 2;

    private DragControllerBase dragController;
    private boolean inMainMenu = false;

    /**
     * Set by startDragging and cleared by onDragEnded; getDragInfo exposes it only while the
     * controller reports a drag.
     */
    private DragInfo dragInfo;
    /**
     * The source view that startDragging made invisible; onDragEnded makes it visible again unless
     * a drop animation now owns it.
     */
    private View hiddenSourceView;

    /**
     * The one running drop animation, or null. animatedView is the view it animates, and
     * reanimatedView is set only while an animation is being cancelled because its view is
     * animated again.
     */
    private ValueAnimator dropAnim;
    private View animatedView;
    private View reanimatedView;
    /**
     * Child hidden by animateViewIntoPosition until the drag view lands on it; onDragEnded must
     * not show it early if it is also the hidden source.
     */
    private View dropTargetChild;

    /**
     * Drop outline state: the item, the layout and the cell. The cell is {-1, -1} when there is
     * none, and the layout reads these fields while it draws.
     */
    private ItemInfo outlineInfo;
    private View outlineLayout;
    private final int[] outlineCell = new int[] {-1, -1};
    private Bitmap dragOutline;

    /**
     * Scratch array shared by several methods. Each one resets it to (0, 0) before mapping,
     * because the mapping adds view offsets to the point it is given.
     */
    private final int[] tmpXY = new int[2];

    public DragLayer(Context context) {
        this(context, null);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With splitting off, every pointer of a gesture goes to the child that received the first
        // finger, so a second finger cannot start a separate touch on another child.
        setMotionEventSplittingEnabled(false);
    }

    /**
     * Links this layer and the drag controller both ways.
     */
    public void setup(DragControllerBase controller) {
        dragController = controller;
        // The controller keeps a reference back to this layer. Until setup runs, startDragging
        // does nothing and touches get only plain FrameLayout handling.
        controller.setDragLayer(this);
    }

    public DragControllerBase getDragController() {
        return dragController;
    }

    /**
     * Whether the main menu (all apps) is the screen shown; drags started there go back to it.
     */
    public boolean isInMainMenu() {
        return inMainMenu;
    }

    public void setInMainMenu(boolean inMainMenu) {
        this.inMainMenu = inMainMenu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the controller claims the gesture, the children receive a cancel and the rest of
        // the gesture arrives at onTouchEvent.
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- starting a drag

    /**
     * Starts dragging v: its picture becomes the drag view and its tag the drag info. With
     * hideSource the view is made invisible while it is dragged.
     */
    public void startDragging(View v, DragSource source, boolean hideSource) {
        if (dragController == null) {
            return;
        }
        Bitmap b = createDragBitmap(v);
        tmpXY[0] = 0;
        tmpXY[1] = 0;
        // Maps v's top-left corner into this layer. scale is the combined X scale of v and its
        // ancestors.
        float scale = getDescendantCoordRelativeToSelf(v, tmpXY);
        // The bitmap is unscaled while v is shown scaled, so the bitmap is centred over v's shown
        // box. For example, a view 100 wide at scale 0.8 and x 50, with a bitmap 102 wide, gives
        // 50 - (102 - 80) / 2 = 39.
        int dragLayerX = Math.round(tmpXY[0] - (b.getWidth() - scale * v.getWidth()) / 2);
        int dragLayerY = Math.round(tmpXY[1] - (b.getHeight() - scale * v.getHeight()) / 2);

        // For an icon with its label below, the icon alone is the drag region.
        Rect region = null;
        // Compound drawable index 1 is the top drawable, and the width check skips one whose
        // bounds were never set. The region is centred horizontally and starts below the top
        // padding plus half the bitmap padding, which is where createDragBitmap drew the view.
        if (v instanceof TextView) {
            Drawable top = ((TextView) v).getCompoundDrawables()[1];
            if (top != null && top.getBounds().width() > 0) {
                int left = (b.getWidth() - top.getBounds().width()) / 2;
                int regionTop = DRAG_BITMAP_PADDING / 2 + v.getPaddingTop();
                region = new Rect(left, regionTop, left + top.getBounds().width(),
                        regionTop + top.getBounds().height());
            }
        }

        // The span defaults to 1 by 1 when the tag is not an ItemInfo; the tag is passed to the
        // controller as the drag info whatever its type.
        Object tag = v.getTag();
        int spanX = 1;
        int spanY = 1;
        if (tag instanceof ItemInfo) {
            spanX = ((ItemInfo) tag).spanX;
            spanY = ((ItemInfo) tag).spanY;
        }
        dragInfo = new DragInfo(v, spanX, spanY);
        if (hideSource) {
            v.setVisibility(View.INVISIBLE);
            hiddenSourceView = v;
        }
        // This path always starts a move drag and never passes a visualize offset.
        dragController.startDrag(b, dragLayerX, dragLayerY, source, tag,
                DragControllerBase.DRAG_ACTION_MOVE, null, region, scale);
        // b is recycled as soon as startDrag returns, so anything kept from it must be a copy,
        // such as the one DragView's constructor makes.
        b.recycle();
    }

    /**
     * The item being dragged from a layout, or null when no drag started by startDragging runs.
     */
    public DragInfo getDragInfo() {
        // dragInfo can outlive the drag until onDragEnded runs, so the controller's isDragging
        // decides the result. Without a controller this returns null.
        return dragController != null && dragController.isDragging() ? dragInfo : null;
    }

    /**
     * Called by the drag controller once a drag has ended.
     */
    void onDragEnded() {
        // The source is not shown again when it is also the target of a running drop animation,
        // whose end runnable shows it on arrival. The INVISIBLE check leaves alone a view that
        // other code has already made visible or gone.
        if (hiddenSourceView != null && hiddenSourceView != dropTargetChild
                && hiddenSourceView.getVisibility() == View.INVISIBLE) {
            hiddenSourceView.setVisibility(View.VISIBLE);
        }
        hiddenSourceView = null;
        dragInfo = null;
        clearDragOutline();
    }

    private Bitmap createDragBitmap(View v) {
        // At least 1 by 1 because Bitmap.createBitmap rejects a zero width or height, which a view
        // that has not been laid out yet would have.
        int w = Math.max(1, v.getWidth());
        int h = Math.max(1, v.getHeight());
        Bitmap b = Bitmap.createBitmap(w + DRAG_BITMAP_PADDING, h + DRAG_BITMAP_PADDING,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Shifting by minus the scroll brings the scrolled-in part of the view to the bitmap's
        // origin, and half the padding centres the view in the bitmap.
        canvas.translate(-v.getScrollX() + DRAG_BITMAP_PADDING / 2, -v.getScrollY() + DRAG_BITMAP_PADDING / 2);
        v.draw(canvas);
        canvas.setBitmap(null);
        return b;
    }

    // ---------------------------------------------------------------- drop outline

    /**
     * Marks cell of layout as the place where the dragged item would land. The outline picture is
     * the drag view's bitmap; the layout reads it with getDragOutline and getDragOutlineCell.
     */
    public void showDragOutline(ItemInfo info, View layout, int[] cell, int style, boolean animate) {
        outlineInfo = info;
        outlineLayout = layout;
        // A null cell is stored as {-1, -1}, the same as having no cell. The values are copied, so
        // the caller may reuse its array.
        outlineCell[0] = cell != null ? cell[0] : -1;
        outlineCell[1] = cell != null ? cell[1] : -1;
        DragObject d = dragController != null ? dragController.getDragObject() : null;
        // The outline is the drag view's own bitmap, not a copy; it is null when there is no drag
        // object or no drag view.
        dragOutline = d != null && d.dragView != null ? d.dragView.getBitmap() : null;
        // Invalidating makes the layout redraw, and while drawing it reads the outline through the
        // getters.
        if (layout != null) {
            layout.invalidate();
        }
    }

    public void clearDragOutline() {
        // The layout is kept before the fields are cleared so that the layout which showed the
        // outline can be invalidated and redraw without it.
        View layout = outlineLayout;
        outlineInfo = null;
        outlineLayout = null;
        outlineCell[0] = -1;
        outlineCell[1] = -1;
        dragOutline = null;
        if (layout != null) {
            layout.invalidate();
        }
    }

    public Bitmap getDragOutline() {
        return dragOutline;
    }

    public View getDragOutlineLayout() {
        return outlineLayout;
    }

    public int[] getDragOutlineCell() {
        // Returns the live array, which later showDragOutline and clearDragOutline calls overwrite
        // in place.
        return outlineCell;
    }

    public ItemInfo getDragOutlineInfo() {
        return outlineInfo;
    }

    // ---------------------------------------------------------------- coordinates

    /**
     * Writes the top-left corner of child in this layer's coordinates into loc.
     */
    public float getLocationInDragLayer(View child, int[] loc) {
        // Zeroed first because the mapping adds offsets to the point it is given.
        loc[0] = 0;
        loc[1] = 0;
        return getDescendantCoordRelativeToSelf(child, loc);
    }

    /**
     * Maps coord, a point of descendant, into this layer's coordinates, following translations,
     * scales and scrolls of the views between. Returns the product of their X scales.
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        // Walks up from descendant. At each step it applies the view's transform matrix to the
        // point, adds the view's position in its parent, then subtracts the parent's scroll. For
        // example, a child at left 20 inside a parent at left 0 that is scrolled by 300 maps (0,
        // 0) to (20, 0) and then to (-280, 0).
        float[] pt = new float[] {coord[0], coord[1]};
        float scale = 1f;
        View v = descendant;
        // If descendant is not inside this layer, the loop stops at the root and the point ends up
        // in the root's frame.
        while (v != this && v != null) {
            v.getMatrix().mapPoints(pt);
            // Only X scales are multiplied; callers here use the product for both axes.
            scale *= v.getScaleX();
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            v = (View) parent;
            pt[0] -= v.getScrollX();
            pt[1] -= v.getScrollY();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * The bounds of descendant in this layer, scaled as it is shown. Returns its scale.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        tmpXY[0] = 0;
        tmpXY[1] = 0;
        float scale = getDescendantCoordRelativeToSelf(descendant, tmpXY);
        // Right and bottom use the shown size, which is width or height times scale. For example,
        // a 100 by 80 view at scale 0.5 and position (10, 10) gives (10, 10, 60, 50).
        r.set(tmpXY[0], tmpXY[1], Math.round(tmpXY[0] + scale * descendant.getWidth()),
                Math.round(tmpXY[1] + scale * descendant.getHeight()));
        return scale;
    }

    /**
     * The shown top-left corner of v relative to this layer, with v's unscaled size.
     */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        // Subtracting this layer's window location from v's gives v's position relative to this
        // layer, transforms included. The size is the measured one, and a new array is allocated
        // on every call.
        int[] loc = new int[2];
        getLocationInWindow(loc);
        int x = loc[0];
        int y = loc[1];
        v.getLocationInWindow(loc);
        int left = loc[0] - x;
        int top = loc[1] - y;
        r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Frame layout runs first. Children with customPosition are then laid out again at (x, y)
        // with their measured size, which overrides any gravity.
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
                LayoutParams lp = (LayoutParams) params;
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    // ---------------------------------------------------------------- animations

    /**
     * Moves dragView onto child, which is hidden until the drag view arrives, then runs onFinish.
     */
    public void animateViewIntoPosition(DragView dragView, View child, Runnable onFinish) {
        // -1 selects the distance-based duration, and there is no anchor.
        animateViewIntoPosition(dragView, child, -1, onFinish, null);
    }

    /**
     * As above, over duration ms (negative: from the distance). anchor is a view whose scrolling
     * during the animation the drag view follows.
     */
    public void animateViewIntoPosition(DragView dragView, final View child, int duration,
            final Runnable onFinish, View anchor) {
        Rect from = new Rect();
        // The start is the drag view's shown corner as it is now.
        getViewRectRelativeToSelf(dragView, from);

        tmpXY[0] = 0;
        tmpXY[1] = 0;
        // The end is child's corner in this layer, moved so that the drag view's centre lands on
        // child's centre at child's scale. For example, a child 80 wide at x 100 and scale 1, with
        // a drag view 90 wide, gives toX = 100 - (90 - 80) / 2 = 95.
        float childScale = getDescendantCoordRelativeToSelf(child, tmpXY);
        int toX = Math.round(tmpXY[0] - (dragView.getMeasuredWidth() - child.getMeasuredWidth()) * childScale / 2);
        int toY = Math.round(tmpXY[1] - (dragView.getMeasuredHeight() - child.getMeasuredHeight()) * childScale / 2);
        Rect to = new Rect(toX, toY, toX + dragView.getMeasuredWidth(), toY + dragView.getMeasuredHeight());

        // The child stays hidden while the drag view is in flight and is shown again by end.
        // dropTargetChild stops onDragEnded from showing it earlier.
        child.setVisibility(View.INVISIBLE);
        dropTargetChild = child;
        Runnable end = new Runnable() {
            @Override
            public void run() {
                child.setVisibility(View.VISIBLE);
                // Cleared only if no later animateViewIntoPosition call has taken the slot.
                if (dropTargetChild == child) {
                    dropTargetChild = null;
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };
        // Alpha ends at 1, and the scale goes from the drag view's current scale to child's. The
        // drag view is removed when the animation ends.
        float scale = dragView.getScaleX();
        animateView(dragView, from, to, 1f, scale, scale, childScale, childScale, duration,
                new DecelerateInterpolator(2f), null, end, ANIMATION_END_DISAPPEAR, anchor);
    }

    /**
     * Animates view from the shown rect from to the shown rect to (rects as returned by
     * getViewRectRelativeToSelf), its alpha to finalAlpha and its scale from init to final.
     * duration < 0 takes a duration from the distance. Null interpolators mean linear motion
     * and alpha following the motion.
     */
    public void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha,
            final float initScaleX, final float initScaleY, final float finalScaleX, final float finalScaleY,
            int duration, final TimeInterpolator motionInterpolator, final TimeInterpolator alphaInterpolator,
            Runnable onCompleteRunnable, int animationEndStyle, View anchorView) {
        // The duration is 150 ms plus the distance in dp, clamped to 150..400. For example, 300 px
        // at density 2 is 150 dp and gives 300 ms; 250 dp or more gives 400 ms.
        if (duration < 0) {
            double dist = Math.hypot(to.left - from.left, to.top - from.top);
            float density = getResources().getDisplayMetrics().density;
            duration = (int) Math.max(MIN_DROP_DURATION, Math.min(MAX_DROP_DURATION,
                    MIN_DROP_DURATION + dist / density));
        }
        // Alpha starts from whatever the view has now. The scale is set to the initial values
        // before the first frame.
        final float initAlpha = view.getAlpha();
        view.setScaleX(initScaleX);
        view.setScaleY(initScaleY);
        // For a DragView the measured size is the bitmap size. It is read once because scaling
        // does not change it.
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();
        ValueAnimator.AnimatorUpdateListener updateCb = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // t comes from the animator, which gets no interpolator of its own here and so
                // keeps ValueAnimator's default easing; motionInterpolator and alphaInterpolator
                // are applied on top of t.
                float t = (Float) animation.getAnimatedValue();
                float motion = motionInterpolator != null ? motionInterpolator.getInterpolation(t) : t;
                float alphaT = alphaInterpolator != null ? alphaInterpolator.getInterpolation(t) : motion;
                float scaleX = initScaleX + (finalScaleX - initScaleX) * motion;
                float scaleY = initScaleY + (finalScaleY - initScaleY) * motion;
                float left = from.left + (to.left - from.left) * motion;
                float top = from.top + (to.top - from.top) * motion;
                // The rects are shown corners; scaling is about the centre of the view.
                view.setTranslationX(left - width * (1f - scaleX) / 2f);
                view.setTranslationY(top - height * (1f - scaleY) / 2f);
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
                view.setAlpha(initAlpha + (finalAlpha - initAlpha) * alphaT);
            }
        };
        // The private overload takes care of starting, cancelling any earlier animation, and
        // cleaning up.
        animateView(view, updateCb, duration, null, onCompleteRunnable, animationEndStyle, anchorView);
    }

    /**
     * Runs updateCb on every frame of a duration ms animation of view; updateCb reads the view
     * with getAnimatedView.
     */
    public void animateFlingView(DragView view, ValueAnimator.AnimatorUpdateListener updateCb, int duration,
            TimeInterpolator interpolator, Runnable onCompleteRunnable, int animationEndStyle, View anchorView) {
        animateView(view, updateCb, duration, interpolator, onCompleteRunnable, animationEndStyle, anchorView);
    }

    private void animateView(final DragView view, final ValueAnimator.AnimatorUpdateListener updateCb,
            int duration, TimeInterpolator interpolator, final Runnable onCompleteRunnable,
            final int animationEndStyle, final View anchorView) {
        if (dropAnim != null) {
            // The running animation ends now; its view stays if it is the one animated next.
            ValueAnimator old = dropAnim;
            // dropAnim is set to null before cancel so the old end listener leaves the shared
            // state alone. reanimatedView is set only while cancel runs, so that listener can tell
            // its view is being reused; it then keeps layerAnimating and does not remove the view.
            dropAnim = null;
            reanimatedView = view;
            old.cancel();
            reanimatedView = null;
        }
        animatedView = view;
        // This keeps DragView.isAnimating true until the end listener clears it.
        view.layerAnimating = true;
        // This is the anchor's scroll at the start. Each frame shifts the view by the scroll made
        // since then; for example, an anchor scrolled from 0 to 40 moves the view 40 px left.
        final int anchorStartScroll = anchorView != null ? anchorView.getScrollX() : 0;
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(duration);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        anim.addUpdateListener(updateCb);
        if (anchorView != null) {
            // Added after updateCb, so it adjusts the translation that updateCb has just set.
            // Through animateFlingView, updateCb must set translationX on every frame, or the
            // shift accumulates.
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationX(view.getTranslationX() - (anchorView.getScrollX() - anchorStartScroll));
                }
            });
        }
        anim.addListener(new AnimatorListenerAdapter() {
            // Makes the listener body run at most once, even if the end callback fires more than
            // once.
            private boolean done = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) {
                    return;
                }
                done = true;
                // True only when this animation is being cancelled by a new animateView call for
                // the same view.
                boolean reanimated = view == reanimatedView;
                if (!reanimated) {
                    view.layerAnimating = false;
                }
                // The completion runs even after a cancel, and always before the view is removed.
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
                if (animationEndStyle == ANIMATION_END_DISAPPEAR && !reanimated) {
                    view.remove();
                }
                // A newer animation may already own dropAnim, so only the current animation clears
                // the shared state.
                if (dropAnim == anim) {
                    dropAnim = null;
                    animatedView = null;
                }
            }
        });
        dropAnim = anim;
        anim.start();
    }

    /**
     * The view animated by the last animateView or animateFlingView, while it runs.
     */
    public View getAnimatedView() {
        return animatedView;
    }

    /**
     * Whether view is being animated by this layer.
     */
    boolean isAnimating(View view) {
        return view != null && view == animatedView && dropAnim != null;
    }

    /**
     * Layout parameters that can place a child at (x, y) when customPosition is set.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        /**
         * Read by onLayout. When false, the child gets normal FrameLayout placement and x and y
         * are ignored.
         */
        public boolean customPosition = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
