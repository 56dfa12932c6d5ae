/*
 * Provides an uninstall drop target that appears only for items that can be uninstalled.
 * onDragStart enables it, and shows its parent container, only when acceptsDragSource matches the
 * drag and the shortcut's flags allow it. It also sets the icon placement for the current
 * orientation. onDragEnter and onDragExit swap the hover and normal uninstall icons.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher2.DragObject;
import com.android.launcher2.DragSource;
import com.android.launcher2.PagedViewBase;
import com.android.launcher2.ShortcutInfo;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGUninstallDropTarget extends PagedViewBase {
	private static final String TAG = "BGUninstallDropTarget";

    public BGUninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGUninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		Logger.d(TAG, "onDragStart");
		// The cast below assumes that any drag matched by acceptsDragSource carries a
		// ShortcutInfo. For example, flags 0x3 enable the target and flags 0x2 disable it.
		boolean canUninstall = acceptsDragSource(source, info);
		if (canUninstall) {
			// Only items with flag bit 1 set can be uninstalled
			ShortcutInfo shortcutInfo = (ShortcutInfo) info;
			canUninstall = ((shortcutInfo.flags & 1) != 0);
		}
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, uninstallIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(uninstallIcon, null, null, null);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) transitionDrawable=(TransitionDrawable)labelView.getCompoundDrawables()[1];
		else transitionDrawable=(TransitionDrawable)labelView.getCompoundDrawables()[0];
		// dropEnabled controls both whether the target accepts the drop and whether its parent is
		// shown on the following lines.
		dropEnabled = canUninstall;
		transitionDrawable.resetTransition();
		labelView.setTextColor(normalTextColor);
		((ViewGroup)getParent()).setVisibility(dropEnabled ? View.VISIBLE : View.GONE);
		if (labelView.getText().length() > 0) {
			// The uninstall label is set whatever the item is, but only when the label already has
			// text.
			labelView.setText(R.string.delete_target_uninstall_label);
		}
	}

	@Override
	public void onDragEnter(DragObject d) {
		super.onDragEnter(d);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, uninstallHoverIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(uninstallHoverIcon, null, null, null);
	}

	@Override
	public boolean isDropTargetVisible() {
		// isShown is false when any ancestor is hidden, so hiding the parent in onDragStart also
		// makes this report not visible.
		return this.isShown();
	}

	@Override
	public void onDragExit(DragObject d) {
		super.onDragExit(d);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, uninstallIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(uninstallIcon, null, null, null);
	}
	
}
