/*
 * Drop zone for drags over the main menu and the desktop. onDragEnter and onDragExit fade the
 * zone's icon between its two layers and restore the label colour, and onDropToTrash flies the
 * drag view into the icon's place before running completeDrop. The drag predicates sort drags by
 * source and item type, so subclasses can choose which drags they accept. onFinishInflate must run
 * before any drag, because it reads the resting text colours that onDragExit puts back.
 */
package com.android.launcher2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.common.LauncherHelper;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGMainMenuPagedView;

/**
 * Base of the delete and uninstall zones. A drop animates the drag view into the zone and then
 * completes it; here that uninstalls a main-menu app, and the delete zone overrides it.
 * orientation is the screen's: 2 (landscape) puts the icon above the label, otherwise to its left.
 */
public class PagedViewBase extends ButtonDropTarget {
    /**
     * Duration handed to animateView for the drop flight.
     */
    private static final int DROP_DURATION = 285;

    protected int orientation;
    protected Drawable deleteIcon;
    protected Drawable deleteHoverIcon;
    protected Drawable uninstallIcon;
    protected Drawable uninstallHoverIcon;
    /**
     * The icon shown for the current drag, read back from the label on drag start.
     */
    protected TransitionDrawable transitionDrawable;
    protected ColorStateList normalTextColor;

    public PagedViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once at construction, so it stays the orientation the view was created in.
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources r = getResources();
        deleteIcon = r.getDrawable(R.drawable.delete_target_selector);
        deleteHoverIcon = r.getDrawable(R.drawable.ic_delete_active);
        uninstallIcon = r.getDrawable(R.drawable.uninstall_target_selector);
        uninstallHoverIcon = r.getDrawable(R.drawable.ic_uninstall_active);
        // Taken after the superclass has inflated and before any hover recolours the label, so it
        // holds the resting colours that onDragExit restores.
        normalTextColor = labelView.getTextColors();
    }

    /**
     * An app dragged from the main menu: the zone acts on the app itself.
     */
    protected boolean acceptsDragSource(DragSource source, Object info) {
        // Both checks are needed: completeDrop casts the info to ShortcutInfo only after this
        // returns true.
        return source instanceof BGMainMenuPagedView && info instanceof ShortcutInfo;
    }

    /**
     * Any drag from the main menu: the items there are never deleted by a zone.
     */
    protected boolean isDeleteTargetDrag(DragSource source, Object info) {
        return source instanceof BGMainMenuPagedView;
    }

    /**
     * The desktop, folders and the dock are the launcher's own drag sources; the main menu is not
     * among them.
     */
    private boolean isDragFromLauncher(DragObject d) {
        return d.dragSource instanceof Workspace || d.dragSource instanceof Folder
                || d.dragSource instanceof Hotseat;
    }

    protected boolean isWorkspaceShortcutDrop(DragObject d) {
        // A ShortcutItem dragged from a folder or the dock also counts, not only one from the
        // desktop.
        return isDragFromLauncher(d) && d.dragInfo instanceof ShortcutItem;
    }

    protected boolean isFolderInfoDrop(DragObject d) {
        // Only the desktop counts here, so a folder dragged from the dock does not match.
        return d.dragSource instanceof Workspace && d.dragInfo instanceof FolderInfo;
    }

    protected boolean isAppWidgetDrop(DragObject d) {
        return isDragFromLauncher(d) && d.dragInfo instanceof LauncherAppWidgetInfo;
    }

    /**
     * Whether the zone shows for the current drag.
     */
    public boolean isDropTargetVisible() {
        return dropEnabled;
    }

    /**
     * Uninstalls a main-menu app, or shows why a system app cannot be.
     */
    public void completeDrop(DragObject d) {
        if (acceptsDragSource(d.dragSource, d.dragInfo)) {
            LauncherHelper.uninstallShortcutApp(getLauncher(), (ShortcutInfo) d.dragInfo);
        }
    }

    @Override
    public void onDropToTrash(final DragObject d) {
        final DragLayer dragLayer = getLauncher().getDragLayer();
        // from is the drag view's current bounds in drag-layer coordinates. to is the box
        // LauncherHelper builds from the drag view's size, the icon's intrinsic size and the
        // label. For example, a 96 px wide drag view and a 48 px wide target give a scale of 0.5.
        Rect from = new Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);
        Rect to = LauncherHelper.getDragViewRect(d.dragView.getMeasuredWidth(),
                d.dragView.getMeasuredHeight(), transitionDrawable.getIntrinsicWidth(),
                transitionDrawable.getIntrinsicHeight(), labelView);
        // The drag view shrinks to the icon's width.
        float scale = (float) to.width() / from.width();
        hoverBlink.cancel();
        // The Runnable carries the closing steps in this order: the bar's drag end, leaving
        // spring-loaded mode, then completeDrop. The uninstall therefore starts only after the
        // drag state has been wound down.
        dragLayer.animateView(d.dragView, from, to, scale, 1f, 1f, 0.1f, 0.1f, DROP_DURATION,
                new DecelerateInterpolator(2), new LinearInterpolator(), new Runnable() {
                    @Override
                    public void run() {
                        dropTargetBar.onDragEnd();
                        getLauncher().exitSpringLoadedDragMode();
                        completeDrop(d);
                    }
                }, 0, null);
    }

    @Override
    public void onDragEnter(DragObject d) {
        super.onDragEnter(d);
        // TransitionDrawable fades from its first layer to its second over hoverDuration
        // milliseconds; onDragExit snaps it back with resetTransition.
        transitionDrawable.startTransition(hoverDuration);
    }

    @Override
    public void onDragExit(DragObject d) {
        super.onDragExit(d);
        // After a completed drop the drag view keeps the hover tint on its way into the zone.
        if (!d.dragComplete) {
            // An exit without a drop undoes both hover changes, the icon layer and the label
            // colour.
            transitionDrawable.resetTransition();
            labelView.setTextColor(normalTextColor);
        } else {
            d.dragView.setColor(hoverTintColor);
        }
    }
}
