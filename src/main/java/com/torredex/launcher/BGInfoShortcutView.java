/*
 * Shortcut cell made of a title view and a count badge that, when pressed or focused, draws an
 * outlined copy of its upper part into a bitmap and reports the title view to the grandparent
 * CellLayout as the pressed or focused icon while that bitmap exists. Touch events build the
 * bitmap and arm a long-press check through PageListener; drawableStateChanged keeps the bitmap in
 * step with focus and passes state to the title's background drawable, which this view registers
 * as its own callback while attached. Child views are bound in onFinishInflate, so methods
 * touching the title or count need inflation to have run.
 */
package com.torredex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher2.BubbleTextView;
import com.android.launcher2.CellLayout;
import com.android.launcher2.OutlineHelper;
import com.android.launcher2.PageListener;
import com.android.launcher2.ShortcutsContainer;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGInfoShortcutView extends RelativeLayout {
    /**
     * Starts at -1 so the first alpha value is always passed to super.
     */
    private int lastAlpha = -1;
    /**
     * When true, losing the pressed state does not drop the press bitmap; read in
     * drawableStateChanged.
     */
    private boolean keepBitmap;
    private Bitmap pressBitmap;
    /**
     * True when the view was already pressed at ACTION_DOWN, so drawableStateChanged does not
     * report the press a second time.
     */
    private boolean touchHandled;
    private BubbleTextView titleView;
    private TextView countView;
    private PageListener longPressHelper;
    private final OutlineHelper shadowRenderer;
    private final Rect drawingRect;
    /**
     * One canvas is reused for every bitmap; createPressBitmap detaches it after each use.
     */
    private final Canvas tempCanvas;
    private Drawable backgroundDrawable;
    private int focusColorOuter;
    private int pressColorOuter;
    private int focusColorInner;
    private int pressColorInner;

    {
        titleView = null;
        countView = null;
        shadowRenderer = new OutlineHelper();
        tempCanvas = new Canvas();
        drawingRect = new Rect();
    }

    public BGInfoShortcutView(final Context context) {
        super(context);
    }

    public BGInfoShortcutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BGInfoShortcutView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The bitmap is larger than the view by the outline padding so the outline drawn around the
     * content fits.
     */
    private Bitmap createPressBitmap(final Canvas canvas, final int innerColor, final int outerColor) {
        final int padding = OutlineHelper.OUTLINE_PADDING;
        final Bitmap bitmap = Bitmap.createBitmap(this.getWidth() + padding, this.getHeight() + padding, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        this.drawScaledView(canvas, padding);
        this.shadowRenderer.applyOutline(bitmap, canvas, outerColor, innerColor);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Clips the drawing to stop 3 px above the title's first text line, so only the part above the
     * text is outlined. Example: extended top padding 8 and first line top 0 give a bottom of 5.
     * Needs the title's layout to exist.
     */
    private void drawScaledView(final Canvas canvas, final int padding) {
        final Rect drawingRect = this.drawingRect;
        this.getDrawingRect(drawingRect);
        drawingRect.bottom = -3 + this.titleView.getExtendedPaddingTop() + this.titleView.getLayout().getLineTop(0);
        canvas.save();
        // Scaling pivots on the centre of the padded bitmap and the half-padding shift centres the
        // view in it.
        canvas.scale(this.getScaleX(), this.getScaleY(), (padding + this.getWidth()) / 2, (padding + this.getHeight()) / 2);
        canvas.translate(padding / 2 - this.getScrollX(), padding / 2 - this.getScrollY());
        canvas.clipRect(drawingRect, Region.Op.REPLACE);
        this.draw(canvas);
        canvas.restore();
    }

    /**
     * Press and focus use the same inner and outer colour, holo_blue_light.
     */
    private void bindViews() {
        this.titleView = (BubbleTextView) this.findViewById(R.id.item_app);
        this.countView = (TextView) this.findViewById(R.id.infoCount);
        this.longPressHelper = new PageListener(this);
        this.backgroundDrawable = this.titleView.getBackground();

        final int color = this.getContext().getResources().getColor(android.R.color.holo_blue_light);
        this.pressColorInner = color;
        this.pressColorOuter = color;
        this.focusColorInner = color;
        this.focusColorOuter = color;
    }

    /**
     * Only acts when the parent is a ShortcutsContainer, whose parent must be a CellLayout; passes
     * the title while a press bitmap exists and null to clear the mark.
     */
    void updatePressState() {
        if (this.getParent() instanceof ShortcutsContainer) {
            final ShortcutsContainer shortcutsContainer = (ShortcutsContainer) this.getParent();
            if (shortcutsContainer != null) {
                ((CellLayout) shortcutsContainer.getParent()).setPressedOrFocusedIcon((this.pressBitmap != null) ? this.titleView : null);
            }
        }
    }

    /**
     * Zero or negative hides the badge and resets it to "0"; above 99 shows "N"; otherwise the
     * number is shown only when badges are enabled, and INVISIBLE keeps its space when not.
     * Example: 150 shows "N", 5 shows "5".
     */
    public void setInfoCount(final int count) {
        if (this.countView == null) {
            Logger.debug("BGInfoShortcutView", "mCountView is NULL, NOT init");
            return;
        }
        String text = "" + count;
        Logger.debug("BGInfoShortcutView", "number:" + count);
        if (count <= 0) {
            this.countView.setVisibility(View.GONE);
            this.countView.setText("0");
            return;
        }
        if (count > 99) {
            text = "N";
        }
        if (LauncherPreferences.isShowBadges(this.getContext())) {
            this.countView.setVisibility(View.VISIBLE);
        } else {
            this.countView.setVisibility(View.INVISIBLE);
        }
        this.countView.setText(text);
    }

    public void cancelLongPress() {
        super.cancelLongPress();
        this.longPressHelper.cancelLongPress();
    }

    @Override
    protected void drawableStateChanged() {
        if (this.isPressed()) {
            if (!this.touchHandled) {
                this.updatePressState();
            }
        } else {
            // Captured before the bitmap may be dropped, so a change from present to absent can be
            // reported below.
            int hadNoBitmap = (this.pressBitmap == null) ? 1 : 0;
            if (!this.keepBitmap) {
                this.pressBitmap = null;
            }
            if (this.isFocused()) {
                // A focus bitmap needs the title laid out, because drawScaledView reads its first
                // line.
                if (this.titleView.getLayout() == null) {
                    this.pressBitmap = null;
                } else {
                    this.pressBitmap = this.createPressBitmap(this.tempCanvas, this.focusColorInner, this.focusColorOuter);
                }
                this.keepBitmap = false;
                this.updatePressState();
            }
            int hasNoBitmap;
            if (this.pressBitmap == null) {
                hasNoBitmap = 1;
            } else {
                hasNoBitmap = 0;
            }
            // Reports only when the bitmap existed before this state change and is gone now, so
            // the CellLayout clears its mark.
            if (hadNoBitmap == 0 && hasNoBitmap != 0) {
                this.updatePressState();
            }
        }
        final Drawable backgroundDrawable = this.backgroundDrawable;
        if (backgroundDrawable != null && backgroundDrawable.isStateful()) {
            // The title's background is driven by this view's state, not only the title's own.
            backgroundDrawable.setState(this.getDrawableState());
        }
        super.drawableStateChanged();
    }

    public CharSequence getTitle() {
        return this.titleView.getText();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setCallback(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setCallback(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.bindViews();
    }

    /**
     * Skips super when the alpha has not changed; returning true tells the framework this view
     * applied the alpha itself.
     */
    protected boolean onSetAlpha(final int alpha) {
        if (this.lastAlpha != alpha) {
            this.lastAlpha = alpha;
            super.onSetAlpha(alpha);
        }
        return true;
    }

    /**
     * Down builds the press bitmap once and schedules the long-press check. Up or cancel drops
     * the bitmap unless the view is still pressed. The result of super is returned unchanged.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final boolean handled = super.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (this.pressBitmap == null) {
                    this.pressBitmap = this.createPressBitmap(this.tempCanvas, this.pressColorInner, this.pressColorOuter);
                }
                // Already pressed at down means the press is reported here, and touchHandled stops
                // drawableStateChanged from reporting it again.
                if (this.isPressed()) {
                    this.touchHandled = true;
                    this.updatePressState();
                } else {
                    this.touchHandled = false;
                }
                this.longPressHelper.postCheckForLongPress();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!this.isPressed()) {
                    this.pressBitmap = null;
                }
                this.longPressHelper.cancelLongPress();
                break;
            }
        }
        return handled;
    }

    public void setTextColor(final int textColor) {
        this.titleView.setTextColor(textColor);
    }

    public void setTitle(final CharSequence text) {
        this.titleView.setText(text);
    }

    /**
     * Needed because the title's background uses this view as its callback, so its invalidations
     * must be accepted here.
     */
    protected boolean verifyDrawable(final Drawable drawable) {
        return drawable == this.backgroundDrawable || super.verifyDrawable(drawable);
    }
}
