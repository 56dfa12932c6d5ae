/*
 * Drop zones are filled in by overriding onDropToTrash. Hover starts in onDragEnter, which tints
 * and starts the blink, and onDragExit and clearDragState undo parts of it. onDragEnd, as a drag
 * listener, resets the label and tells dropTargetBar, which must be set before any drag ends.
 */
package com.android.launcher2;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tiuerang.qaxzscp.R;

/**
 * A drop zone of the drop-target bar. Its label (R.id.folder_target_text) shows the zone's icon as
 * a compound drawable. While a drag hovers, the drag view and the label take the hover tint and
 * the label blinks once; a drop goes to onDropToTrash, which each zone fills in. The zone is a
 * drop target and a drag listener of the drag controller, and hides the bar when a drag ends.
 */
public class ButtonDropTarget extends LinearLayout implements DropTarget, DragSource2, DropTargetView {
    /**
     * Must be set before a drag ends, since onDragEnd calls it.
     */
    public DropTargetBar dropTargetBar;
    protected TextView labelView;
    /**
     * Returned by isDropEnabled; this class never sets it, so subclasses decide.
     */
    protected boolean dropEnabled;
    protected int hoverDuration;
    protected int hoverTintColor;
    /**
     * The label's hover blink: cancel stops it, reset rewinds it.
     */
    protected final Animation hoverBlink;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hoverDuration = getResources().getInteger(R.integer.config_dropTargetBgTransitionDuration);
        hoverTintColor = getResources().getColor(R.color.default_target_hover_tint);
        // Fades from full to half alpha, then back once in reverse, so one blink lasts twice
        // hoverDuration and ends fully opaque.
        hoverBlink = new AlphaAnimation(1f, 0.5f);
        hoverBlink.setDuration(hoverDuration);
        hoverBlink.setRepeatMode(Animation.REVERSE);
        hoverBlink.setRepeatCount(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label must exist in the inflated layout; every hover and drawable method uses it.
        labelView = (TextView) findViewById(R.id.folder_target_text);
    }

    public Launcher getLauncher() {
        return (Launcher) getContext();
    }

    /**
     * The label's icon: its first compound drawable.
     */
    public Drawable getCurrentDrawable() {
        // getCompoundDrawables gives left, top, right, bottom, so a left icon wins over a top one.
        for (Drawable d : labelView.getCompoundDrawables()) {
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Ends the hover when the drag is over.
     */
    public void clearDragState() {
        // cancel stops the blink and reset rewinds it; clearAnimation then detaches it from the
        // label.
        hoverBlink.cancel();
        hoverBlink.reset();
        labelView.clearAnimation();
    }

    /**
     * What a drop on the zone does; the zones fill it in.
     */
    public void onDropToTrash(DragObject d) {
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

    @Override
    public void onDragEnd() {
        // The label animation is cleared before the bar is told the drag is over.
        clearDragState();
        dropTargetBar.onDragEnd();
    }

    @Override
    public boolean isDropEnabled() {
        return dropEnabled;
    }

    @Override
    public void onDrop(DragObject d) {
        // Every drop goes to onDropToTrash; acceptDrop accepts all drops.
        onDropToTrash(d);
    }

    @Override
    public void onDragEnter(DragObject d) {
        // The drag view and the label take the same hover tint.
        d.dragView.setColor(hoverTintColor);
        labelView.setTextColor(hoverTintColor);
        labelView.startAnimation(hoverBlink);
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        // Colour 0 clears the drag view's tint, and the blink is stopped.
        d.dragView.setColor(0);
        hoverBlink.cancel();
    }

    @Override
    public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) {
        // Null means this zone takes drops itself, with no delegate.
        return null;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        return true;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        // The drag layer gives this zone's position in its own coordinates, written into loc.
        getLauncher().getDragLayer().getLocationInDragLayer(this, loc);
    }
}
