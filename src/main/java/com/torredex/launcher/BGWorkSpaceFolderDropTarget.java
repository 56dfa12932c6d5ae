/*
 * Provides a folder drop target that is enabled only for drags of launcher items that are not
 * widgets or folder candidates. onDragStart sets dropEnabled and parent visibility, and it
 * refreshes currentBackground, which the hover transition and the direct fling target rect read.
 * acceptDrop lets only shortcut drags from the workspace, a folder or the hotseat land here.
 * Flings and trash drops animate the drag view and pass the DragObject to FolderCloseRunnable or
 * FolderDropRunnable, which run when the animation ends. completeDrop uninstalls all-apps
 * shortcuts and deletes folders and widgets.
 */
package com.torredex.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.android.launcher2.ButtonDropTarget;
import com.android.launcher2.DragLayer;
import com.android.launcher2.DragObject;
import com.android.launcher2.DragSource;
import com.android.launcher2.Folder;
import com.android.launcher2.FolderInfo;
import com.android.launcher2.Hotseat;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.LauncherAppWidgetHost;
import com.android.launcher2.LauncherAppWidgetInfo;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.ShortcutInfo;
import com.android.launcher2.ShortcutItem;
import com.android.launcher2.Workspace;
import com.common.LauncherHelper;
import com.common.Logger;
import com.torredex.theme.drawable.ThemeUtils;
import com.tiuerang.qaxzscp.R;

public class BGWorkSpaceFolderDropTarget extends ButtonDropTarget {
	private static final String TAG = "BGWorkSpaceFolderDropTarget";

	/**
	 * These two mode values are compared against animationMode to choose which fling listener is
	 * built.
	 */
	private static int timedMode = 1;
	private static int directMode = 0;

	// Selects which fling trajectory animation is used: direct or timed.
	private final int animationMode = timedMode;

	// Fling animation parameters
	private static int flingDuration = 350;
	/**
	 * This is the length in milliseconds of the move-to-trash animation in
	 * animateToTrashAndCompleteDrop.
	 */
	private static int animateToTrashDuration = 285;
	/**
	 * This value is passed unchanged to DragFlingAnimatorListener for the timed fling.
	 */
	private static float flingScale = 0.035f;
	/**
	 * These colors are captured in onFinishInflate and restored by resetHoverState.
	 */
	private ColorStateList defaultTextColors;

	public BGWorkSpaceFolderDropTarget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BGWorkSpaceFolderDropTarget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	/**
	 * normalBackground and pressedBackground are loaded in onFinishInflate. currentBackground is
	 * whatever getCurrentDrawable returns when it is read.
	 */
	private TransitionDrawable normalBackground,pressedBackground,currentBackground;
	
	
	/**
	 * The timed fling starts from the drag view's current rect in drag-layer coordinates and
	 * follows the fling velocity from startTime.
	 */
	private ValueAnimator.AnimatorUpdateListener createTimedFlingListener(DragLayer dragLayer,
			final DragObject d, PointF velocity, long startTime, int duration, ViewConfiguration config) {
		Rect from = new Rect();
		dragLayer.getViewRectRelativeToSelf(d.dragView, from);
		return new DragFlingAnimatorListener(dragLayer, velocity, from, startTime, flingScale);
	}

	private ValueAnimator.AnimatorUpdateListener createDirectFlingListener(DragLayer dragLayer,
			final DragObject d, PointF v, ViewConfiguration config) {

		// The target rect is derived from the drag view's measured size and the intrinsic size of
		// the current background.
		Rect to = LauncherHelper.getDragViewRect(d.dragView.getMeasuredWidth(), d.dragView.getMeasuredHeight(),
				currentBackground.getIntrinsicWidth(), currentBackground.getIntrinsicHeight(), this);
		Rect from = new Rect();
		dragLayer.getViewRectRelativeToSelf(d.dragView, from);

		int flingAllowance = config.getScaledMaximumFlingVelocity();
		float minFlingVal = flingAllowance / 2f;
		// For example, with a maximum fling of 8000, minFlingVal is 4000. A speed of 2000 gives a
		// ratio of 0.5, and with from.top at 600, yOffset is -300, so the view rises halfway
		// toward the top.
		float distanceRatio = Math.min(1f, Math.abs(v.length()) / minFlingVal);
		int yOffset = (int) (-from.top * distanceRatio);
		// xOffset follows the fling's slope. With v.y -1000 and v.x 500 the slope is -2, so
		// xOffset is 150. When v.x is 0 the slope is infinite and xOffset becomes 0.
		int xOffset = (int) (yOffset / (v.y / v.x));
		float upY = from.top + yOffset;
		float upX = from.left + xOffset;

		return new DragReturnAnimatorListener(
			this,
			dragLayer,
			new AcceleratingInterpolator(this),
			from.left, upX, to.left,
			from.top, upY, to.top
		);
	}

	/**
	 * This matches a ShortcutInfo dragged from the all-apps paged view, which completeDrop
	 * uninstalls.
	 */
	private boolean isDeleteTargetDrag(final DragSource source, final Object info) {
		return (source instanceof BGMainMenuPagedView) && (info instanceof ShortcutInfo);
	}

	private void startHoverTransition() {
		currentBackground.startTransition(hoverDuration);
	}

	private void resetHoverState() {
		currentBackground.resetTransition();
		labelView.setTextColor(defaultTextColors);
	}

	/**
	 * Drags from the workspace, a folder or the hotseat count as coming from the launcher.
	 */
	private boolean isDragFromLauncher(DragObject d) {
		return d.dragSource instanceof Workspace || d.dragSource instanceof Folder ||
				d.dragSource instanceof Hotseat;
	}

	private boolean isWorkspaceShortcutDrop(final DragObject d) {
		return isDragFromLauncher(d) && d.dragInfo instanceof ShortcutItem;
	}

	private boolean isAppWidgetDrop(final DragObject d) {
		return isDragFromLauncher(d) && d.dragInfo instanceof LauncherAppWidgetInfo;
	}

	/**
	 * Only folders dragged from the workspace itself qualify, not from the hotseat or another
	 * folder.
	 */
	private boolean isFolderInfoDrop(DragObject d) {
		return d.dragSource instanceof Workspace && d.dragInfo instanceof FolderInfo;
	}

	private void animateToTrashAndCompleteDrop(final DragObject dragObject) {
		Logger.log(TAG, "enter animateToTrashAndCompleteDrop");
		final DragLayer dragLayer = getLauncher().getDragLayer();
		
		Rect from = new Rect();
		dragLayer.getViewRectRelativeToSelf(dragObject.dragView, from);
		
		Rect to = LauncherHelper.getDragViewRect(
				dragObject.dragView.getMeasuredWidth(), dragObject.dragView.getMeasuredHeight(),
				currentBackground.getIntrinsicWidth(), 
				currentBackground.getIntrinsicHeight(), this);
		// This shifts the target rect right by half of this view's width.
		to.offset(getWidth() / 2, 0);
		
		// This is the ratio of target width to start width. For example, 48 over 96 gives 0.5.
		float scale = (float) to.width() / from.width();

		// Cancelling the blink stops it from running while the view travels to the target.
		hoverBlink.cancel();
		FolderDropRunnable onAnimateToTrashComplete = new FolderDropRunnable(this, dragObject);

		// FolderDropRunnable runs when the animation ends, so the drop is finished only after the
		// view has reached the target.
		dragLayer.animateView(dragObject.dragView, from, to, scale, 1f, 1f, 0.1f, 0.1f,
				animateToTrashDuration, new DecelerateInterpolator(2), new LinearInterpolator(),
				onAnimateToTrashComplete, 0, null);
	}

	/**
	 * Order matters: an all-apps ShortcutInfo drag is uninstalled before the other checks run.
	 * Drags matched by isWorkspaceShortcutDrop are left alone.
	 */
	final void completeDrop(DragObject d) {
		final ItemInfo item = (ItemInfo) d.dragInfo;

		if (isDeleteTargetDrag(d.dragSource, item)) {
			LauncherHelper.uninstallShortcutApp(getLauncher(), (ShortcutInfo) item);
		} else if (isWorkspaceShortcutDrop(d)) {
			// Do nothing
		} else if (isFolderInfoDrop(d)) {
			final FolderInfo folderInfo = (FolderInfo) item;
			getLauncher().removeFolder(folderInfo);
			// The folder is taken off screen first, and then its database rows are deleted.
			LauncherModel.deleteFolderFromDatabase(getLauncher(), folderInfo);
		} else if (isAppWidgetDrop(d)) {
			LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
			getLauncher().removeAppWidget(appWidgetInfo);
			LauncherModel.deleteFavoriteFromDatabase(getLauncher(), item);
			LauncherAppWidgetHost appWidgetHost = getLauncher().getAppWidgetHost();
			// Without a widget host the background release of the widget id is skipped, but the
			// launcher and database removal above has already happened.
			if (appWidgetHost != null) {
				new WidgetDeleteThread(BGWorkSpaceFolderDropTarget.this, "deleteAppWidgetId", 
						appWidgetHost, appWidgetInfo).start();
			}
		}
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		Logger.d(TAG, "onDragStart__source="+source);
		boolean isVisible = true;

		// Disable the folder target for all-apps drags, widgets, folder candidates and drags from a folder
		if (acceptsDragSource(source, info) || isAppWidgetItem(info) || isFolderCandidate(info)
				|| source instanceof Folder) {
			isVisible = false;
		}

		// currentBackground is re-read on every drag start, so the hover transition and the direct
		// fling target rect use the drawable shown now.
		currentBackground = (TransitionDrawable)this.getCurrentDrawable();
		
		dropEnabled = isVisible;

		// Resetting here clears a hover transition and text color left over from the previous
		// drag.
		resetHoverState();
		((ViewGroup)BGWorkSpaceFolderDropTarget.this.getParent()).setVisibility(dropEnabled ? View.VISIBLE : View.GONE);
		// The folder label is set only when the label already has text.
		if (labelView.getText().length() > 0) {
			labelView.setText(R.string.folder_target_label);
		}
	}

	@Override
	public void onFlingToDelete(final DragObject d, int x, int y, PointF vec) {
		Logger.log(TAG, "enter onFlingToDelete");
		boolean isAllAppsDrag = (d.dragSource instanceof BGMainMenuPagedView);
		// Color 0 clears the hover tint that onDragExit may have put on the drag view.
		d.dragView.setColor(0);
		d.dragView.updateInitialScale();

		if (isAllAppsDrag) {
			resetHoverState();
		}

		// animationMode is fixed at timedMode, so this branch and the direct listener run only if
		// that field is changed.
		if (animationMode == directMode) {
			hoverBlink.cancel();
			hoverBlink.reset();
		}

		// Create and start the complex flinging animation
		ViewConfiguration config = ViewConfiguration.get(getLauncher());
		final DragLayer dragLayer = getLauncher().getDragLayer();

		final ValueAnimator.AnimatorUpdateListener updateCb;
		int duration = flingDuration;
		long startTime = AnimationUtils.currentAnimationTimeMillis();
		// The interpolator and the timed listener share startTime, so both follow one clock over
		// the 350 ms fling.
		TimedInterpolator trajectoryInterpolator = new TimedInterpolator(this, startTime, duration);
		if (animationMode == directMode) {
			updateCb = createDirectFlingListener(dragLayer, d, vec, config);
		} else if (animationMode == timedMode) {
			updateCb = createTimedFlingListener(dragLayer, d, vec, startTime,
					duration, config);
		} else {
			// An unknown mode leaves no update listener.
			updateCb = null;
		}

		// The end runnable receives isAllAppsDrag along with the DragObject.
		FolderCloseRunnable onAnimationEndRunnable = new FolderCloseRunnable(this,
				isAllAppsDrag, d);

		dragLayer.animateFlingView(d.dragView, updateCb, duration, trajectoryInterpolator,
				onAnimationEndRunnable, 0, null);

	}

	protected boolean acceptsDragSource(DragSource source, Object info) {
		// Only all-apps drags match. onDragStart hides the target for them, and completeDrop
		// uninstalls their shortcuts.
		return source instanceof BGMainMenuPagedView;
	}

	@Override
	public boolean acceptDrop(final DragObject d) {
		// Only drags matching isWorkspaceShortcutDrop can land here, and the launcher still has the
		// final say.
		return isWorkspaceShortcutDrop(d) ? getLauncher().acceptDrop(d) : false;
	}

	protected boolean isAppWidgetItem(Object info) {
		// Items whose itemType is 4 are treated as widgets and hide the target in onDragStart.
		return info instanceof ItemInfo && ((ItemInfo) info).itemType == 4;
	}

	@Override
	public void clearDragState() {
		super.clearDragState();
		// After clearing, drops stay disabled until the next onDragStart enables them again.
		dropEnabled = false;
	}

	@Override
	public void onDropToTrash(DragObject d) {
		// A drop on the target always goes through the move animation before completeDrop runs.
		animateToTrashAndCompleteDrop(d);
	}

	protected boolean isFolderCandidate(Object info) {
		if (info instanceof ItemInfo) {
			ItemInfo ii = (ItemInfo) info;
			// Items with itemType 3 or 2 count as folder candidates, and onDragStart hides the
			// target for them.
			if (ii.itemType == 3
					|| ii.itemType == 2) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDragEnter(DragObject d) {
		super.onDragEnter(d);
		// The parent gets the themed background named by the string resource, or the bundled
		// drawable if the theme has none.
		ThemeUtils.setBackgroundByIdOr((View)this.getParent(), R.string.create_folder_zone_bg, R.drawable.folder_target_bg);
		
		// The pressed drawable replaces the icon, while the hover transition runs on
		// currentBackground.
		labelView.setCompoundDrawablesWithIntrinsicBounds(pressedBackground, null, null, null);
		startHoverTransition();
	}

	@Override
	public void onDragExit(DragObject d) {
		super.onDragExit(d);
		
		// View.setBackground exists only from API 16. Older releases use setBackgroundDrawable to
		// clear the background.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			((ViewGroup)this.getParent()).setBackground(null);
		}else{
			((ViewGroup)this.getParent()).setBackgroundDrawable(null);
		}
		
		// When the drag finished on this target, the drag view keeps the hover tint. Otherwise the
		// hover state is undone.
		if (!d.dragComplete) {
			resetHoverState();
		} else {
			d.dragView.setColor(hoverTintColor);
		}
		labelView.setCompoundDrawablesWithIntrinsicBounds(normalBackground, null, null, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// labelView must be found before the typeface and default text colors are read from it.
		labelView=(TextView)findViewById(R.id.folder_target_text);
		
		ThemeUtils.applyTypeface(mContext, labelView);
		defaultTextColors=labelView.getTextColors();
		
		hoverTintColor=getResources().getColor(R.color.folder_target_hover_tint);
		normalBackground=(TransitionDrawable)ThemeUtils.getDrawableById(mContext, R.string.create_folder_btn_bg, R.drawable.folder_target_selector);
		pressedBackground=(TransitionDrawable)ThemeUtils.getDrawableById(mContext, R.string.create_folder_btn_bg_pressed, R.drawable.folder_target_pressed_selector);
		
		// Cross-fading makes a transition fade out its first layer while the second fades in,
		// rather than drawing one on top of the other.
		normalBackground.setCrossFadeEnabled(true);
		pressedBackground.setCrossFadeEnabled(true);
		currentBackground=(TransitionDrawable)this.getCurrentDrawable();
	}
		
}
