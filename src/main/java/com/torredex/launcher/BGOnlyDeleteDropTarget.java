/*
 * Provides a delete-only drop target for launcher drags and removes the dropped item from the
 * launcher and its database. onDragStart picks where the icon sits for the current orientation and
 * keeps that icon as the transitionDrawable. It also decides from the dragged item whether the
 * target's container is shown at all. onDragEnter and onDragExit swap between the hover icon and
 * the normal icon. completeDrop then removes workspace shortcuts, folders or app widgets, unless
 * acceptsDragSource matches the drag.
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
import com.android.launcher2.FolderInfo;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.LauncherAppWidgetHost;
import com.android.launcher2.LauncherAppWidgetInfo;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.PagedViewBase;
import com.common.LauncherHelper;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGOnlyDeleteDropTarget extends PagedViewBase {

	public BGOnlyDeleteDropTarget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGOnlyDeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		// Landscape puts the icon on top and portrait puts it on the left. The index read back on
		// the next statement (1 for top, 0 for left, in left-top-right-bottom order) must match
		// this choice.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(deleteIcon, null, null, null);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) transitionDrawable=(TransitionDrawable)labelView.getCompoundDrawables()[1];
		else transitionDrawable=(TransitionDrawable)labelView.getCompoundDrawables()[0];
		dropEnabled = true;
		
		// A protected shortcut turns dropping off, and the visibility call below then hides the
		// whole parent container for this drag.
		if (LauncherHelper.isProtectedShortcut(info)) {
			dropEnabled = false;
		}

		// Resetting here keeps a highlight left over from an earlier drag from showing at the
		// start of this one.
		transitionDrawable.resetTransition();
		labelView.setTextColor(normalTextColor);
		((ViewGroup)getParent()).setVisibility(dropEnabled ? View.VISIBLE : View.GONE);
		// The label is replaced only when it already has text, so a layout that shows only the
		// icon stays that way.
		if (labelView.getText().length() > 0) {
			if (isDeleteTargetDrag(source, info) || acceptsDragSource(source, info))
				labelView.setText(R.string.cancel_action);
			else
				labelView.setText(R.string.delete_target_label);
		}
	}

	@Override
	public void onDragEnter(DragObject d) {
		super.onDragEnter(d);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, deleteHoverIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(deleteHoverIcon, null, null, null);
	}

	@Override
	public void onDragExit(DragObject d) {
		super.onDragExit(d);
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) labelView.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon, null, null);
		else labelView.setCompoundDrawablesWithIntrinsicBounds(deleteIcon, null, null, null);
	}

	@Override
	public void completeDrop(DragObject d) {
		final ItemInfo item = (ItemInfo) d.dragInfo;
		Logger.log("BGOnlyDeleteDropTarget", "completeDrop___ item="+item);
		// Drags that acceptsDragSource matches delete nothing here.
		if (acceptsDragSource(d.dragSource, item)) {
			// Do nothing
		} else {
			if (isWorkspaceShortcutDrop(d)) {
				Logger.log("BGOnlyDeleteDropTarget", "completeDrop__ remove item from workspace");
				// The database row is removed first, and then the item is taken out of the
				// on-screen launcher.
				LauncherModel.deleteFavoriteFromDatabase(getLauncher(), item);
				getLauncher().removeItem(item);
			} else if (isFolderInfoDrop(d)) {
				final FolderInfo folderInfo = (FolderInfo) item;
				getLauncher().removeFolder(folderInfo);
				LauncherModel.deleteFolderFromDatabase(getLauncher(), folderInfo);
			} else if (isAppWidgetDrop(d)) {
				final LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
				getLauncher().removeAppWidget(appWidgetInfo);
				LauncherModel.deleteFavoriteFromDatabase(getLauncher(), item);
				final LauncherAppWidgetHost appWidgetHost = getLauncher().getAppWidgetHost();
				// With no widget host the background release of the widget id is skipped; the
				// launcher and database removal above has already happened.
				if (appWidgetHost != null) {
					new DeleteWidgetThread(BGOnlyDeleteDropTarget.this, "deleteAppWidgetId", 
							appWidgetHost, appWidgetInfo).start();
				}
			}
		}
	}
}
