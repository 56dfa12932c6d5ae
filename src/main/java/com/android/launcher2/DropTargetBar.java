/*
 * Collects the drop zones nested anywhere under the bar once inflation ends, links each zone back
 * to the bar, and registers them with a drag controller in setup. setup must run after inflation,
 * since the list is empty before onFinishInflate.
 */
package com.android.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The bar of drop zones over the desktop. Each zone sits in a container of its own, which the
 * zone shows on drag start when it takes the drag; when the drag ends the bar hides them all.
 */
public class DropTargetBar extends LinearLayout {
    /**
     * Filled once, in onFinishInflate; zones added later are never registered.
     */
    private final ArrayList<ButtonDropTarget> targets = new ArrayList<ButtonDropTarget>();

    public DropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTargets(this);
    }

    /**
     * Depth-first walk: a ButtonDropTarget is taken as a leaf and its own children are not
     * searched.
     */
    private void findTargets(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ButtonDropTarget) {
                ButtonDropTarget target = (ButtonDropTarget) child;
                target.dropTargetBar = this;
                targets.add(target);
            } else if (child instanceof ViewGroup) {
                findTargets((ViewGroup) child);
            }
        }
    }

    /**
     * Registers every zone with the drag controller as a drop target and as a drag listener.
     */
    public void setup(DragControllerBase dragController) {
        for (ButtonDropTarget target : targets) {
            dragController.addDropTarget(target);
            dragController.addDragSource(target);
        }
    }

    public void onDragEnd() {
        // Only the direct children are hidden, that is each zone's container, which takes the zone
        // out of view with it.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
