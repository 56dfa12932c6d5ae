/*
 * Copies a bitmap and draws it as a view that sits in a DragLayer at (0, 0) through custom
 * LayoutParams and is moved only by translation. show adds it, records the first touch and starts
 * a short scale-up. move follows the finger and sets hasMoved once the touch slop is passed.
 * remove cancels the scale-up and detaches the view. DragLayer toggles layerAnimating, so
 * isAnimating covers both the view's own animation and the layer's.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * The picture of the dragged item. It lies in the DragLayer at (0, 0) with the bitmap's size and
 * follows the finger through its translation, so that the registration point of the bitmap stays
 * under the finger. Scaling is about the centre.
 */
public class DragView extends View {
    private static final int APPEAR_DURATION = 110;
    /** How much wider, in dp, the drag view grows once picked up. */
    private static final float PICK_UP_GROWTH_DP = 8f;

    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the view is drawn scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int registrationX;
    private final int registrationY;
    private final int touchSlop;

    private Rect dragRegion;
    private Point dragVisualizeOffset;
    private float initialScale;
    private int color = 0;

    private boolean hasDrawn = false;
    private boolean hasMoved = false;
    /**
     * Integer.MIN_VALUE means show has not run yet, so move cannot set hasMoved before then.
     */
    private int firstTouchX = Integer.MIN_VALUE;
    private int firstTouchY = Integer.MIN_VALUE;

    private ValueAnimator appearAnim;
    /** Set by DragLayer while it animates this view. */
    boolean layerAnimating = false;

    public DragView(Context context, Bitmap bitmap) {
        this(context, bitmap, 0, 0, 1f);
    }

    /**
     * The bitmap is copied, so the caller may recycle it. (registrationX, registrationY) is the
     * point of the bitmap that stays under the finger; initialScale the scale it is shown at.
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
            float initialScale) {
        super(context);
        // A bitmap with no readable config is copied as ARGB_8888; the copy is immutable.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        this.bitmap = bitmap.copy(config, false);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        this.initialScale = initialScale;
        this.dragRegion = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The scale is applied at construction, before show starts the scale-up from the same
        // value.
        setScaleX(initialScale);
        setScaleY(initialScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the bitmap size, whatever the parent asks for, so layout and DragLayer's
        // animations see the unscaled bitmap size.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        // Drawn at the origin; placement comes only from translation and scale.
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    /**
     * Tints the picture with color; 0 removes the tint.
     */
    public void setColor(int color) {
        this.color = color;
        // SRC_ATOP keeps the bitmap's alpha and replaces its colour, so the tint follows the shape
        // of the picture.
        paint.setColorFilter(color != 0 ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) : null);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The part of the bitmap that stands for the item (for an icon, the icon without its label),
     * in bitmap coordinates. The whole bitmap unless set.
     */
    public Rect getDragRegion() {
        return dragRegion;
    }

    public void setDragRegion(Rect region) {
        // The region is copied, so later changes to the caller's Rect do not reach it. null resets
        // the region to the whole bitmap.
        dragRegion = region != null ? new Rect(region)
                : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public void setDragVisualizeOffset(Point offset) {
        dragVisualizeOffset = offset;
    }

    public int getRegistrationX() {
        return registrationX;
    }

    public int getRegistrationY() {
        return registrationY;
    }

    public float getInitialScale() {
        return initialScale;
    }

    /**
     * Takes the current scale as the initial scale, before an animation that starts from it.
     */
    public void updateInitialScale() {
        // Reads the X scale only.
        initialScale = getScaleX();
    }

    /**
     * True once the view has been drawn at least once.
     */
    public boolean hasDrawn() {
        return hasDrawn;
    }

    /**
     * True while the pick-up animation or a DragLayer animation runs on this view.
     */
    public boolean isAnimating() {
        return layerAnimating || (appearAnim != null && appearAnim.isRunning());
    }

    /**
     * True once the finger has moved the view further than the touch slop from where it was shown.
     */
    public boolean hasMoved() {
        return hasMoved;
    }

    /**
     * Adds the view to the layer under the finger at (touchX, touchY) and plays the pick-up
     * animation.
     */
    public void show(DragLayer layer, int touchX, int touchY) {
        // customPosition makes DragLayer lay the view out at (0, 0), where x and y default, at the
        // bitmap's size; move then places it.
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.customPosition = true;
        layer.addView(this, lp);
        // Recorded before move so that this first move does not count as movement.
        firstTouchX = touchX;
        firstTouchY = touchY;
        move(touchX, touchY);

        final float from = initialScale;
        // The view grows by 8 dp across the bitmap's width. For example, a 100 px bitmap at
        // density 2 and initial scale 1 scales to 1 + 16 / 100 = 1.16; the max keeps a zero width
        // from dividing by zero.
        final float to = initialScale + PICK_UP_GROWTH_DP * getResources().getDisplayMetrics().density
                / Math.max(1, bitmap.getWidth());
        appearAnim = ValueAnimator.ofFloat(0f, 1f);
        appearAnim.setDuration(APPEAR_DURATION);
        appearAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        appearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float scale = from + (to - from) * t;
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        appearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on end or on cancel, after which isAnimating depends only on
                // layerAnimating.
                appearAnim = null;
            }
        });
        appearAnim.start();
    }

    /**
     * Puts the registration point under the finger at (touchX, touchY), in DragLayer coordinates.
     */
    public void move(int touchX, int touchY) {
        // Translation is measured from the layout position (0, 0), so the registration point lands
        // on the touch. For example, touch (300, 500) with registration (40, 40) puts the unscaled
        // corner at (260, 460).
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
        // Each axis is compared with the slop separately. Once hasMoved is set it stays true, even
        // if the finger comes back.
        if (!hasMoved && firstTouchX != Integer.MIN_VALUE
                && (Math.abs(touchX - firstTouchX) > touchSlop || Math.abs(touchY - firstTouchY) > touchSlop)) {
            hasMoved = true;
        }
    }

    /**
     * Takes the view off its layer and stops its animations.
     */
    public void remove() {
        if (appearAnim != null) {
            // Cancelling fires the end listener, which also sets appearAnim to null.
            appearAnim.cancel();
            appearAnim = null;
        }
        // When the view is not attached to a ViewGroup nothing is removed, so a second call does
        // nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
