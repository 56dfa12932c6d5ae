/*
 * Shows every workspace screen as a thumbnail in a grid, where the user can reorder screens by
 * dragging, open a screen, add one or mark the default. refreshPreviews draws each workspace page
 * into a bitmap, places it in a reused ScreenEditItem, and puts that item in cellLayout at column
 * index % cellCountX and row index / cellCountX. It also appends an add cell while the screen
 * count is below the maximum. A long click reaches onItemEvent, which detaches the add cell and
 * starts a drag from dragCell, and onDragOver arms reorderAlarm each time the nearest cell
 * changes. onDrop puts the item back at dragCell, renumbers every preview from its grid position
 * and passes the old order to the workspace.
 */
package com.android.launcher2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torredex.launcher.AnimationProvider;
import com.torredex.launcher.ScreenAnimator;
import com.torredex.launcher.StyleableIds;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenEdit extends FrameLayout implements DragScroller,
		DragSource, DragSource2, ItemEventListener {
	/**
	 * Assigned in onFinishInflate from LauncherApplication, and every method reads the workspace
	 * through it, so nothing here works before inflation has finished.
	 */
	Launcher mLauncher;
	/**
	 * Cached preview items where index i belongs to workspace screen i. refreshPreviews and
	 * addScreen grow it, and recyclePreviewBitmaps trims it back to the screen count.
	 */
	private List previewItems;
	/**
	 * Nearest grid cell to the drag centre, recomputed on every onDragOver and visible to other
	 * classes in the package.
	 */
	int[] targetCell = new int[2];
	/**
	 * Cell that last armed reorderAlarm. onDragEnter sets it to -1,-1, so the first onDragOver of
	 * a drag always arms the alarm.
	 */
	private int[] previousTargetCell = new int[2];
	/**
	 * Cell the dragged item was lifted from, recorded by beginItemDrag. onDrop puts the item back
	 * at whatever cell this holds when the drop happens.
	 */
	int[] dragCell = new int[2];
	private AppItem reorderAlarm = new AppItem();
	/**
	 * Only cancelled, in onDragEnter.
	 */
	private AppItem dragEnterAlarm = new AppItem();
	private CellLayout cellLayout;
	/**
	 * Grid size from the layout attributes. The value -1 means unset and is replaced in
	 * onFinishInflate.
	 */
	private int cellCountX;
	private int cellCountY;
	/**
	 * Item being dragged. It is removed from cellLayout for the duration of the drag and re-added
	 * by onDrop.
	 */
	private View draggedView;
	/**
	 * Rebuilt by each refreshPreviews. The animated add cell and exitToPage dereference it, so
	 * refreshPreviews must run before either of them.
	 */
	private AnimationProvider animationFactory = null;
	/**
	 * Set by the first long click and cleared only in onDrop, so a second long click during a drag
	 * is ignored.
	 */
	private boolean inItemEvent = false;
	/**
	 * While true, showPreviewScreen(true) does nothing. exiting keeps exitToPage from running
	 * twice, and fromSettings adds a 400 ms delay to showing the preview.
	 */
	boolean animating = false;
	boolean exiting = false;
	boolean fromSettings = false;

	/**
	 * Add cell that was taken out of the grid by detachAddButton. onDrop re-adds this same view.
	 */
	private View addButtonView;
	/**
	 * Installed on reorderAlarm by onDragOver.
	 */
	ItemResultCallback transitionListener = new ScreenEditTransitionListener(
			this);

	public ScreenEdit(Context context) {
		this(context, null);
	}

	public ScreenEdit(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenEdit(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Unset attributes read as -1, and onFinishInflate swaps in the LauncherModel counts.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.ScreenEdit, defStyle, 0);
		cellCountX = a.getInt(StyleableIds.ScreenEdit_cellCountX, -1);
		cellCountY = a.getInt(StyleableIds.ScreenEdit_cellCountY, -1);
		a.recycle();

	}

	/**
	 * Gives the add cell's background and its button their theme drawables, with a built-in
	 * drawable as the fallback. Both add-cell builders use it.
	 */
	private void applyThemeBackgrounds(ScreenEditItem itemLayout,
			ImageButton addButton) {
		// bgview
		View bgview = itemLayout.findViewById(R.id.item_bg);
		ThemeUtils.setBackgroundByIdOr(bgview, R.string.add_screen_bg,
				R.drawable.preview_addscreen_bg);
		// add button
		ThemeUtils.setBackgroundByIdOr(addButton, R.string.add_btn_bg,
				R.drawable.preview_add_selector);
	}

	/**
	 * Rebuilds the whole grid from the current workspace. It redraws every thumbnail, reapplies
	 * the current and default flags, and appends the add cell when room remains.
	 */
	void refreshPreviews(boolean animate) {
		int height;
		int width;
		// The grid is emptied and the old bitmaps are recycled before new ones are drawn. This
		// also drops cached items beyond the current screen count.
		this.cellLayout.removeAllViewsInLayout();
		recyclePreviewBitmaps();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = this.mLauncher.getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Thumbnails are a quarter of the display. On a 1080x1920 display each preview bitmap is
		// 270x480.
		float scale = 0.25F;
		int previewWidth = (int) (width * scale);
		int previewHeight = (int) (height * scale);
		int yOffset = this.mLauncher.getResources().getDimensionPixelSize(
				R.dimen.screen_edit_item_preview_yoffset);
		int xOffset = this.mLauncher.getResources().getDimensionPixelSize(
				R.dimen.screen_edit_item_preview_xoffset);
		this.animationFactory = new ScreenAnimator(this.getContext(),
				this.mLauncher.getWorkspace().getCurrentPage(), previewHeight,
				previewWidth);

		if (previewItems == null) {
			previewItems = new ArrayList<ScreenEditItem>();
		}
		// Inflates items only for screens the cache does not cover yet. Existing items are reused.
		for (int size = previewItems.size(); size < this.mLauncher
				.getWorkspace().getChildCount(); size++) {
			// add preview views
			ScreenEditItem itemLayout = (ScreenEditItem) inflater
					.inflate(R.layout.screen_edit_preview_item, this.cellLayout, false);
			previewItems.add(itemLayout);
		}
		for (int screenIndex = 0; screenIndex < this.mLauncher
				.getWorkspace().getChildCount(); screenIndex++) {
			ScreenEditItem itemLayout = (ScreenEditItem) previewItems
					.get(screenIndex);
			ImageView imageview = (ImageView) itemLayout
					.findViewById(R.id.item_content);
			CellLayout screenLayout = (CellLayout) this.mLauncher.getWorkspace()
					.getChildAt(screenIndex);
			// current screen
			if (screenIndex == this.mLauncher.getWorkspace().getCurrentPage()) {
				Bitmap currentBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas currentCanvas = new Canvas(currentBitmap);
				currentCanvas.translate(xOffset, yOffset);
				screenLayout.dispatchDraw(currentCanvas);
				imageview.setImageBitmap(currentBitmap);
			} else {
				Bitmap previewBitmap = Bitmap.createBitmap(previewWidth,
						previewHeight, Bitmap.Config.ARGB_8888);
				Canvas previewCanvas = new Canvas(previewBitmap);
				previewCanvas.scale(scale, scale);
				previewCanvas.translate(xOffset, yOffset);
				screenLayout.dispatchDraw(previewCanvas);
				imageview.setImageBitmap(previewBitmap);
			}

			// With cellCountX 3, screen 4 lands at column 1, row 1.
			int left = screenIndex % cellCountX;
			int top = screenIndex / cellCountX;
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.screen = screenIndex;
			// Container 5 is the value used for screen previews here, in addScreen and in
			// addAddView, whereas addAddViewAnimated uses -1.
			itemInfo.container = 5;
			itemInfo.setCellX(left);
			itemInfo.setCellY(top);
			itemLayout.setTag(itemInfo);
			itemLayout.setScreenClickListener(this);
			// current screen
			if (screenIndex == this.mLauncher.getWorkspace().getCurrentPage()) {
				itemLayout.setCurrent(true);
			} else {
				itemLayout.setCurrent(false);
			}
			// default screen
			if (screenIndex == this.mLauncher.getWorkspace().getDefaultPage()) {
				itemLayout.setDefaultScreen(true);
			} else {
				itemLayout.setDefaultScreen(false);
			}
			// set animation
			if (animate) {
				itemLayout.startAnimation(this.animationFactory
						.createAnimation(screenIndex, new int[] { left, top }));
			}
			itemLayout.setEventListener(this);
			// add preview view to cellLayout
			this.cellLayout
					.addViewToCellLayout(itemLayout, -1, screenIndex,
							new CellLayout.LayoutParams(left, top, 1, 1), true);
		}

		// The add cell takes the index equal to the screen count, which is the first cell after
		// the last screen, and appears only below the configured maximum.
		if (this.mLauncher.getWorkspace().getChildCount() < this.getResources()
				.getInteger(R.integer.workspace_max_screen))
			addAddViewAnimated(inflater,
					this.mLauncher.getWorkspace().getChildCount(), animate);

	}
	/**
	 * Turns a drag point into the centre of the dragged view. For example, x 200, xOffset 20 and a
	 * drag region 100 wide give 200 - 20 + 50 = 230, and y works the same way with yOffset and
	 * half the height.
	 */
	private float[] getDragViewVisualCenter(int x, int y,
			int xOffset, int yOffset, DragView dragView,
			float[] result) {
		if (result == null)
			result = new float[2];
		y -= yOffset;
		result[0] = (x - xOffset + dragView
				.getDragRegion().width() / 2);
		result[1] = (y + dragView
				.getDragRegion().height() / 2);
		return result;
	}

	// Shifts the items between the empty cell "emptyCell" and "target" one cell
	// towards the empty cell, with growing delays.
	final void shiftCellsAlong(int[] emptyCell, int[] target) {
		// Cells are walked in reading order, row by row and left to right. The forward branch runs
		// when the target lies after the empty cell, and the else branch runs when it does not.
		float backwardStep = 30.0F;
		int offset = 0;
		if (isAfter(target, emptyCell)) {
			// The scan starts at the cell after the empty one and wraps to the next row when the
			// empty cell is in the last column.
			int startY = emptyCell[0] >= cellLayout.getCountX() - 1 ? emptyCell[1] + 1
					: emptyCell[1];
			float forwardStep = 30.0F;
			for (; startY <= target[1]; startY++) {
				int startX = startY == emptyCell[1] ? emptyCell[0] + 1 : 0;
				int endX = startY < target[1] ? cellLayout.getCountX() - 1
						: target[0];
				for (; startX <= endX; startX++) {
					View view = cellLayout.getChildAtCell(startX, startY);
					if (view instanceof ScreenEditItem) {
						ScreenEditItem item = (ScreenEditItem) view;
						// A moved item that carries the default or current flag moves the
						// workspace's default or current page to the item's new index, which is
						// row * countX + column.
						if (item.isDefaultScreen())
							mLauncher.getWorkspace().setDefaultPage(
									emptyCell[1] * cellLayout.getCountX()
											+ emptyCell[0]);
						if (item.isCurrentScreen())
							mLauncher.getWorkspace().updateScreenState(
									emptyCell[1] * cellLayout.getCountX()
											+ emptyCell[0]);
					}
					// The empty cell only advances when the move succeeds. The caller's emptyCell
					// array is changed in place and ends at the last vacated cell.
					if (cellLayout.animateChildToPosition(view, emptyCell[0],
							emptyCell[1], 230, offset, true, true)) {
						emptyCell[0] = startX;
						emptyCell[1] = startY;
						// Delays grow by a shrinking step: offsets are 0, 30, 57 and 81 ms,
						// because the step goes 30, 27, 24.3 and each sum is truncated to an int.
						offset = (int) (offset + forwardStep);
						forwardStep = (float) (forwardStep * 0.9D);
					}
				}
			}
		} else {
			// Mirror of the forward case. It scans backwards from the cell before the empty one
			// down to the target, and starts on the previous row when the empty cell is in column
			// 0.
			for (int startY = emptyCell[0] == 0 ? emptyCell[1] - 1
					: emptyCell[1]; startY >= target[1]; startY--) {
				int startX = startY == emptyCell[1] ? emptyCell[0] - 1
						: cellLayout.getCountX() - 1;
				int endX = startY > target[1] ? 0 : target[0];
				for (; startX >= endX; startX--) {
					View view = cellLayout.getChildAtCell(startX, startY);
					if (view instanceof ScreenEditItem) {
						ScreenEditItem item = (ScreenEditItem) view;
						if (item.isDefaultScreen())
							mLauncher.getWorkspace().setDefaultPage(
									emptyCell[1] * cellLayout.getCountX()
											+ emptyCell[0]);
						if (item.isCurrentScreen())
							mLauncher.getWorkspace().updateScreenState(
									emptyCell[1] * cellLayout.getCountX()
											+ emptyCell[0]);
					}
					if (cellLayout.animateChildToPosition(view, emptyCell[0],
							emptyCell[1], 230, offset, true, true)) {
						emptyCell[0] = startX;
						emptyCell[1] = startY;
						offset = (int) (offset + backwardStep);
						backwardStep = (float) (backwardStep * 0.9D);
					}
				}
			}
		}
	}

	/**
	 * Removes the grid child at screenIndex's cell and keeps a reference to it in addButtonView.
	 * Callers pass the screen count, which is where the add cell sits.
	 */
	private void detachAddButton(int screenIndex) {
		this.addButtonView = this.cellLayout.getShortcutsAndWidgets()
				.getChildAtCell(screenIndex % this.cellCountX,
						screenIndex / this.cellCountX);
		this.cellLayout.removeView(this.addButtonView);
	}

	/**
	 * Recycles the bitmap behind every cached preview and drops cached items that no longer match
	 * a workspace screen.
	 */
	final void recyclePreviewBitmaps() {
		if (CommonUtils.isCollectionNotEmpty(previewItems)) {

			List<ScreenEditItem> removedItems = new ArrayList<ScreenEditItem>();

			for (int i = 0; i < previewItems.size(); i++) {
				ScreenEditItem item = (ScreenEditItem) previewItems
						.get(i);
				ImageView contentView = (ImageView) item
						.findViewById(R.id.item_content);
				if (contentView != null)
					if (contentView.getDrawable() instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) contentView
								.getDrawable();
						if (bitmapDrawable != null) {
							// Detaching the drawable from its view comes before the bitmap is
							// recycled.
							bitmapDrawable.setCallback(null);
							if (!bitmapDrawable.getBitmap().isRecycled())
								bitmapDrawable.getBitmap().recycle();
						}
					}

				// Cached items at an index at or above the screen count are collected here and
				// removed after the loop, so the list is never changed while it is being iterated.
				if (i >= mLauncher.getWorkspace().getChildCount()) {
					// items beyond the screen count are dropped from previewItems
					removedItems.add(item);
				}

			}

			if (CommonUtils.isCollectionNotEmpty(removedItems)) {
				previewItems.removeAll(removedItems);
				for (ScreenEditItem removedItem : removedItems) {
					removedItem.removeAllViews();
				}
				removedItems.clear();
			}
			System.gc();
			System.gc();
		}
	}

	/**
	 * Moves the home marker. The old default item is looked up by its child index, it is
	 * unflagged, the new one is flagged, and then the workspace is updated. This relies on each
	 * child's index matching its screen index.
	 */
	public void setDefaultPage(int page) {
		((ScreenEditItem) this.cellLayout.getShortcutsAndWidgets().getChildAt(
				this.mLauncher.getWorkspace().getDefaultPage()))
				.setDefaultScreen(false);
		((ScreenEditItem) this.cellLayout.getShortcutsAndWidgets().getChildAt(
				page)).setDefaultScreen(true);
		this.mLauncher.getWorkspace().setDefaultPage(page);
	}

	/**
	 * Builds an add cell at screenIndex without animation. It differs from addAddViewAnimated only
	 * in using container 5 instead of -1.
	 */
	public void addAddView(LayoutInflater inflater, int screenIndex) {
		ScreenEditItem itemAddView = (ScreenEditItem) inflater
				.inflate(R.layout.screen_edit_preview_item_add, this.cellLayout, false);
		ImageButton addButton = (ImageButton) itemAddView
				.findViewById(R.id.preview_add_btn);
		applyThemeBackgrounds(itemAddView, addButton);

		int y = screenIndex / this.cellCountX;
		int x = screenIndex % this.cellCountX;
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.screen = screenIndex;
		itemInfo.container = 5;
		itemInfo.setCellX(x);
		itemInfo.setCellY(y);
		itemAddView.setTag(itemInfo);

		itemAddView.setEventListener(this);
		itemAddView.setAddView(addButton);
		this.cellLayout.addViewToCellLayout(itemAddView, -1, screenIndex,
				new CellLayout.LayoutParams(x, y, 1, 1), true);
	}

	/**
	 * Needs animationFactory from refreshPreviews when animate is true.
	 */
	public void addAddViewAnimated(LayoutInflater inflater,
			int screenIndex, boolean animate) {
		ScreenEditItem itemAddView = (ScreenEditItem) inflater
				.inflate(R.layout.screen_edit_preview_item_add, this.cellLayout,
						false);
		ImageButton addButton = (ImageButton) itemAddView
				.findViewById(R.id.preview_add_btn);
		applyThemeBackgrounds(itemAddView, addButton);

		int y = screenIndex / this.cellCountX;
		int x = screenIndex % this.cellCountX;
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.screen = screenIndex;
		itemInfo.container = -1;
		itemInfo.setCellX(x);
		itemInfo.setCellY(y);
		itemAddView.setTag(itemInfo);

		itemAddView.setEventListener(this);
		itemAddView.setAddView(addButton);
		this.cellLayout.addViewToCellLayout(itemAddView, -1, screenIndex,
				new CellLayout.LayoutParams(x, y, 1, 1), true);
		if (animate)
			itemAddView.startAnimation(this.animationFactory.createAnimation(
					screenIndex, new int[] { x, y }));
	}

	/**
	 * Records the origin cell, starts a shared drag with this view as its source, and takes the
	 * view out of the grid so that its cell reads as empty.
	 */
	public void beginItemDrag(View view) {
		ItemInfo itemInfo = (ItemInfo) view.getTag();
		this.dragCell[0] = itemInfo.getCellX();
		this.dragCell[1] = itemInfo.getCellY();
		this.draggedView = view;
		mLauncher.getWorkspace().beginDragShared(this.draggedView, this, false);
		this.cellLayout.removeView(this.draggedView);
	}

	@Override
	public void onItemEvent(View view, int event) {
		// 4: long click on a preview item
		if ((event == 4)
				&& (!this.inItemEvent)) {
			Logger.info("ScreenEdit", "Enter onItemEvent");
			this.inItemEvent = true;
			int childCount = this.mLauncher.getWorkspace().getChildCount();
			if (childCount < this.getResources().getInteger(
					R.integer.workspace_max_screen)) {
				// The add cell exists only while the screen count is below the maximum, so it is
				// detached only in that case.
				detachAddButton(childCount);
			}
			beginItemDrag(view);
		}
	}

	@Override
	public void onDropCompleted(View target, DragObject dragObject,
			boolean deleted, boolean success) {
		// On a failed drop the item is put back at dragCell through this class's own onDrop.
		if (!success)
			onDrop(dragObject);
	}

	@Override
	public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
	}

	@Override
	public void getLocationInDragLayer(int[] loc) {
		mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
	}

	@Override
	public boolean onEnterScrollArea(int x, int y, int direction) {
		return false;
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		// Every drag is accepted.
		return true;
	}

	/**
	 * Compares cells in reading order. For example, (0,2) is after (2,1) because row 2 > row 1,
	 * and (2,1) is after (0,1).
	 */
	boolean isAfter(int[] curCell, int[] desCell) {

		return (curCell[1] > desCell[1])
				|| ((curCell[1] == desCell[1]) && (curCell[0] > desCell[0]));
	}

	/**
	 * Adds a preview at index equal to the current workspace count, in the cell that the add cell
	 * occupied, which is detached first.
	 */
	public void addScreen() {
		LayoutInflater inflater = LayoutInflater
				.from(this.getContext());
		ScreenEditItem screenEditItem = (ScreenEditItem) inflater
				.inflate(R.layout.screen_edit_preview_item, this.cellLayout, false);
		this.previewItems.add(screenEditItem);
		int childCount = this.mLauncher.getWorkspace().getChildCount();
		detachAddButton(childCount);

		int left = childCount % cellCountX;
		int top = childCount / cellCountX;

		// add preview view
		ItemInfo itemInfo = new ItemInfo();
		itemInfo.screen = childCount;
		itemInfo.container = 5;
		itemInfo.setCellX(left);
		itemInfo.setCellY(top);
		screenEditItem.setTag(itemInfo);
		screenEditItem.setScreenClickListener(this);
		screenEditItem.setEventListener(this);

		this.cellLayout
				.addViewToCellLayout(screenEditItem, -1, childCount,
						new CellLayout.LayoutParams(left, top, 1, 1), true);
		// The add cell is only re-added if one was detached and the new count is still below the
		// maximum.
		if ((this.addButtonView != null)
				&& (1 + this.mLauncher.getWorkspace().getChildCount() < this
						.getResources().getInteger(
								R.integer.workspace_max_screen))) {
			addAddView(inflater,
					1 + this.mLauncher.getWorkspace().getChildCount());
		}

	}

	/**
	 * Leaves the editor, switching to the page first unless page is -1. The exiting flag blocks
	 * repeat calls until it is reset.
	 */
	public void exitToPage(int page) {
		if (!exiting) {
			exiting = true;
			if (page != -1) {
				this.animationFactory.notifyScreenEvent(page, new Object[0]);
				mLauncher.getWorkspace().setCurrentPage(page);
			}
			((ShortcutsContainer) cellLayout.getChildAt(0)).removeAllViews();
			mLauncher.setWorkspaceVisible(this.isShown());
			mLauncher.getWorkspace().updateScreenState(
					mLauncher.getWorkspace().getCurrentPage());
			// A page with items plays the exit animation, and its listener receives the page. An
			// empty page resets the animating and exiting flags at once.
			if (hasItemsOnScreen(mLauncher.getWorkspace().getCurrentPage())) {
				Animation animation = this.animationFactory
						.createDefaultAnimation(new int[] {});
				animation.setAnimationListener(new ScreenEditAnimationListener(
						this, page));
				mLauncher.getWorkspace()
						.getChildAt(mLauncher.getWorkspace().getCurrentPage())
						.startAnimation(animation);
			} else {
				this.animating = false;
				this.exiting = false;
			}
		}

	}

	@Override
	public void onDrop(DragObject dragObject) {
		// Does nothing unless a drag started through beginItemDrag, which leaves draggedView set.
		ItemInfo itemInfo = (ItemInfo) dragObject.dragInfo;
		dragObject.deferDragViewCleanupPostAnimation = false;
		if (draggedView != null) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) draggedView
					.getLayoutParams();
			// setCellX and setCellY return the value they store, so the item's tag and its layout
			// params both take dragCell.
			lp.cellX = itemInfo.setCellX(dragCell[0]);
			lp.cellY = itemInfo.setCellY(dragCell[1]);

			if (draggedView instanceof ScreenEditItem) {
				ScreenEditItem seItem = (ScreenEditItem) draggedView;
				// The dropped item's flags move the workspace's default and current page to its
				// new index, which is row * countX + column.
				if (seItem.isDefaultScreen()) {
					mLauncher
							.getWorkspace()
							.setDefaultPage(
									dragCell[1] * cellLayout.getCountX()
											+ dragCell[0]);
				}
				if (seItem.isCurrentScreen()) {
					mLauncher
							.getWorkspace()
							.updateScreenState(
									dragCell[1] * cellLayout.getCountX()
											+ dragCell[0]);
				}
			}
			cellLayout.addViewToCellLayout(draggedView, -1,
					itemInfo.screen, lp, true);
			draggedView.setVisibility(View.VISIBLE);

			ArrayList<Integer> oldScreenOrder = new ArrayList<Integer>();

			ShortcutsContainer shortcutsContainer = cellLayout
					.getShortcutsAndWidgets();
			// reset cellLayout screen
			for (int index = 0; index <= shortcutsContainer.getChildCount()
					/ cellCountX; index++) {
				for (int x = 0; x < cellCountX; x++) {
					int screen = index * cellCountX + x;
					if (screen < shortcutsContainer.getChildCount()) {
						ScreenEditItem sItem = (ScreenEditItem) shortcutsContainer
								.getChildAtCell(x, index);
						ItemInfo sItemInfo = (ItemInfo) sItem.getTag();
						oldScreenOrder.add(screen, sItemInfo.screen);
						sItemInfo.screen = screen;
					}
				}

			}
			// The add cell is restored with its old tag and layout params, but only while the
			// screen count is below the maximum.
			if ((this.addButtonView != null)
					&& (this.mLauncher.getWorkspace().getChildCount() < this
							.getResources().getInteger(
									R.integer.workspace_max_screen))) {
				ItemInfo addItemInfo = (ItemInfo) addButtonView.getTag();
				CellLayout.LayoutParams addParams = (CellLayout.LayoutParams) addButtonView
						.getLayoutParams();
				cellLayout.addViewToCellLayout(addButtonView, -1,
						addItemInfo.screen, addParams, true);
			}
			// The workspace receives the old screen order for each new position. inItemEvent is
			// then cleared so long clicks work again.
			mLauncher.getWorkspace().reorderScreens(oldScreenOrder);
			this.inItemEvent = false;
		}
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Logger.info("ScreenEdit", "onDragEnter ");
		previousTargetCell[0] = -1;
		previousTargetCell[1] = -1;
		// Resets the last target, so the next onDragOver arms the alarm no matter which cell it
		// finds.
		dragEnterAlarm.cancelAlarm();
	}

	/**
	 * Counts children across the layouts returned for the screen and returns true as soon as the
	 * running total is positive. An empty set of layouts yields false.
	 */
	public boolean hasItemsOnScreen(int screen) {
		int itemNum = 0;

		Iterator iterator = this.mLauncher.getWorkspace()
				.getScreenLayouts(screen).iterator();
		while (true) {
			if (!iterator.hasNext()) {

				boolean hasItems = false;
				if (itemNum > 0)
					hasItems = true;
				return hasItems;
			}

			CellLayout cellLayout = (CellLayout) iterator.next();
			itemNum = cellLayout.getShortcutsAndWidgets().getChildCount()
					+ itemNum;
			if (itemNum > 0)
				return true;
		}
	}

	@Override
	public boolean isDropEnabled() {
		// Drops are only enabled while the editor is visible on screen.
		return this.isShown();
	}

	@Override
	public void scrollLeft() {

	}

	@Override
	public void onDragOver(DragObject dragObject) {
		Logger.info("ScreenEdit", "onDragOver mPreviousTargetCell[0]="
				+ previousTargetCell[0]);

		// The nearest 1x1 cell is found from the centre of the drag view, not from the raw touch
		// point.
		float[] dragViewVisualCenter = getDragViewVisualCenter(dragObject.x,
				dragObject.y, dragObject.xOffset, dragObject.yOffset,
				dragObject.dragView, null);

		targetCell = cellLayout.findNearestArea(
				(int) dragViewVisualCenter[0],
				(int) dragViewVisualCenter[1], 1, 1, targetCell);

		// Only acts when the nearest cell changes. The alarm is reset with its listener and a
		// 150 ms duration.
		if (targetCell[0] != previousTargetCell[0]
				|| targetCell[1] != previousTargetCell[1]) {
			reorderAlarm.cancelAlarm();
			reorderAlarm.setOnAlarmListener(transitionListener);
			reorderAlarm.setAlarm(150L);
			previousTargetCell[0] = targetCell[0];
			previousTargetCell[1] = targetCell[1];
		}

	}

	@Override
	public void onDragExit(DragObject dragObject) {
	}

	@Override
	public boolean onExitScrollArea() {
		return false;
	}

	@Override
	public DragSource2 getDropTargetDelegate(DragObject dragObject) {
		return null;
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void scrollRight() {
	}

	public void stopAnimating() {
		setAnimating(false);
	}

	/**
	 * Fills in the grid size from LauncherModel when the attributes were unset, gives it to the
	 * inner CellLayout, and binds the launcher.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (cellCountX < 0) {
			cellCountX = LauncherModel.getCellCountX();
		}
		if (cellCountY < 0) {
			cellCountY = LauncherModel.getCellCountY();
		}

		cellLayout = (CellLayout) findViewById(R.id.layout);
		cellLayout.setCellCount(cellCountX, cellCountY);
		mLauncher = LauncherApplication.getLauncher();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so touches on empty parts of the editor do not reach the views
		// underneath.
		return true;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void setFromMisetting(boolean fromSettings) {
		this.fromSettings = fromSettings;
	}

	/**
	 * Posts the show or hide after a 400 ms delay when the editor was opened from settings, and
	 * with no delay otherwise. Hiding is always posted, while showing is skipped during an
	 * animation.
	 */
	public void showPreviewScreen(boolean state) {
		if (!animating || !state) {
			int delay = fromSettings ? 400 : 0;
			postDelayed(new ShowPreviewRunnable(this, state), delay);
		}
	}
}
