/*
 * Shows the launcher's app entries as pages of cell layouts and lets the user launch, hide, group
 * into folders and drag them. A master list, allApps, is filtered by buildFilteredList into
 * displayApps according to displayMode and filterMode, and filteredApps is kept as a copy; each
 * change to allApps rebuilds both. schedulePageIndicatorUpdate works out the page count from
 * displayApps, and layoutPage fills each page from the slice that pageRange gives it. As drag
 * source and drop target, onDragOver tracks the cell under the drag, turns a hovered icon into a
 * folder preview and arms hover timers, while onDrop either files the item into a folder or puts
 * it in a cell and saves the position. setupListeners must run before any drag, and onDataReady,
 * reached from onMeasure once apps exist, sets the grid that layout relies on.
 */
package com.torredex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.ServiceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;
import com.android.launcher2.AppItem;
import com.android.launcher2.BubbleTextView;
import com.android.launcher2.CellLayout;
import com.android.launcher2.DragControllerBase;
import com.android.launcher2.DragObject;
import com.android.launcher2.DragScroller;
import com.android.launcher2.DragSource2;
import com.android.launcher2.DragSource;
import com.android.launcher2.DragView;
import com.android.launcher2.DropTarget;
import com.android.launcher2.DropTargetView;
import com.android.launcher2.Folder;
import com.android.launcher2.FolderController;
import com.android.launcher2.FolderIcon;
import com.android.launcher2.FolderInfo;
import com.android.launcher2.HighLightable;
import com.android.launcher2.Hotseat;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.ItemResultCallback;
import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.MiAllAppBatchProcess;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.ShortcutInfo;
import com.android.launcher2.ShortcutItem;
import com.android.launcher2.ShortcutsContainer;
import com.tiuerang.qaxzscp.R;
import com.torredex.memory.ProcessInfo;
import com.torredex.memory.ResultListener;
import com.torredex.memory.RunningProcessLoader;
import com.torredex.popup.PopupMenu;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.AppComparators;
import com.common.CommonUtils;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.common.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Registered with the drag controller as both a drag source and a drop target in setupListeners;
 * the ResultListener side receives the running-process list started by loadAppsAsync, and the
 * LayoutCallbacks hooks drive the choosing of folder members.
 */
public class BGAppsPagedView extends BGMainMenuPagedView implements DragSource2, DragScroller, DropTarget, ResultListener, LayoutCallbacks, ItemViewFactory {
	private static final String TAG = "BGAppsPagedView";
	/**
	 * View lifted off its page when a drag starts under displayMode 2; onDrop re-adds it to a page
	 * or hides it in favour of a fresh icon.
	 */
	private View draggedView;
	/**
	 * Page the drag is currently treated as belonging to; updateDragPage moves it as the drag
	 * crosses pages, and shiftIfPageFull never pushes icons off this page.
	 */
	private int dragSourcePage;
	/**
	 * Page on which the drag began; filtered drops and failed drops put the item back here.
	 */
	private int dragOriginPage;
	private HighLightable highlightedIcon;
	/**
	 * Entry of the lifted item; onDrop only places an item in a cell when the resolved drag info
	 * is this same object.
	 */
	private ShortcutInfo draggedInfo;
	/**
	 * Cell info of the lifted view; when null, finishDrop and tryDropIntoFolder skip their page
	 * work.
	 */
	private CellLayout.CellInfo dragCellInfo;
	private Folder liftingFolder;
	ProgressBar loadView;
	/**
	 * Plain app icon under the drag that has been restyled as a folder preview; resetFolderTarget
	 * restores it and onDrop can turn it into a real folder.
	 */
	private PagedViewIcon folderPreviewIcon;
	/**
	 * Drop target stashed by onDropCompleted for a batch target; finishDrop sees it and clears it
	 * instead of animating the drag view.
	 */
	private View pendingDropView;
	/**
	 * Farthest distance, in pixels, from a cell at which a folder still counts as hovered; set in
	 * init to 0.55 times the app icon size, so a 48 px icon gives 26.4.
	 */
	private float maxHoverDistance;
	/**
	 * Created in setupListeners; onDragExit closes it.
	 */
	private FolderController folderIconController;
	/**
	 * Folder being opened or edited, taken from the tag of the last clicked folder icon.
	 */
	private FolderInfo folderInfo;
	private FolderIcon folderIconView;
	/**
	 * Number of checked icons while choosing folder members; seeded from the folder's item count
	 * in onLayoutRefresh and moved by one per toggle.
	 */
	private int checkedFolderCount;
	/**
	 * Zero lays items out at their saved cells and saves moves; any other value lays them out in
	 * list order and saveItemPosition stores nothing.
	 */
	private int filterMode;
	/**
	 * Cell under the drag point, found again on every onDragOver.
	 */
	int[] currentCell;
	/**
	 * Cell seen on the previous hover check; set to -1,-1 on entry and on a page change so the
	 * next cell always counts as new.
	 */
	private int[] lastCell;
	/**
	 * Cell where the dragged item will be put down and where new folders are placed.
	 */
	int[] dropCell;
	/**
	 * Fires dropHoverListener after a drag rests one second on a new cell.
	 */
	private AppItem hoverTimer;
	private AppItem exitTimer;
	private int dragCellX;
	private int dragCellY;
	/**
	 * Fires folderHoverListener one second after the drag moves onto another icon while filterMode
	 * is non-zero.
	 */
	private AppItem secondHoverTimer;
	/**
	 * Cell where hovering first began; -2,-2 means not yet recorded.
	 */
	private int[] initialCell;
	/**
	 * View under the drag when onDragOverlay last recorded a hover.
	 */
	private View hoverView;
	/**
	 * Page currently receiving the drag; setCurrentDropLayout swaps it and tells the old and new
	 * page.
	 */
	private BGCellLayout dropLayout;
	/**
	 * Page drawn as overlapped by the drag, for example the neighbour page while the drag sits in
	 * the scroll area.
	 */
	private BGCellLayout overlapLayout;
	/**
	 * Page remembered by onDragExit, or the origin page after a failed drop; onDrop maps the drop
	 * point into it.
	 */
	private BGCellLayout lastDropLayout;
	/**
	 * Set when the drag leaves while a folder is armed, or after onDrop builds a folder;
	 * tryHighlightFolder consumes it.
	 */
	private boolean folderDropPending;
	private FolderIcon folderDropTarget;
	/**
	 * Drag state; 2 means a folder is hovered and armed, and setDragMode does the cleanup for each
	 * change.
	 */
	private int dragMode;
	/**
	 * Drag point moved to the drag view's centre, then mapped into page coordinates in place.
	 */
	private float[] dragPoint;
	/**
	 * Reused by mapPointToChild so no new Matrix is made on each drag event.
	 */
	private Matrix inverseMatrix;
	private final Rect tmpDrawRect;
	private final int[] tmpLocation;
	/**
	 * Read with isPageMoving by updateChildLayers to decide whether pages keep hardware layers.
	 */
	boolean pageVisible;
	/**
	 * Last layer state applied, so updateChildLayers only touches pages when it changes.
	 */
	boolean pagesVisible;
	/**
	 * While set, clicks are ignored, drops are refused and the filter is forced to 3.
	 */
	private boolean addToHomeMode;
	/**
	 * Filter in force before add-to-home mode began, restored when it ends.
	 */
	private int savedFilterMode;
	/**
	 * Set when onDrop has just filed the item into a folder, so onDropFinished does not rebuild
	 * pages over it.
	 */
	private boolean skipNextDrop;
	/**
	 * Set while building the display list when any entry is hidden; drives menu item 4.
	 */
	boolean hasHiddenApps;
	/**
	 * The three view modes are numbered 0, 1 and 2; viewMode -1 makes the next setDisplayMode
	 * apply even an unchanged mode.
	 */
	private int modeNormal;
	private int modeShort;
	private int modeFull;
	private int viewMode;
	/**
	 * Per-page cache of inflated app icons, keyed by page and item index.
	 */
	private IconCache pageCache;
	/**
	 * Process list from the last accepted onResult, handed out by getCanClearList.
	 */
	private List canClearList;
	/**
	 * Keeps displayMode 2 from inserting more than one blank page per setDisplayMode call.
	 */
	private boolean modeChanged;
	/**
	 * Cleared on drag exit and by disableFolderPreview so a hovered icon is not turned into a
	 * folder preview.
	 */
	private boolean dragEnabled;
	/**
	 * Set by reloadRunningApps; onResult then waits one second before showing pages.
	 */
	boolean showingHidden;
	ItemResultCallback folderHoverListener;
	ItemResultCallback dropHoverListener;
	/**
	 * Master list of entries; setApps stores the caller's list itself, so changes made here show
	 * in it.
	 */
	private ArrayList allApps;
	private List filteredApps;
	/**
	 * Entries shown on the pages; findRangeForScreen expects them sorted by page when unfiltered,
	 * and filteredApps is rebuilt as a copy each time this list is.
	 */
	private List displayApps;
	private FixAppInfoPosition layoutHelper;
	private FixSmartAppInfoPosition layoutHelperGrid;
	/**
	 * Bottom paddings for pages and the page indicator, normal and for filter 3 in add-to-home
	 * mode; setAppFilter switches between them.
	 */
	private int pagePaddingBottom;
	private int pagePaddingBottomBatch;
	private int indicatorPaddingBottom;
	private int indicatorPaddingBottomBatch;
	private final int editPaddingTop;
	private final int editPaddingBottom;
	/**
	 * Smart-type setting seen at the last mode change; setDisplayMode applies the mode anew when
	 * the setting has changed.
	 */
	private boolean compactScreen;

	/**
	 * Reads the stored app filter, padding dimensions and the grid overrides from the view's
	 * attributes; the lists and timers are made here so no callback finds them null.
	 */
	public BGAppsPagedView(Context context, AttributeSet attrSet) {
		super(context, attrSet);

		filterMode = 0;
		currentCell = new int[2];
		lastCell = new int[2];
		dropCell = new int[2];
		hoverTimer = new AppItem();
		exitTimer = new AppItem();

		dragCellX = -1;
		dragCellY = -1;
		secondHoverTimer = new AppItem();
		initialCell = new int[2];
		hoverView = null;
		dropLayout = null;
		overlapLayout = null;
		lastDropLayout = null;
		folderDropPending = false;
		folderDropTarget = null;
		dragMode = 0;
		dragPoint = new float[2];
		inverseMatrix = new Matrix();
		tmpDrawRect = new Rect();
		tmpLocation = new int[2];
		pageVisible = false;
		pagesVisible = true;
		addToHomeMode = false;
		savedFilterMode = 0;
		skipNextDrop = false;
		hasHiddenApps = false;
		modeNormal = 0;
		// modeShort and modeFull follow modeNormal, giving 0, 1 and 2.
		modeShort = modeNormal + 1;
		modeFull = modeShort + 1;
		viewMode = modeNormal;
		pageCache = new IconCache();
		canClearList = null;
		modeChanged = false;
		dragEnabled = true;
		showingHidden = false;
		// The hover timers call back through these two listeners.
		folderHoverListener = new DragRejectListener(this);
		dropHoverListener = new DragEndListener(this);
		allApps = new ArrayList();
		filteredApps = new ArrayList();
		displayApps = new ArrayList();
		layoutHelper = new FixAppInfoPosition();
		layoutHelperGrid = new FixSmartAppInfoPosition();

		// The filter is kept twice so that leaving add-to-home mode can restore it.
		filterMode = Prefs.getAppFilter(getContext());
		savedFilterMode = filterMode;
		pagePaddingBottom = getResources().getDimensionPixelOffset(
				R.dimen.apps_customize_pageLayoutPaddingBottom);
		pagePaddingBottomBatch = getResources().getDimensionPixelOffset(
				R.dimen.apps_customize_pageLayoutPaddingBottom_Batch);

		indicatorPaddingBottom = getResources().getDimensionPixelOffset(
				R.dimen.main_menu_idicator_padding_bottom);
		indicatorPaddingBottomBatch = getResources().getDimensionPixelOffset(
				R.dimen.main_menu_idicator_padding_bottom_Batch);

		editPaddingTop = getResources()
				.getDimensionPixelOffset(
						R.dimen.apps_customize_pageLayoutPaddingTop_EditModeAndBatAdd);
		editPaddingBottom = getResources()
				.getDimensionPixelOffset(
						R.dimen.apps_customize_pageLayoutPaddingBottom_EditModeAndBatAdd);
		TypedArray a = context.obtainStyledAttributes(attrSet,
				StyleableIds.AppsCustomizePagedView, 0, 0);
		maxWidthOverride = a.getInt(StyleableIds.AppsCustomizePagedView_maxAppCellCountX, -1);
		maxHeightOverride = a.getInt(StyleableIds.AppsCustomizePagedView_maxAppCellCountY, -1);
		cellWidth = a.getInt(StyleableIds.AppsCustomizePagedView_widgetCellWidthGap, 0);
		cellHeight = a.getInt(StyleableIds.AppsCustomizePagedView_widgetCellHeightGap, 0);
		// The TypedArray is recycled as soon as the four values are read.
		a.recycle();

		compactScreen = LauncherPreferences.isSmartType(context);

		setOnClickListener(this);

		hoverTintColor = getResources().getColor(
				R.color.info_target_hover_tint);
		// -2 marks the start cell as not recorded; updateFolderPreview and onDrop test for it.
		initialCell[1] = -2;
		initialCell[0] = -2;
	}

	/**
	 * Builds a folder icon on the current page holding one copy of info, placed at the folder's
	 * cell. The returned index is displayApps.size(), used both as the view's index in the page
	 * and by createFolder as the insertion point in allApps.
	 */
	private int addMainMenuFolder(ShortcutInfo info, FolderInfo folderInfo, ShortcutInfo newFolderInfo){
		BGCellLayout mainMenuCurrentPage = (BGCellLayout)getPageAt(mCurrentPage);
		FolderIcon folderIcon = FolderIcon.fromXml(R.layout.mainmenu_folder_icon, launcher, mainMenuCurrentPage,
				newFolderInfo, folderInfo, null, this, 2);
		folderIcon.setIsMainMenuIcon(true);
		folderIcon.setDisplayMode(2);
		ShortcutItem clonedInfo = new ShortcutItem(info);
		clonedInfo.inMainFolder = true;
		folderIcon.addItem(clonedInfo);

		int index = displayApps.size();
		int cellX = folderInfo.getCellX();
		int cellY = folderInfo.getCellY();
		folderIcon.setAppInfo(newFolderInfo);
		folderIcon.setOnLongClickListener(this);
		mainMenuCurrentPage.addViewToCellLayout(folderIcon, -1, index, new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
		return index;
	}

	/**
	 * Inflates a fresh folder icon for a folder entry on layout, using the current displayMode; a
	 * hidden folder is shown checked without animation.
	 */
	private FolderIcon createFolderIcon(BGCellLayout layout, ShortcutInfo info) {
		FolderInfo folder = info.folderInfo;
		// Smart folders (itemType 6) with no title get one from their category when first built.
		if (info.itemType == 6 && folder.title == null) {
			assignSmartFolderTitle(info);
		}
		FolderIcon folderIcon = FolderIcon.fromXml(R.layout.mainmenu_folder_icon, launcher, layout, info, folder, null,
				this, displayMode);
		folderIcon.setIsMainMenuIcon(true);
		folderIcon.setAppInfo(info);
		folderIcon.setDisplayMode(displayMode);
		if (info.isHidden) {
			folderIcon.setCheckedAnimated(info.isHidden, false);
		}
		folderIcon.setOnLongClickListener(this);
		return folderIcon;
	}

	/**
	 * Reuses the cached icon for this page and index when there is one, so only a miss inflates.
	 * Short and full view modes keep only the click listener; the normal mode attaches click,
	 * long-click, touch and key listeners. For viewMode -1 none is set here, so a cached icon
	 * keeps those it had.
	 */
	private PagedViewIcon createAppIcon(int page, BGCellLayout layout, ShortcutInfo info, int index) {
		PagedViewIcon icon = pageCache.getIcon(page, index);
		if (icon == null) {
			icon = (PagedViewIcon) inflater.inflate(R.layout.apps_customize_application, layout, false);
			pageCache.addIcon(page, icon, index);
		}
		icon.applyFromAppInfo(info, true, this);
		if (viewMode != modeFull && viewMode != modeShort) {
			if (modeNormal == viewMode) {
				icon.setOnClickListener(this);
				icon.setOnLongClickListener(this);
				icon.setOnTouchListener(this);
				icon.setOnKeyListener(this);
			}
		} else {
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(null);
			icon.setOnTouchListener(null);
			icon.setOnKeyListener(null);
		}
		icon.setDisplayMode(displayMode);
		// In displayMode 9 an app already inside the folder being edited starts out checked.
		if (displayMode == 9) {
			Logger.debug(TAG, "dev syncapp info=" + info);
			if (info.container == folderInfo.id) {
				icon.setCheckedAnimated(true, false);
			}
		}
		if (info.isHidden) {
			icon.setCheckedAnimated(info.isHidden, false);
		}
		return icon;
	}

	/**
	 * Saves the new folder record first so that its generated id can be copied to folderInfo and
	 * set as the item's owner; smart type writes smartContainer, otherwise container.
	 */
	private ShortcutInfo addFolderItemInternal(ShortcutInfo info, FolderInfo folderInfo){
		ShortcutInfo newFolderInfo = new ShortcutInfo(folderInfo);
		LauncherModel.addAppToDatabase(launcher, newFolderInfo);
		folderInfo.id = newFolderInfo.id;
		if(LauncherPreferences.isSmartType(getContext())){
			info.smartContainer = newFolderInfo.id;
		}else{
			info.container = newFolderInfo.id;
		}
		return newFolderInfo;
	}

	/**
	 * Returns the first entry whose intent component equals that of info; null when info has no
	 * intent or nothing matches.
	 */
	private ShortcutInfo findMatchingApp(List list, ShortcutInfo info) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (info.intent != null) {
				ComponentName inputCn = info.intent.getComponent();
				ShortcutInfo app = (ShortcutInfo) list.get(i);
				if (app.intent != null && app.intent.getComponent().equals(inputCn))
					return app;
			}
		}
		return null;
	}

	/**
	 * removeEmptyFolders changes the list passed in. Entries are collected, sorted by launch count
	 * and cut to maxCount, so 30 used apps with a limit of 20 keep the first 20 in sorted order.
	 */
	private List getMostUsedApps(List list, int maxCount) {
		ArrayList usedApps = new ArrayList();
		removeEmptyFolders(list);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			collectAppsForList(usedApps, (ShortcutInfo) list.get(i));
		}
		Collections.sort(usedApps, AppComparators.BY_LAUNCH_COUNT);
		updateMenuState();
		return usedApps.size() > maxCount ? usedApps.subList(0, maxCount) : usedApps;
	}

	/**
	 * When the page under the drag is full and is not the drag's own page, icons are pushed onward
	 * so that a cell frees up.
	 */
	private void shiftIfPageFull(int page, BGCellLayout layout) {
		if (layout.getPageChildCount() == itemsPerPage && page != dragSourcePage) {
			updatePagePositions();
			pushIconsForward(page);
		}
	}

	/**
	 * Draws view into destCanvas shifted by half the padding on each side. With stripText, a
	 * TextView gives only its top compound drawable; otherwise the clip is cut above the first
	 * line of text so the label is left out, and a folder's label is hidden for the draw and shown
	 * again after.
	 */
	private void drawViewForSnapshot(View view, Canvas destCanvas,
			int padding, boolean stripText) {
		Rect clipRect = tmpDrawRect;
		view.getDrawingRect(clipRect);

		destCanvas.save();
		boolean isTextViewIcon = (view instanceof TextView) && (stripText);
		boolean stripFolderText = false;
		if (isTextViewIcon) {
			TextView tv = (TextView) view;
			Drawable dr = tv.getCompoundDrawables()[1];

			clipRect.set(0, 0, dr.getIntrinsicWidth() + padding,
					dr.getIntrinsicHeight() + padding);
			// With padding 2 the drawable lands at 1,1, leaving one pixel round it.
			destCanvas.translate(padding / 2, padding / 2);
			dr.draw(destCanvas);
		} else {
			if (view instanceof FolderIcon) {
				if (((FolderIcon) view).getTextVisible()) {
					((FolderIcon) view).setTextVisible(false);
					stripFolderText = true;
				}
			} else if (view instanceof BubbleTextView) {
				final BubbleTextView tv = (BubbleTextView) view;
				// The 3 pixels take the cut a little above the first text line for this view type.
				clipRect.bottom = tv.getExtendedPaddingTop() - 3
						+ tv.getLayout().getLineTop(0);
			} else if (view instanceof TextView) {
				final TextView tv = (TextView) view;
				clipRect.bottom = tv.getExtendedPaddingTop()
						- tv.getCompoundDrawablePadding()
						+ tv.getLayout().getLineTop(0);
			}
			destCanvas.translate(-view.getScrollX() + padding / 2,
					-view.getScrollY() + padding / 2);
			// REPLACE sets the clip to this rectangle alone, whatever clip the canvas had.
			destCanvas.clipRect(clipRect, Region.Op.REPLACE);
			view.draw(destCanvas);

			if (stripFolderText) {
				((FolderIcon) view).setTextVisible(true);
			}
		}
		// Matches the save above so the translation and clip do not stay on the canvas.
		destCanvas.restore();
	}

	/**
	 * displayMode 1 hands the view to the workspace's drag; displayMode 2 lifts it off its page
	 * and drags it here; other modes start no drag.
	 */
	private void startDragOfView(View view, DragSource source, boolean external) {
		if (displayMode == 1) {
			// These pages stand as the drag's source; a folder that lifts one of its apps hears how
			// the drop ended from onDropCompleted.
			liftingFolder = source instanceof Folder ? (Folder) source : null;
			startExternalDrag(view, external);
		} else if (displayMode == 2) {
			captureCellInfo(view);
			dragSourcePage = getCurrentPage();
			dragOriginPage = dragSourcePage;
			draggedInfo = resolveViewInfo(view);
			Logger.info(TAG, draggedInfo.isEnabled() ? "canMove = true" : "canMove = false");
			if (draggedInfo.isEnabled()) {
				BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(dragSourcePage);
				// The drop cell is chosen before the view is removed, while the page still holds
				// it.
				prepareDropPosition(view);
				draggedView = view;
				startDragForView(draggedView, source);
				// Removing the view after the drag starts frees its cell for other icons to move
				// into.
				currentPageLayout.removeView(draggedView);
			}
		}
	}

	/**
	 * The click is handled through a task posted with no delay, so it runs after the current event
	 * finishes.
	 */
	private void postAppClick(View view, ShortcutInfo info) {
		if (activeIcon != null) {
			activeIcon.lock();
		}
		postDelayed(new PendingDropTask(this, view, info), 0L);
	}

	private void startSelfDrag(View view, boolean external) {
		startDragOfView(view, this, external);
	}

	/**
	 * Drag mode is left on a fling, a failed drop, or a drop anywhere but the workspace or a
	 * DropTargetView; menu dragging is cleared in every case.
	 */
	private void updateLauncherVisibility(View target, boolean isFlingToDelete, boolean success){
		if (isFlingToDelete
				|| !success
				|| (!(target == launcher.getWorkspace()) && !(target instanceof DropTargetView))) {
			launcher.exitDragMode(false, true, null);
		}
		launcher.setMenuDragging(false);
	}

	/**
	 * Turns a point in this view's coordinates into view's own coordinates, in place. While a page
	 * change is pending (mNextPage not -2) the scroller's final X is used, so the point refers to
	 * the page being scrolled to; the inverse of the view's matrix then undoes scale or rotation.
	 */
	private void mapPointToChild(View view, float[] xy, Matrix matrix) {
		if (matrix == null) {
			view.getMatrix().invert(inverseMatrix);
			matrix = inverseMatrix;
		}
		int scrollX = getScrollX();
		xy[0] = (mNextPage != -2 ? mScroller.getFinalX() : scrollX) + xy[0] - view.getLeft();
		xy[1] = xy[1] + getScrollY() - view.getTop();
		matrix.mapPoints(xy);
	}

	/**
	 * Folder views keep their entry on the FolderIcon rather than in the tag, so types 2 and 6 are
	 * read through getAppInfo.
	 */
	private void savePositionOfView(View view, int[] cellXY, int page, boolean justMoved) {
		Object tag = view.getTag();
		ItemInfo item = (ItemInfo) tag;
		saveItemPosition(item.itemType != 2 && item.itemType != 6 ? (ShortcutInfo) tag : ((FolderIcon) view).getAppInfo(), page,
				cellXY[0], cellXY[1], justMoved);
	}

	private void prepareGroup(ViewGroup currentPageLayout){}

	/**
	 * Only with a non-zero filter: the first hover records the view and start cell. Moving onto a
	 * different icon arms secondHoverTimer for one second; a folder or the start cell cancels it.
	 */
	private void onDragOverlay(DragObject dragObject, View hover) {
		if (filterMode != 0) {
			if (hoverView == null) {
				hoverView = hover;
				initialCell[0] = currentCell[0];
				initialCell[1] = currentCell[1];
			} else {
				boolean sameCell = initialCell[0] == currentCell[0]
						&& initialCell[1] == currentCell[1];
				if ((hover instanceof FolderIcon) || sameCell) {
					secondHoverTimer.cancelAlarm();
				} else if (hover != hoverView && !sameCell) {
					hoverView = hover;
					secondHoverTimer.cancelAlarm();
					secondHoverTimer.setOnAlarmListener(folderHoverListener);
					secondHoverTimer.setAlarm(1000L);
				}
			}
		}
	}

	/**
	 * Ends every drop by deciding whether the drag view animates into the lifted cell or the item
	 * goes back to top level.
	 */
	private void finishDrop(DragObject dragObject, ShortcutInfo info) {
		// An app taken out of a folder leaves it also when its drag view was not drawn yet, and
		// outside edit mode, where no drag on the pages gave a cell.
		boolean fromFolder = info.container > 0L || LauncherPreferences.isSmartType(launcher) && info.smartContainer > 0L;
		if (dragCellInfo != null) {
			final DeferredUpdateTask deferredUpdater = new DeferredUpdateTask(this);
			final View cellView = dragCellInfo.cell;
			if (dragObject.dragView.hasDrawn() && cellView != null) {
				// A drop succeeded and an item not held by a folder is handed to the drag layer to
				// animate into the cell view. If a drop view was stashed, that stash is cleared instead.
				if (!fromFolder) {
					if (pendingDropView != null)
						pendingDropView = null;
					else
						launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, cellView, -1, deferredUpdater, this);
				} else {
					resetDragItem(dragObject, info);
				}
			} else {
				dragObject.deferDragViewCleanupPostAnimation = false;
				draggedView.setVisibility(View.VISIBLE);
				if (fromFolder) {
					resetDragItem(dragObject, info);
				}
			}
		} else if (fromFolder) {
			resetDragItem(dragObject, info);
		}
	}

	/**
	 * Moves every app owned by the folder back to container -200 in memory only; onLayoutEnd then
	 * files the checked ones again.
	 */
	private void releaseFolderApps(FolderInfo folder) {
		for (int i = 0; i < allApps.size(); i++) {
			ShortcutInfo info = (ShortcutInfo) allApps.get(i);
			if (info.container == folder.id) {
				info.container = -200L;
			}
		}
	}

	/**
	 * Filtered views store nothing.
	 */
	private void saveItemPosition(ShortcutInfo info, int page, int cellX,
			int cellY, boolean justMoved) {
		// Display cells are always updated; with justMoved the cell is also stored, in the smart
		// fields in grid mode and in screen and cell otherwise. A grid-mode move to page 1, cell
		// 2,3 sets smartScreen 1, smartCellX 2 and smartCellY 3.
		boolean mainMenuPosition = isGridMode();

		if (filterMode != 0) {
			return;
		}

		info.displayScreen = page;
		info.displayCellX = cellX;
		info.displayCellY = cellY;
		if (mainMenuPosition && justMoved) {
			info.smartScreen = page;
			info.smartCellX = cellX;
			info.smartCellY = cellY;
		} else if (justMoved) {
			info.screen = page;
			info.setCellX(cellX);
			info.setCellY(cellY);
		}
	}

	/**
	 * A non-zero filter only hides the dragged view. Otherwise a fresh icon with all four
	 * listeners is put at the given cell and the dragged view is hidden.
	 */
	private void addIconToLayout(ShortcutInfo info,
			CellLayout.LayoutParams layoutParams, CellLayout currentPageLayout) {
		if (filterMode != 0) {
			draggedView.setVisibility(View.INVISIBLE);
			return;
		} else {
			PagedViewIcon icon = (PagedViewIcon) inflater.inflate(
					R.layout.apps_customize_application, currentPageLayout,
					false);
			icon.applyFromAppInfo(info, true, this);
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			icon.setOnTouchListener(this);
			icon.setOnKeyListener(this);
			icon.setDisplayMode(displayMode);
			// The mask leaves the int unchanged; the index is the low 32 bits of info.id.
			int index = 0xffffffff & (int) info.id;
			currentPageLayout.addViewToCellLayout(icon, -1, index, layoutParams, true);
			icon.setVisibility(View.VISIBLE);
			draggedView.setVisibility(View.INVISIBLE);
			return;
		}
	}

	/**
	 * Adds child at the cell worked out for its entry, with itemIndex as its index in the page.
	 */
	private void shiftIconsAlong(BGCellLayout currentPageLayout, View child,
			ShortcutInfo info, int pageStartIndex, int itemIndex) {
		int cellXY[] = computeCellPosition(info, itemIndex, pageStartIndex);
		currentPageLayout.addViewToCellLayout(child, -1, itemIndex,
				new CellLayout.LayoutParams(cellXY[0], cellXY[1], 1, 1), true);
	}

	/**
	 * Adds to the most-used list from one entry, taking only those with a hit count above zero.
	 */
	private void collectAppsForList(ArrayList list, ShortcutInfo info) {
		// Folders contribute their launched members and not themselves; a hidden folder
		// contributes nothing.
		boolean addChildren = info.itemType == 6 || info.itemType == 2;
		if (addChildren && !info.isHidden) {
			for (Iterator iterator = info.folderInfo.contents.iterator(); iterator.hasNext();) {
				ShortcutInfo childInfo = ((ShortcutItem) iterator.next()).appInfo;
				if (childInfo != null && childInfo.hitFrequency > 0) {
					// A new ShortcutInfo is built for each listed member with screen 0, so the
					// member's own screen field is not changed here.
					ShortcutInfo copy = new ShortcutInfo(childInfo);
					copy.screen = 0;
					copy.iconBitmap = childInfo.iconBitmap;
					copy.setCellX(childInfo.getCellX());
					copy.setCellY(childInfo.getCellY());
					list.add(copy);
				}
			}

		} else if (!info.isHidden && info.container == -200L && info.hitFrequency > 0) {
			ShortcutInfo copy = new ShortcutInfo(info);
			copy.screen = 0;
			copy.iconBitmap = info.iconBitmap;
			copy.setCellX(info.getCellX());
			copy.setCellY(info.getCellY());
			list.add(copy);
		}
	}

	/**
	 * Each entry is matched in allApps by intent component; shouldRemoveSource also strips it from
	 * a folder. The lists are rebuilt once after the loop.
	 */
	private void removeApps(ArrayList list, boolean shouldRemoveSource) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ShortcutInfo info = (ShortcutInfo) list.get(i);
			if (shouldRemoveSource)
				removeFromFolders(allApps, info);
			int n = indexOfApp(allApps, info);
			if (n > -1) {
				// The stored record is deleted only when the source is being removed and bit 4 of
				// flags is clear. The in-memory entry is removed either way.
				if ((info.flags & 4) == 0 && shouldRemoveSource) {
					LauncherModel.deleteItemFromDatabase(getContext(), info);
				}
				allApps.remove(n);
			}
		}
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
	}

	private boolean tryDropIntoFolder(DragObject dragObject, BGCellLayout currentPageLayout) {
		// A drag that never entered the pages, as from under the strip of desktop pages, has no
		// page to find a folder on.
		return dragCellInfo != null && currentPageLayout != null
				&& tryHighlightFolder(currentPageLayout, currentCell, dragObject);
	}

	/**
	 * With filterMode 0 the stored cell is used: smart fields in displayMode 10 or smart type,
	 * plain fields otherwise. Any other filter places items in reading order from the page's first
	 * index; with cellCountX 4, the page's item 6 goes to x 2, y 1.
	 */
	private int[] computeCellPosition(ShortcutInfo info, int itemIndex, int pageStartIndex) {
		int cellXY[] = new int[2];

		int index = itemIndex - pageStartIndex;
		int x;
		int y;
		if (displayMode != 10
				&& !LauncherPreferences.isSmartType(getContext())) {
			if (filterMode == 0) {
				x = info.getCellX();
				y = info.getCellY();
			} else {
				x = index % cellCountX;
				y = index / cellCountX;
			}
		} else {
			if (filterMode == 0) {
				x = info.smartCellX;
				y = info.smartCellY;
			} else {
				x = index % cellCountX;
				y = index / cellCountX;
			}
		}

		cellXY[0] = x;
		cellXY[1] = y;
		return cellXY;
	}

	/**
	 * True in displayMode 10 or when the smart type is on; positions are then read from the smart
	 * fields.
	 */
	private boolean isGridMode() {
		return displayMode == 10
				|| LauncherPreferences.isSmartType(mContext);
	}

	/**
	 * Inflates a page, sizes it like the others and appends it with container -200.
	 */
	private void addScreen() {
		BGCellLayout currentPageLayout = (BGCellLayout) inflater.inflate(
				R.layout.torredex_menu_screen, this, false);
		setupPage(currentPageLayout);
		addView(currentPageLayout);
		currentPageLayout.setContainer(-200L);
	}

	private void addNewPage() {
		layoutPageUnused(true);
	}

	/**
	 * Only the first appsPageCount pages are checked, and the count drops for each page removed.
	 */
	public void removeEmptyPages() {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout layout = (BGCellLayout) getPageAt(i);
			if (layout != null && layout.getShortcutsAndWidgets().getChildCount() == 0) {
				removeView(layout);
				appsPageCount--;
				// The next page has moved into this index.
				i--;
			}
		}
	}

	private void clearAllPages() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final CellLayout cl = (CellLayout) getChildAt(i);
			prepareGroup(cl);
		}
	}

	/**
	 * Needs menu from setMenu; item 4 is the show-hidden entry registered there and is enabled
	 * only when hasHiddenApps is set.
	 */
	private void updateMenuState() {
		if (!hasHiddenApps) {
			menu.getAdapter().setItemEnabled(4, false);
		} else {
			menu.getAdapter().setItemEnabled(4, true);
		}
	}

	/**
	 * Drops the hover highlight of the armed folder, if any.
	 */
	private void clearFolderDropTarget() {
		if (folderDropTarget != null) {
			folderDropTarget.clearHover(null);
			folderDropTarget = null;
		}
	}

	/**
	 * Only acts while the preview's text is empty, as updateFolderPreview leaves it; the icon is
	 * redrawn from its tag and the reference cleared.
	 */
	public final void resetFolderTarget() {
		if ((folderPreviewIcon != null)
				&& (!CommonUtils.isNotEmpty(folderPreviewIcon
						.getText()))) {
			ShortcutInfo saved = (ShortcutInfo) folderPreviewIcon.getTag();
			folderPreviewIcon.setFolderStatus(false);
			folderPreviewIcon.setBackgroundDrawable(null);
			folderPreviewIcon.applyFromAppInfo(saved, true, this);
			folderPreviewIcon = null;
		}
	}

	/**
	 * In dragMode 0 or 3, each move to a new cell re-arms the one-second hover timer; staying on
	 * the same cell leaves it running.
	 */
	private void restartHoverTimer() {
		if ((dragMode == 0 || dragMode == 3)
				&& (currentCell[0] != lastCell[0] || currentCell[1] != lastCell[1])) {
			hoverTimer.cancelAlarm();
			hoverTimer.setOnAlarmListener(dropHoverListener);
			hoverTimer.setAlarm(1000L);
			lastCell[0] = currentCell[0];
			lastCell[1] = currentCell[1];
		}
	}

	/**
	 * Switches the drop and overlap pages only when the current page differs from the one already
	 * set.
	 */
	private void updateDropLayout(){
		BGCellLayout currentDropLayout = getCurrentDropLayout();
		if (currentDropLayout != dropLayout) {
			setCurrentDropLayout(currentDropLayout);
			setCurrentDragOverlappingLayout(currentDropLayout);
		}
	}

	/**
	 * In dragMode 1 or 2 the page's temporary rearrangement is reverted on each drag move.
	 */
	private void releaseDropLayout() {
		if ((dragMode == 1 || dragMode == 2) && dropLayout != null) {
			dropLayout.revertTempState();
		}
	}

	private void clearDragOverlap() {
		setCurrentDragOverlappingLayout(null);
		isDragActive = false;
	}

	/**
	 * Layers are wanted while the page is visible or moving; pages are updated only when that
	 * state changes.
	 */
	final void updateChildLayers() {
		int i = 0;
		boolean enableLayers;
		if (!pageVisible && !isPageMoving()) {
			enableLayers = false;
		} else {
			enableLayers = true;
		}
		if (enableLayers != pagesVisible) {
			pagesVisible = enableLayers;
			for (; i < getPageCount(); i++) {
				CellLayout child = (CellLayout) getChildAt(i);
				if (pagesVisible) {
					child.onItemsAdded();
				} else {
					child.disableHardwareLayers();
				}
			}
		}
	}

	/**
	 * Same component match as findMatchingApp, giving the index or -1.
	 */
	private int indexOfApp(List list, ShortcutInfo info) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (info.intent != null) {
				ComponentName inputCn = info.intent.getComponent();
				ShortcutInfo app = (ShortcutInfo) list.get(i);
				if (app.intent != null && app.intent.getComponent().equals(inputCn))
					return i;
			}
		}
		return -1;
	}

	/**
	 * When the drag reaches another page, lastCell is reset so the hover timer starts again, and
	 * dropCell becomes the slot after that page's children.
	 */
	private void updateDragPage(int insertPage, BGCellLayout currentPageLayout){
		if (insertPage != dragSourcePage) {
			lastCell[0] = -1;
			lastCell[1] = -1;
			dropCell = currentPageLayout.getCellForChildCount(dropCell);
			dragSourcePage = insertPage;
		}
	}

	/**
	 * Snapshots view into a bitmap 2 px larger and starts a move drag from the view's place in the
	 * drag layer. X is shifted by half of what the bitmap exceeds the scaled view: width 100,
	 * scale 1 and bitmap 102 give an offset of -1.
	 */
	private void startDragForView(View view, DragSource source) {
		Resources res = getResources();

		Bitmap b = createDragBitmap(view, new Canvas(), 2);
		int bmpWidth = b.getWidth();
		int bmpHeight = b.getHeight();

		launcher.getDragLayer().getLocationInDragLayer(view, tmpLocation);

		int dragLayerX = Math.round(tmpLocation[0]- (bmpWidth - view.getScaleX() * view.getWidth()) / 2);
		int dragLayerY = Math.round(tmpLocation[1]- (bmpHeight - bmpHeight * view.getScaleY()) / 2 - 1);

		Rect r = null;
		Point p = null;
		// Icon views drag by a square of the icon size, centred horizontally and starting at the
		// view's top padding, which also moves the drag start down by that padding.
		if (view instanceof BubbleTextView || view instanceof PagedViewIcon || view instanceof BGInfoShortcutView) {
			int iconSize = res.getDimensionPixelSize(R.dimen.app_icon_size);
			int iconPaddingTop = res.getDimensionPixelSize(R.dimen.app_icon_padding_top);
			int top = view.getPaddingTop();
			int left = (bmpWidth - iconSize) / 2;
			int right = left + iconSize;
			int bottom = top + iconSize;
			dragLayerY += top;
			p = new Point(-1, iconPaddingTop - 1);
			r = new Rect(left, top, right, bottom);
		} else if (view instanceof FolderIcon) {
			int previewSize = res.getDimensionPixelSize(R.dimen.folder_preview_size);
			r = new Rect(0, 0, view.getWidth(), previewSize);
		}

		final ItemInfo item = (ItemInfo) view.getTag();

		// The drag carries the master entry: a folder's own entry, or for a folder member the
		// allApps entry found by component.
		ShortcutInfo dragItem = (item.itemType == 2 || item.itemType == 6) ? ((FolderIcon)view).getAppInfo() : (item instanceof ShortcutItem) ?
				findAppByComponent(((ShortcutItem) item).getComponentName())
				: (ShortcutInfo) item;

		dragController.startDrag(b, dragLayerX, dragLayerY, source, dragItem, DragControllerBase.DRAG_ACTION_MOVE, p, r, view.getScaleX());

		b.recycle();
	}

	/**
	 * Passes the view to the workspace's shared drag with this view as source, so onDropCompleted
	 * here receives the result.
	 */
	private void startExternalDrag(View view, boolean external) {
		if (external) {
			launcher.getWorkspace().onDragStartedWithItem(view);
			launcher.getWorkspace().beginDragShared(view, this, true);
		} else {
			launcher.getWorkspace().onDragStartedWithItem(view);
			launcher.getWorkspace().beginDragShared(view, this, true);
		}
	}

	/**
	 * Records the start cell on the first call of a drag, then rebuilds the folder preview
	 * whenever the cell under the drag changes.
	 */
	private void updateFolderPreview(DragObject dragObject, View hover) {
		boolean isOnInitialPosition = initialCell[0] == currentCell[0]
				&& initialCell[1] == currentCell[1]
				&& initialCell[1] == -2;
		if (isOnInitialPosition) {
			resetFolderTarget();
		}
		if (initialCell[0] == -2 && initialCell[1] == -2) {
			initialCell[0] = currentCell[0];
			initialCell[1] = currentCell[1];
		}

		if (lastCell[0] != currentCell[0] || lastCell[1] != currentCell[1]) {
			resetFolderTarget();

			// Only a plain app icon under the drag, other than the dragged item, is turned into a
			// folder preview. Folder items (itemType 2 or 6) never start one.
			if (dragEnabled && hover != null
					&& dragObject.dragInfo != hover.getTag()
					&& ((ShortcutInfo) dragObject.dragInfo).itemType != 2
					&& ((ShortcutInfo) dragObject.dragInfo).itemType != 6
					&& (hover instanceof PagedViewIcon)) {
				folderPreviewIcon = (PagedViewIcon) hover;
				folderPreviewIcon.setFolderStatus(true);
				folderPreviewIcon.setText("");

				Drawable iconDrawable = folderPreviewIcon.getCompoundDrawables()[1];
				Drawable titleDrawable = folderPreviewIcon.getCompoundDrawables()[0];
				if (null != iconDrawable || null == titleDrawable) {
					iconDrawable.setBounds(5, 5, 55, 55);
					folderPreviewIcon.setCompoundDrawables(iconDrawable,
							null, null, null);
					folderPreviewIcon.setBackgroundDrawable(ThemeUtils.getDrawableById(mContext,
							R.string.folder_icon, R.drawable.folder_icon));
				}
			}
		}
	}

	/**
	 * Puts the item back at top level (container -200) and, in grid mode, clears its page, cell
	 * and smartContainer; the lists are rebuilt and the pages refreshed unless displayMode is 11.
	 */
	private void resetDragItem(DragObject dragObject, ShortcutInfo appInfo) {
		dragObject.deferDragViewCleanupPostAnimation = false;
		if (isGridMode()){
			appInfo.screen = -1;
			appInfo.setCellX(-1);
			appInfo.setCellY(-1);
			appInfo.smartContainer = -200L;
		}

		appInfo.container = -200L;
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
		refreshIfIdle();
	}

	private void logItems(String s) {
		Iterator iterator = displayApps.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return;
			}
			ShortcutInfo info = (ShortcutInfo) iterator.next();
			if (info.id == 16L) {
				Logger.debug(TAG, s + ", item=" + info.toString());
			}
		}
	}

	/**
	 * Copies screen and cell into the display fields of each entry it lists.
	 */
	private void collectVisibleApps(ArrayList appList, ShortcutInfo info) {
		boolean empty = isEmptyFolder(info);
		boolean member = info.itemType == 6;
		boolean onWorkpace = isOnWorkspace(info);

		// Mode 9 lists only loose apps that are at top level or already in the folder being
		// edited. Other modes list visible top-level entries and record whether any are hidden.
		if (displayMode != 9) {
			if (!info.isHidden && !empty && !member && onWorkpace) {
				info.displayScreen = info.screen;
				info.displayCellX = info.getCellX();
				info.displayCellY = info.getCellY();
				appList.add(info);
			} else if (info.isHidden) {
				hasHiddenApps = true;
			}
		} else if (!info.isHidden) {
			if (empty || info.itemType == 2 || info.itemType == 6) {
				return;
			}

			if (info.container == -200L || info.container == folderInfo.id) {
				appList.add(info);
			}
		}
	}

	// Moves icons toward the empty cell one by one, staggering each animation.
	void realTimeReorder(int[] empty, int[] target) {
		// Delays start at 0 and grow by 30, 27, 24.3 ms and so on for each moved view, so later
		// icons move a little later.
		int delay = 0;
		float delayAmount = 30.0F;
		int dropPage = getDropPage();
		CellLayout layout = (CellLayout) getPageAt(dropPage);
		if (isAfterCell(target, empty)) {
			// Scanning starts at the cell after the hole, on the next row when the hole is in the
			// last column. Rows before the target row run to the last column; the target row stops
			// at the target's column.
			int y = empty[0] >= layout.getCountX() - 1 ? empty[1] + 1 : empty[1];
			float forwardDelayAmount = 30.0F;
			for (; y <= target[1]; y++) {
				int startX = y == empty[1] ? empty[0] + 1 : 0;
				int endX = y < target[1] ? layout.getCountX() - 1 : target[0];
				for (int x = startX; x <= endX; x++) {
					View view = layout.getChildAtCell(x, y);
					// Only a view that animateChildToPosition accepts for the move is saved at the
					// hole's old cell and becomes the next hole; empty cells and refused views are
					// skipped.
					if (view != null && layout.animateChildToPosition(view, empty[0], empty[1], 230, delay, true, true)) {
						savePositionOfView(view, empty, dropPage, true);
						empty[0] = x;
						empty[1] = y;
						delay = (int) (delay + forwardDelayAmount);
						forwardDelayAmount = (float) (forwardDelayAmount * 0.9);
					}
				}
			}
		} else {
			// The backward case mirrors this: scanning starts at the cell before the hole, on the
			// previous row when the hole is in column 0, and runs back to the target.
			for (int y = empty[0] == 0 ? empty[1] - 1 : empty[1]; y >= target[1]; y--) {
				int startX = y == empty[1] ? empty[0] - 1 : layout.getCountX() - 1;
				int endX = y > target[1] ? 0 : target[0];
				for (int x = startX; x >= endX; x--) {
					View view = layout.getChildAtCell(x, y);
					if (view != null && layout.animateChildToPosition(view, empty[0], empty[1], 230, delay, true, true)) {
						savePositionOfView(view, empty, dropPage, true);
						empty[0] = x;
						empty[1] = y;
						delay = (int) (delay + delayAmount);
						delayAmount = (float) (delayAmount * 0.9);
					}
				}
			}
		}
	}

	/**
	 * Only entries with bit 1 of flags set start an uninstall of their package.
	 */
	private void uninstallIfUserApp(ShortcutInfo info){
		if ((info.flags & 1) > 0) {
			String packageName = info.intent.getComponent().getPackageName();
			launcher.uninstallPackage(packageName);
		}
	}

	/**
	 * In smart modes the smart page and cell are copied into the display fields of each listed
	 * entry.
	 */
	private void addClassifiedApp(ArrayList appList, ShortcutInfo info) {
		boolean empty = isEmptyFolder(info);
		if (displayMode != 9) {
			boolean smartTopLevel = isSmartTopLevel(info);
			Logger.debug(TAG, "rebuildAppAtClassifyPreview info=" + info);
			// A positive container keeps the entry out even when smartContainer says top level.
			boolean inFolder = info.container > 0L;
			if (!info.isHidden && !empty && smartTopLevel && !inFolder) {
				info.displayScreen = info.smartScreen;
				info.displayCellX = info.smartCellX;
				info.displayCellY = info.smartCellY;
				appList.add(info);
			} else if (info.isHidden) {
				hasHiddenApps = true;
			}
		} else if (!info.isHidden) {
			if (empty || info.itemType == 2 || info.itemType == 6) {
				return;
			}

			if (info.smartContainer == -200L || info.smartContainer == folderInfo.id) {
				appList.add(info);
			}
		}
	}

	private void removeEmptyFolders(List list) {
		for (int i = 0; i < list.size(); i++) {
			ShortcutInfo info = (ShortcutInfo) list.get(i);
			// Folders with no members and isPresetFolder equal to 0 are dropped. The i-- re-checks the element
			// that moved into this slot.
			if (info.folderInfo != null && info.folderInfo.getItemCount() == 0 && info.isPresetFolder == 0) {
				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * Removes the first folder member with the same component and stops, so one copy at most
	 * leaves a folder.
	 */
	private void removeFromFolders(List list, ShortcutInfo info) {
		ComponentName component = info.componentName;
		if (component != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ShortcutInfo app = (ShortcutInfo) list.get(i);
				if (app.folderInfo != null) {
					FolderInfo folder = app.folderInfo;
					int count = folder.getItemCount();
					if (count > 0) {
						ArrayList contents = folder.getContents();
						for (int j = 0; j < count; j++) {
							ShortcutItem item = (ShortcutItem) contents.get(j);
							if (component.equals(item.getComponentName())) {
								folder.remove(item);
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each app is inserted at index 0 in turn, so the batch ends up reversed at the front: a, b, c
	 * become c, b, a.
	 */
	private void prependApps(ArrayList apps) {
		int count = apps.size();
		for (int i = 0; i < count; i++) {
			ShortcutInfo info = (ShortcutInfo) apps.get(i);
			allApps.add(0, info);
		}
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
	}

	private void expandOrCollect(ArrayList appList, ShortcutInfo info) {
		// Hidden entries are not listed; only their positions are reset.
		if (info.isHidden) {
			info.resetPosition();
			info.resetSmartPosition();
		} else {
			appList.add(info);
		}
	}

	private void loadAppsAsync(boolean showGifImage) {
		// The process list comes back through the ResultListener callback, onResult.
		RunningProcessLoader loader = new RunningProcessLoader(mContext, false);
		loader.setListener(this);
		loader.execute(new Boolean[] { Boolean.valueOf(true) });
		if (showGifImage) {
			setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isOnWorkspace(ShortcutInfo info) {
		// Both -1 and -200 in container count as top level. Any other value keeps the app out of the
		// unfiltered list.
		return (info.container == -1L || info.container == -200L);
	}

	/**
	 * displayMode 5 and 6 build from allApps, not from the list passed in, and leave hasHiddenApps
	 * as it was. Other modes drop empty folders from list, reset hasHiddenApps and set it again
	 * while scanning.
	 */
	private ArrayList buildFilteredList(ArrayList list) {
		ArrayList appList = new ArrayList();

		if (displayMode == 5) {
			appList = collectAppsForMode(appList);
		} else if (displayMode == 6) {
			appList = collectHiddenApps(appList);
		} else {
			hasHiddenApps = false;
			removeEmptyFolders(list);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				ShortcutInfo info = (ShortcutInfo) list.get(i);
				if (displayMode != 10
						&& !LauncherPreferences.isSmartType(getContext())) {
					collectVisibleApps(appList, info);
				} else {
					addClassifiedApp(appList, info);
				}
			}
			updateMenuState();
		}
		return appList;
	}

	/**
	 * The page count grows only when there are entries to show. With addMode the pages are
	 * refreshed; otherwise a new blank page is inserted in front with a dirty flag.
	 */
	private void layoutPageUnused(boolean addMode) {
		if (displayApps.size() > 0) {
			appsPageCount++;
			pageIndicator.reset();
		}

		if (addMode)
			refreshPages();
		else {
			BGCellLayout currentPageLayout = (BGCellLayout) inflater.inflate(
					R.layout.torredex_menu_screen, this, false);
			setupPage(currentPageLayout);
			addView(currentPageLayout, 0);
			currentPageLayout.setContainer(-200L);
			dirtyPages.add(Boolean.valueOf(true));
		}
	}

	private boolean isSmartTopLevel(ShortcutInfo info) {
		// This is the same rule as isOnWorkspace, applied to smartContainer, which smart-classify mode uses.
		return (info.smartContainer == -1L) || (info.smartContainer == -200L);
	}

	/**
	 * Lists hidden entries at top level, resetting their stored positions; in non-smart modes
	 * smart folders (type 6) are left out.
	 */
	private ArrayList collectHiddenApps(ArrayList appList) {
		int count = allApps.size();
		for (int i = 0; i < count; i++) {
			ShortcutInfo info = (ShortcutInfo) allApps.get(i);

			if (isEmptyFolder(info)) {
				continue;
			}
			boolean isVisible = displayMode != 10
					&& !LauncherPreferences.isSmartType(getContext()) ? isOnWorkspace(info) && info.itemType != 6
					: isSmartTopLevel(info);
			// Only hidden entries are listed in this mode.
			if (isVisible && info.isHidden) {
				info.resetPosition();
				info.resetSmartPosition();
				appList.add(info);
			}
		}
		return appList;
	}

	/**
	 * Remembers the folder view and its tag as the current folder, which onLayoutRefresh and
	 * onLayoutEnd use later. displayMode 1 and 2 open it; 5 and 6 toggle it hidden.
	 */
	private void onFolderIconClick(View view) {
		folderIconView = (FolderIcon) view;
		folderInfo = (FolderInfo) view.getTag();
		if (displayMode != 1 && displayMode != 2) {
			if (displayMode == 5 || displayMode == 6) {
				processCheckedView(view);
			}
		} else {
			if (activeIcon != null) {
				activeIcon.lock();
			}
			launcher.openFolder(folderIconView);
		}
	}

	private void cancelHoverTimer(boolean cancel) {
		if (cancel) {
			hoverTimer.cancelAlarm();
		}
	}

	/**
	 * True only for a folder with no members; plain apps have no folderInfo.
	 */
	private boolean isEmptyFolder(ShortcutInfo info) {
		return (info.folderInfo != null) && info.folderInfo.getItemCount() == 0;
	}

	/**
	 * Used by displayMode 5: lists top-level entries, hidden ones only having their positions
	 * reset; in non-grid modes smart folders (type 6) are left out.
	 */
	private ArrayList collectAppsForMode(ArrayList appList) {
		for (int i = 0, count = allApps.size(); i < count; i++) {
			ShortcutInfo info = (ShortcutInfo) allApps.get(i);
			if (isEmptyFolder(info)) {
				continue;
			}
			if (isGridMode()) {
				boolean smartTopLevel = isSmartTopLevel(info);
				boolean inFolder = info.container > 0L;
				if (smartTopLevel && !inFolder) {
					expandOrCollect(appList, info);
				}
			} else if (isOnWorkspace(info)
					&& !(info.itemType == 6)) {
				expandOrCollect(appList, info);
			}
		}
		return appList;
	}

	/**
	 * Unchecking lowers the count by one and checking raises it, then the box flips.
	 */
	private void toggleChecked(View view) {
		Checkable checkable = (Checkable) view;
		boolean checked = checkable.isChecked();
		Logger.debug(TAG, "dev handleAddToFolderClick c=" + checked + "  count=" + checkedFolderCount);
		if (checked) {
			checkedFolderCount--;
		} else {
			checkedFolderCount++;
		}
		checkable.setChecked(!checked);
	}

	/**
	 * Folder members are dragged as ShortcutItems; they are mapped to their allApps entry by
	 * component.
	 */
	private ShortcutInfo resolveAppInfo(DragObject dragObject) {
		return (dragObject.dragInfo instanceof ShortcutItem) ? findAppByComponent(((ShortcutItem) dragObject.dragInfo).getComponentName())
				: (ShortcutInfo) dragObject.dragInfo;
	}

	/**
	 * Flips isHidden on the entry behind view; hiding also frees cached icons not in use.
	 */
	private void toggleAppHidden(View view){
		ShortcutInfo dragItem;
		if (view instanceof FolderIcon)
			dragItem = ((FolderIcon) view).getAppInfo();
		else {
			dragItem = (ShortcutInfo) view.getTag();
		}

		if (dragItem.isHidden) {
			dragItem.isHidden = false;
		} else {
			dragItem.isHidden = true;
			pageCache.recycleUnused();
		}
	}

	private void syncCheckedState(View view){
		ShortcutInfo dragItem;
		if (view instanceof FolderIcon)
			dragItem = ((FolderIcon) view).getAppInfo();
		else {
			dragItem = (ShortcutInfo) view.getTag();
		}

		Checkable checkableView = (Checkable) view;

		// The check mark mirrors isHidden after the toggle, and the change is persisted straight away.
		checkableView.setChecked(dragItem.isHidden);
		dragItem.resetPosition();
		dragItem.resetSmartPosition();
		LauncherModel.updateAppInDatabase(launcher, dragItem);
	}

	/**
	 * Maps the drag point into the current page, measures how far it is from the current cell with
	 * a y offset added, and passes that to handleFolderDrop with the view in the cell. Without a
	 * current page nothing happens.
	 */
	private void handleDragOverlayDrop(DragObject dragObject) {
		ItemInfo appInfo = (ItemInfo) dragObject.dragInfo;

		BGCellLayout nextLayout = getCurrentDropLayout();
		if(nextLayout != null){
			mapPointToChild(nextLayout, dragPoint, null);
		}else{
			return;
		}

		Resources res = getResources();
		int yoffset = res.getDimensionPixelSize(R.dimen.main_menu_apps_drag_pos_yoffset);
		float distance = nextLayout.getDistanceFromCell(dragPoint[0], yoffset + dragPoint[1], currentCell);

		View view = nextLayout.getChildAtCell(currentCell[0], currentCell[1]);
		handleFolderDrop(appInfo, dropLayout, currentCell, distance, view);
	}

	/**
	 * Takes dragCellInfo from the tag of the view's grandparent.
	 */
	private void captureCellInfo(View view) {
		dragCellInfo = (CellLayout.CellInfo) (!(view instanceof BGCellLayout) ? (View) view.getParent().getParent() : null)
				.getTag();
	}

	/**
	 * Finds the dropped item by id and works out its page and cell from its place in the list:
	 * with 16 per page and 4 columns, index 21 gives page 1 and cell 1,1. The page is switched to
	 * when needed.
	 */
	private void highlightDropView(DragObject dragObject) {
		ShortcutInfo dropped = (ShortcutInfo) dragObject.dragInfo;
		for (ShortcutInfo item : (List<ShortcutInfo>) displayApps) {
			if (dropped.id != item.id) {
				continue;
			}
			int index = displayApps.indexOf(item);
			Logger.debug(TAG, "highLightDropView item index=" + index);
			int page = index / itemsPerPage;
			int pagePos = index % itemsPerPage;
			int cellX = pagePos % cellCountX;
			int cellY = pagePos / cellCountX;
			highlightedIcon = (HighLightable) ((CellLayout) getPageAt(page)).getChildAtCell(cellX, cellY);
			highlightedIcon.setupHighLightState(true);
			if (mCurrentPage != page) {
				setCurrentPage(page);
				pageIndicator.setCurrentPage(page);
			}
			break;
		}
	}

	/**
	 * Same resolution as in startDragForView.
	 */
	private ShortcutInfo resolveViewInfo(View view) {
		final Object tag = view.getTag();
		final ItemInfo item = (ItemInfo) tag;
		return (item.itemType == 2 || item.itemType == 6) ? ((FolderIcon)view).getAppInfo() : (tag instanceof ShortcutItem) ?
				findAppByComponent(((ShortcutItem) tag).getComponentName())
				: (ShortcutInfo) tag;
	}

	/**
	 * Only with a non-zero filter: the drag view is hidden and the pages rebuilt from page 0.
	 */
	private void resetPageAfterDrag(DragObject dragObject) {
		if (filterMode != 0) {
			dragObject.dragView.setVisibility(View.INVISIBLE);
			refreshPages();
			setCurrentPage(0);
			pageIndicator.setCurrentPage(0);
		}
	}

	/**
	 * A view tagged with a ShortcutItem gets the slot after the drop page's children, after room
	 * is made on a full unfiltered page. Any other item starts at its own stored cell, smart or
	 * plain.
	 */
	private void prepareDropPosition(View view) {
		int cellX, cellY;

		if (view.getTag() instanceof ShortcutItem) {
			int insertPage = getDropPage();
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(insertPage);
			if (currentPageLayout.getPageChildCount() == itemsPerPage && filterMode == 0) {
				updatePagePositions();
				pushIconsForward(insertPage);
			}
			lastCell[0] = -1;
			lastCell[1] = -1;
			dropCell = currentPageLayout.getCellForChildCount(dropCell);
		} else {
			if (LauncherPreferences.isSmartType(getContext())) {
				cellX = draggedInfo.smartCellX;
				cellY = draggedInfo.smartCellY;
			} else {
				cellX = draggedInfo.getCellX();
				cellY = draggedInfo.getCellY();
			}
			dropCell[0] = cellX;
			dropCell[1] = cellY;
		}
	}

	/**
	 * With a non-zero filter each page takes a fixed slice: 37 apps at 16 per page give page 2 the
	 * range 32 to 37.
	 */
	private int[] pageRange(int page) {
		int range[] = new int[2];
		if (filterMode == 0)
			range = findRangeForScreen(page);
		else {
			range[0] = page * itemsPerPage;
			range[1] = Math.min(range[0] + itemsPerPage, displayApps.size());
		}
		return range;
	}

	/**
	 * Needs displayApps sorted by page. The range runs from the first entry on page to the first
	 * entry on page plus one, or to the end of the list when there is none. Entries on pages
	 * 0,0,1,1,1,2 give page 1 the range 2 to 5; a page with no entries gets 0 to 0.
	 */
	private int[] findRangeForScreen(int page) {
		int range[] = new int[2];
		int appCount = displayApps.size();
		int startAppPos = -1;
		int endAppPos = -1;
		boolean mainMenuPosition = isGridMode();

		for (int i = 0; i < appCount; i++) {
			ShortcutInfo app = (ShortcutInfo) displayApps.get(i);
			// Grid mode stores the page in smartScreen; otherwise it is screen. The same choice is made in
			// schedulePageIndicatorUpdate and saveItemPosition.
			int p = mainMenuPosition ? app.smartScreen : app.screen;
			if (p == page) {
				startAppPos = i;
				break;
			}
		}

		if (startAppPos != -1) {
			for (int i = startAppPos; i < appCount; i++) {
				ShortcutInfo app = (ShortcutInfo) displayApps.get(i);
				int p = mainMenuPosition ? app.smartScreen : app.screen;
				if (p == page + 1) {
					endAppPos = i;
					break;
				}
			}

			if (endAppPos == -1)
				endAppPos = appCount;
			range[0] = startAppPos;
			range[1] = endAppPos;
			return range;
		} else {
			range[1] = 0;
			range[0] = 0;
			return range;
		}
	}

	/**
	 * Finds the first page after startPage with room, making pages as needed, then moves one icon
	 * forward per page back to startPage, freeing startPage's last cell. With startPage 0, page 1
	 * full and page 2 with room: page 2 shifts and takes page 1's last icon at 0,0, then page 1
	 * shifts and takes page 0's last icon.
	 */
	private void pushIconsForward(int startPage) {
		boolean done = false;
		for (int nextPage = startPage + 1; !done;) {
			BGCellLayout currentPageLayout = (BGCellLayout) getOrCreatePage(nextPage);

			if (currentPageLayout.getPageChildCount() == itemsPerPage) {
				nextPage++;
				continue;
			}

			currentPageLayout.shiftItemsBackward();
			CellLayout srcPageLayout = (BGCellLayout) getOrCreatePage(nextPage - 1);
			View lastIcon = srcPageLayout.getChildAtCell(cellCountX - 1, cellCountY - 1);
			srcPageLayout.removeView(lastIcon);

			ShortcutInfo appInfo = null;
			if (lastIcon instanceof FolderIcon) {
				FolderIcon folder = (FolderIcon) lastIcon;
				appInfo = folder.getAppInfo();
			} else {
				appInfo = (ShortcutInfo) lastIcon.getTag();
			}

			CellLayout.LayoutParams lastIconParams = (CellLayout.LayoutParams) lastIcon
					.getLayoutParams();
			// Display positions are only kept in unfiltered mode, where layout uses stored cells.
			if (filterMode == 0) {
				appInfo.displayScreen = nextPage;
				lastIconParams.cellX = 0;
				appInfo.displayCellX = 0;
				lastIconParams.cellY = 0;
				appInfo.displayCellY = 0;
			}
			lastIconParams.dropped = true;

			currentPageLayout.addViewToCellLayout(lastIcon, -1, (int) appInfo.id, lastIconParams, true);

			if (nextPage - 1 == startPage) {
				done = true;
			} else {
				nextPage--;
			}
		}
	}

	/**
	 * Applies the grid size, gaps and padding, then measures the page at most this view's size
	 * with a minimum width of one page's content.
	 */
	private void setupPage(BGCellLayout currentPageLayout) {
		currentPageLayout.setCellCount(cellCountX, cellCountY);
		currentPageLayout.setCellGaps(widthGap, heightGap);
		currentPageLayout.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		prepareGroup(currentPageLayout);

		setChildrenVisibility(currentPageLayout, View.GONE);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredWidth(),
				View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredHeight(),
				View.MeasureSpec.AT_MOST);
		currentPageLayout.setMinimumWidth(getPageContentWidth());
		currentPageLayout.measure(widthSpec, heightSpec);
		setChildrenVisibility(currentPageLayout, View.VISIBLE);
	}

	/**
	 * Each addNewPage raises appsPageCount by one when displayApps is not empty; the call repeats
	 * until appPage is below the count.
	 */
	private View getOrCreatePage(int appPage) {
		if (appPage < appsPageCount) {
			return getPageAt(appPage);
		} else {
			addNewPage();
			return getOrCreatePage(appPage);
		}
	}

	/**
	 * Pushes the display mode to every app and folder icon on every page and redraws them.
	 */
	private void applyDisplayMode(int scrollMode) {
		for (int i = 0; i < getChildCount(); i++) {
			ShortcutsContainer appsLayout = ((CellLayout) getPageAt(i))
					.getShortcutsAndWidgets();
			for (int j = 0; j < appsLayout.getChildCount(); j++) {
				View view = appsLayout.getChildAt(j);
				if (view instanceof PagedViewIcon) {
					PagedViewIcon icon = (PagedViewIcon) view;
					icon.setDisplayMode(scrollMode);
					icon.invalidate();
				} else if (view instanceof FolderIcon) {
					FolderIcon folder = (FolderIcon) view;
					folder.setDisplayMode(scrollMode);
					folder.invalidate();
				}
			}
		}
	}

	/**
	 * Recounts pages from displayApps and clamps the current page before the base class updates
	 * the indicator; unfiltered, the position helper for the current mode first settles every
	 * entry's page and cell.
	 */
	@Override
	protected void schedulePageIndicatorUpdate() {
		appsPageCount = 0;

		if (filterMode == 0) {
			if (itemsPerPage > 0) {
				if (!LauncherPreferences.isSmartType(getContext()) && displayMode != 10) {
					layoutHelper.fixAppPositions(displayApps, displayMode);
				} else {
					layoutHelperGrid.fixSmartAppPositions(displayApps, displayMode);
				}
				// The cells that the fix gave are the ones shown, and the ones that edit mode saves.
				boolean smart = isGridMode();
				for (int i = 0; i < displayApps.size(); i++) {
					ShortcutInfo app = (ShortcutInfo) displayApps.get(i);
					app.displayScreen = smart ? app.smartScreen : app.screen;
					app.displayCellX = smart ? app.smartCellX : app.getCellX();
					app.displayCellY = smart ? app.smartCellY : app.getCellY();
				}

				// The page count comes from the last entry's page number plus one, so the fix must
				// leave displayApps sorted by page. With the last app on page 2 there are 3 pages.
				int lastApp = displayApps.size();
				if (lastApp > 0) {
					ShortcutInfo app = (ShortcutInfo) displayApps.get(lastApp - 1);
					if (displayMode == 10 || LauncherPreferences.isSmartType(getContext())) {
						appsPageCount = app.smartScreen + 1;
					} else {
						appsPageCount = app.screen + 1;
					}
				}
			}
		} else {
			// 37 apps on a 4 by 4 grid give 3 pages.
			appsPageCount = (int) Math.ceil((float) displayApps.size() / (cellCountX * cellCountY));
		}

		if (mCurrentPage >= appsPageCount) {
			mCurrentPage = appsPageCount - 1;
		} else if (mCurrentPage < 0) {
			mCurrentPage = 0;
		}

		super.schedulePageIndicatorUpdate();
	}

	@Override
	public void onLayoutStart() {

	}

	@Override
	public void reloadPages() {

	}

	/**
	 * Needs folderIconView and folderInfo as set by onFolderIconClick.
	 */
	@Override
	public void onLayoutEnd() {
		// Checked icons become members of the edited folder: their container is set to the folder's id and
		// their cell is reset to -1. Every icon is persisted, checked or not.
		folderIconView.clearFolder();
		releaseFolderApps(folderInfo);
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);
			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View childView = currentPageLayout.getChildViewAt(j);
				Checkable checkableView = (Checkable) childView;
				if (checkableView.isChecked()) {
					ShortcutInfo iconInfo = (ShortcutInfo) childView.getTag();
					ShortcutItem shortcutItem = iconInfo.makeShortcutItem();
					shortcutItem.setCellX(-1);
					shortcutItem.setCellY(-1);
					folderIconView.addItem(shortcutItem);
					ShortcutInfo info = findMatchingApp(allApps, iconInfo);

					long newOwner = folderInfo.id;
					iconInfo.container = newOwner;
					info.container = newOwner;

					iconInfo.screen = -1;
					info.screen = -1;
					info.setCellX(-1);
					iconInfo.setCellX(-1);
					info.setCellY(-1);
					iconInfo.setCellY(-1);

					LauncherModel.updateAppInDatabase(launcher, iconInfo);
				} else {
					ShortcutInfo iconInfo = (ShortcutInfo) childView.getTag();
					LauncherModel.updateAppInDatabase(launcher, iconInfo);
				}
			}
		}
	}

	/**
	 * Delegates to the save of every displayed entry.
	 */
	public void saveAppPositions() {
		saveAllPositionsLegacy();
	}

	/**
	 * In unfiltered mode the display cells are copied back to the smart or plain fields; every
	 * displayed entry is written to the database whatever the filter.
	 */
	@Deprecated
	public void saveAllPositionsLegacy(){
		for(int i = 0; i < displayApps.size(); i++){
			ShortcutInfo info = (ShortcutInfo) displayApps.get(i);
			if (filterMode == 0) {
				if (LauncherPreferences.isSmartType(getContext())){
					info.smartScreen = info.displayScreen;
					info.smartCellX = info.displayCellX;
					info.smartCellY = info.displayCellY;
				}else{
					info.screen = info.displayScreen;
					info.setCellX(info.displayCellX);
					info.setCellY(info.displayCellY);
				}
			}
			logItems("saveAppPosition 111");
			LauncherModel.updateAppInDatabase(launcher, info);
		}
	}

	/**
	 * Appends one page per counted page.
	 */
	@Override
	protected void rebuildViews() {
		for (int i = 0; i < appsPageCount; i++) {
			addScreen();
		}
	}

	/**
	 * Switches to the short view once: the display list becomes the most-used apps, capped by
	 * app_count_per_page, shown from page 0. A second call while already short does nothing.
	 */
	public void setupPageCount() {
		if (viewMode != modeShort) {
			viewMode = modeShort;
			displayApps = getMostUsedApps(filteredApps, getResources().getInteger(
					R.integer.app_count_per_page));
			setCurrentPage(0);
			schedulePageIndicatorUpdate();
			refreshPageData();
		}
	}

	/**
	 * Entering the full view loads running processes in the background and shows the progress
	 * view; if already full, the view is just shown.
	 */
	public void showAppsMode() {
		if (viewMode == modeFull)
			setVisibility(View.VISIBLE);
		else {
			viewMode = modeFull;
			loadAppsAsync(true);
		}
	}

	/**
	 * Only in displayMode 11 is the process list loaded again, without the progress view.
	 */
	public void reloadRunningApps() {
		if (getDisplayMode() == 11) {
			showingHidden = true;
			loadAppsAsync(false);
		}
	}

	/**
	 * Rebuilds both lists, recounts pages, keeps the current page and redraws them.
	 */
	public void refreshAll() {
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
		schedulePageIndicatorUpdate();
		setCurrentPage(mCurrentPage);
		refreshPages();
		System.gc();
		System.gc();
		System.gc();
	}

	/**
	 * Enters displayMode 9 for choosing folder members; setAppFilter then rebuilds the list with
	 * the folder's apps and top-level apps.
	 */
	@Override
	public void onLayoutRefresh() {
		displayMode = 9;
		checkedFolderCount = folderInfo.getItemCount();
		Logger.warn(TAG, "dev setEditedFolderMode size=" + checkedFolderCount);
		setAppFilter(filterMode);
	}

	/**
	 * Lets each page shift its items forward, given the filter and its own index.
	 */
	public void updatePagePositions() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			((BGCellLayout) getPageAt(i)).shiftItemsForward(filterMode, i);
		}
	}

	public void clearHighlightedIcon() {
		if (highlightedIcon != null) {
			highlightedIcon.setupHighLightState(false);
			highlightedIcon = null;
		}
	}

	/**
	 * An app stays new until the system usage stats show at least one launch; the change is saved
	 * and the icon redrawn.
	 */
	public void clearNewFlags(){
		int childCount = getPageCount();
		for(int i = 0; i < childCount; i++){
			BGCellLayout page = (BGCellLayout)getPageAt(i);
			int appCount = page.getPageChildCount();
			for(int j = 0; j < appCount; j++){
				View icon = page.getChildViewAt(j);
				if(icon == null) continue;
				Object tag = icon.getTag();
				if(tag instanceof ShortcutInfo){
					ShortcutInfo info = (ShortcutInfo)tag;
					if(info.isNew && launchCountOf(info.componentName) > 0){
						info.isNew = false;
						LauncherModel.updateAppInDatabase(launcher, info);
						icon.invalidate();
					}
				}
			}
		}
	}

	/**
	 * Skipped in displayMode 11, whose list comes from running processes.
	 */
	public void refreshIfIdle() {
		if (displayMode != 11) {
			schedulePageIndicatorUpdate();
			refreshPageData();
		}
	}

	public boolean isApplicationsMode() {
		return filterMode == 0;
	}

	/**
	 * Setting viewMode to -1 makes the next setDisplayMode apply even the same mode, and makes
	 * onResult ignore a late result.
	 */
	public void exitFullMode() {
		if (viewMode == modeFull) {
			viewMode = -1;
			displayMode = 1;
		}
	}

	public void disableFolderPreview() {
		dragEnabled = false;
		resetFolderTarget();
	}

	/**
	 * For a TextView the bitmap fits the top compound drawable plus inflationPx, so a 48 by 48
	 * icon with 2 gives 50 by 50; other views use their full size. The canvas is unbound after
	 * drawing.
	 */
	public Bitmap createDragBitmap(View iconView, Canvas destCanvas, int inflationPx) {
		Bitmap b;

		if (iconView instanceof TextView) {
			final TextView tv = (TextView) iconView;
			Drawable dr = tv.getCompoundDrawables()[1];
			b = Bitmap.createBitmap(dr.getIntrinsicWidth() + inflationPx,
					dr.getIntrinsicHeight() + inflationPx,
					Bitmap.Config.ARGB_8888);
		} else {
			b = Bitmap.createBitmap(iconView.getWidth() + inflationPx,
					iconView.getHeight() + inflationPx, Bitmap.Config.ARGB_8888);
		}

		destCanvas.setBitmap(b);
		drawViewForSnapshot(iconView, destCanvas, inflationPx, true);
		destCanvas.setBitmap(null);

		return b;
	}

	/**
	 * Compares tags by identity across the counted pages; null when none matches.
	 */
	@Override
	public View findViewByTag(Object appInfo) {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);

			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View child = currentPageLayout.getChildViewAt(j);

				if (child.getTag() == appInfo) {
					return child;
				}
			}
		}

		return null;
	}

	/**
	 * When a member's view is found, the folder moves to that member's page.
	 */
	public View findViewInFolder(Object appInfo, FolderIcon folderIcon){
		if(folderIcon instanceof FolderIcon){
			folderIcon.getInfo();
			ArrayList children = folderIcon.getAppInfo().folderInfo.getContents();
			for(int i = 0; i < children.size(); i++){
				ShortcutItem shortcutItem = (ShortcutItem)children.get(i);
				if(shortcutItem.appInfo == appInfo){
					View matchingView = folderIcon.folder.findViewForTag(shortcutItem);
					if(matchingView != null)
						folderIcon.folder.goToPage(shortcutItem.screen);
					return matchingView;
				}
			}
		}
		return null;
	}

	/**
	 * First entry whose component belongs to packageName; null for a null name.
	 */
	public ShortcutInfo findAppByPackage(String packageName) {
		int size = allApps.size();
		for (int i = 0; i < size; i++) {
			ShortcutInfo app = (ShortcutInfo) allApps.get(i);
			if (packageName != null && app != null && app.componentName != null && packageName.equals(app.componentName.getPackageName())) {
				return app;
			}
		}
		return null;
	}

	@Override
	public void dumpState() {
		ShortcutInfo.dump(TAG, "mApps", allApps);
	}

	/**
	 * Same as incrementLaunchCount: the launch count rises by one and the new mark is cleared.
	 */
	@Override
	public void onLaunch(ComponentName componentname) {
		ShortcutInfo app = findAppByComponent(componentname);
		if (app != null) {
			app.hitFrequency++;
			app.isNew = false;
			LauncherModel.updateAppInDatabase(launcher, app);
		}
	}

	/**
	 * A view handed back here is dragged again with the given source.
	 */
	@Override
	public void onItemDropped(View view, DragSource source) {
		startDragOfView(view, source, false);
	}

	/**
	 * With a non-zero filter, pages are rebuilt and the dropped app highlighted, unless onDrop has
	 * filed it into a folder; the skip flag is cleared either way.
	 */
	public void onDropFinished(View view, DragObject dragObject, boolean success) {
		if (filterMode != 0 && !skipNextDrop) {
			refreshPages();
			highlightDropView(dragObject);
		}
		skipNextDrop = false;
	}

	/**
	 * A fling resets the drag helper and runs onDrop. In displayMode 2 a success on a batch target
	 * stashes it and rebuilds filtered pages, one on the workspace, hotseat or a DropTargetView
	 * also runs onDrop, and one elsewhere only settles positions; a failure returns the item to
	 * its origin page. Positions are then saved, and a folder that lifted the item is told last.
	 */
	@Override
	public void onDropCompleted(View target, DragObject dragObject, boolean isFlingToDelete, boolean success)
	{
		if(isFlingToDelete){
			launcher.getDragHelper().reset();
			launcher.getDragHelper().reset();
			onDrop(dragObject);
		}else{
			updateLauncherVisibility(target, false, success);
			if(displayMode == 2){
				if(success){
					if(target instanceof MiAllAppBatchProcess){
						pendingDropView = target;
						resetPageAfterDrag(dragObject);
						onDrop(dragObject);
					}else if(target instanceof BGWorkspace || target instanceof Hotseat || target instanceof DropTargetView){
						launcher.getDragHelper().reset();
						onDrop(dragObject);
					}else{
						updatePagePositions();
					}
				}else{
					lastDropLayout = (BGCellLayout)getPageAt(dragOriginPage);
					onDrop(dragObject);
					updatePagePositions();
				}
				saveAppPositions();
			}else if(!success)
				dragObject.deferDragViewCleanupPostAnimation = false;
			if (liftingFolder != null) {
				liftingFolder.onDropCompleted(target, dragObject, isFlingToDelete, success);
				liftingFolder = null;
			}
		}
	}

	/**
	 * Every child of the page is moved to top level on the current page and saved.
	 */
	@Override
	public void addCellLayout(CellLayout currentPageLayout) {
		int appChildCount = currentPageLayout.getShortcutsAndWidgets().getChildCount();
		int currentPage = getCurrentPage();
		for (int x = 0; x < appChildCount; x++) {
			View view = currentPageLayout.getShortcutsAndWidgets().getChildAt(x);
			ShortcutInfo appInfo = null;
			ItemInfo item = (ItemInfo) view.getTag();
			if (item.itemType == 2 || item.itemType == 6) {
				FolderIcon folderIcon = (FolderIcon) view;
				appInfo = folderIcon.getAppInfo();
			} else {
				appInfo = (ShortcutInfo) view.getTag();
			}
			appInfo.screen = currentPage;
			appInfo.container = -200;
			if (appInfo != null)
				LauncherModel.updateAppInDatabase(launcher, appInfo);
		}
	}

	/**
	 * Must run before any drag: stores the launcher and controller and registers this view with
	 * the controller as both source and target.
	 */
	@Override
	public void setupListeners(Launcher launcher, DragControllerBase dragController) {
		this.launcher = launcher;
		this.dragController = dragController;
		folderIconController = new FolderController(this.launcher);
		this.dragController.addDropTarget(this);
		this.dragController.addDragSource(this);
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {

	}

	@Override
	public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {

	}

	/**
	 * Only one icon is highlighted at a time; the previous one is cleared first.
	 */
	public void setHighlightedIcon(HighLightable icon) {
		clearHighlightedIcon();
		highlightedIcon = icon;
		highlightedIcon.setupHighLightState(true);
	}

	public void assignSmartFolderTitle(ShortcutInfo info){
		FolderInfo folder = info.folderInfo;
		// Category numbers 0 to 7 pick a title. Any other value leaves info.title and the folder title
		// unchanged.
		switch (LauncherModel.getItemType(getContext(), info.componentName.getClassName())) {
		case 0:
			info.title = getContext().getString(R.string.smart_folder_media);
			folder.setTitle(info.title);
			break;

		case 1:
			info.title = getContext().getString(R.string.smart_folder_system_input);
			folder.setTitle(info.title);
			break;

		case 2:
			info.title = getContext().getString(R.string.smart_folder_chat);
			folder.setTitle(info.title);
			break;

		case 3:
			info.title = getContext().getString(R.string.smart_folder_business);
			folder.setTitle(info.title);
			break;

		case 4:
			info.title = getContext().getString(R.string.smart_folder_reading);
			folder.setTitle(info.title);
			break;

		case 5:
			info.title = getContext().getString(R.string.smart_folder_life);
			folder.setTitle(info.title);
			break;

		case 6:
			info.title = getContext().getString(R.string.smart_folder_game);
			folder.setTitle(info.title);
			break;

		case 7:
			info.title = getContext().getString(R.string.smart_folder_network);
			folder.setTitle(info.title);
			break;

		default:
			break;
		}
	}

	@Override
	public void addApps(ArrayList list) {
		prependApps(list);
	}

	/**
	 * Hides each matching app, saves it and applies the display mode again; unknown components are
	 * skipped.
	 */
	public void hideApps(List components) {
		if (components != null && !components.isEmpty()) {
			for (ComponentName name : (List<ComponentName>) components) {
				ShortcutInfo app = findAppByComponent(name);
				if (app != null) {
					app.isHidden = true;
					LauncherModel.updateAppInDatabase(launcher, app);
				}
			}
			updateLayoutState(displayMode);
		}
	}

	/**
	 * Builds one folder from the matching apps, placed on the first app's page at dropCell and
	 * saved first for its id. Each app is given the new folder as owner and saved; updateApps then
	 * moves the members to the front of allApps.
	 */
	public void createFolderFromComponents(List components, String folderName) {
		List apps = new ArrayList();
		for (ComponentName name : (List<ComponentName>) components) {
			ShortcutInfo app = findAppByComponent(name);
			if (app != null) {
				apps.add(app);
			}
		}
		if (!apps.isEmpty()) {
			FolderInfo folder = new FolderInfo();
			folder.setTitle(folderName);
			folder.container = -200L;
			if (LauncherPreferences.isSmartType(getContext())) {
				// In smart-classify mode the folder takes its place from the first app's smart
				// position, and is marked itemType 6. Otherwise it uses its screen and cell.
				folder.screen = ((ShortcutInfo) apps.get(0)).smartScreen;
				folder.setCellX(((ShortcutInfo) apps.get(0)).smartCellX);
				folder.setCellY(((ShortcutInfo) apps.get(0)).smartCellY);
				folder.itemType = 6;
			} else {
				folder.screen = ((ShortcutInfo) apps.get(0)).screen;
				folder.setCellX(((ShortcutInfo) apps.get(0)).getCellX());
				folder.setCellY(((ShortcutInfo) apps.get(0)).getCellY());
			}
			folder.firstInstallTime = System.currentTimeMillis();
			ShortcutInfo newFolderInfo = new ShortcutInfo(folder);
			LauncherModel.addAppToDatabase(launcher, newFolderInfo);
			folder.id = newFolderInfo.id;

			BGCellLayout mainMenuCurrentPage = (BGCellLayout) getPageAt(folder.screen);

			FolderIcon folderIcon = FolderIcon.fromXml(
					R.layout.mainmenu_folder_icon, launcher,
					mainMenuCurrentPage, newFolderInfo, folder, null, this, 2);
			folderIcon.setIsMainMenuIcon(true);
			folderIcon.setDisplayMode(2);

			for (ShortcutInfo app : (List<ShortcutInfo>) apps) {
				app.container = newFolderInfo.id;
				ShortcutItem clonedInfo = new ShortcutItem(app);
				clonedInfo.inMainFolder = true;
				folderIcon.addItem(clonedInfo);
				LauncherModel.updateAppInDatabase(launcher, app);
			}

			int nth = displayApps.size();
			int cellX = dropCell[0];
			int cellY = dropCell[1];

			folderIcon.setAppInfo(newFolderInfo);
			folderIcon.setOnLongClickListener(this);

			mainMenuCurrentPage.addViewToCellLayout(folderIcon, -1, nth,
					new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
			// The folder entry goes into allApps at the old display size, the same index as its
			// view.
			allApps.add(nth, newFolderInfo);
			displayApps = buildFilteredList(allApps);
			filteredApps.clear();
			filteredApps.addAll(displayApps);

			updateApps((ArrayList) apps);
			updateLayoutState(displayMode);
		}
	}

	@Override
	public void getLocationInDragLayer(int[] cellXY) {
		launcher.getDragLayer().getLocationInDragLayer(this, cellXY);
	}

	/**
	 * With a non-zero filter, paging during a drag is refused with a toast. Otherwise region 0
	 * picks the previous page and any other value the next; a page out of range is refused.
	 */
	@Override
	public boolean onEnterScrollArea(int dragX, int dragY, int region) {
		resetFolderTarget();
		boolean isAllowed = true;
		if (filterMode != 0) {
			isAllowed = false;
			Toast.makeText(getContext(), R.string.not_allow_drag,
					Toast.LENGTH_SHORT).show();
			return isAllowed;
		}
		isDragActive = true;

		int page = getNextPage() + (region != 0 ? 1 : -1);
		setCurrentDropLayout(null);

		if (page >= 0 && page < getChildCount()) {
			setCurrentDragOverlappingLayout((BGCellLayout) getChildAt(page));
			invalidate();
		} else
			isAllowed = false;

		return isAllowed;
	}

	/**
	 * The pending flag is consumed on every call. Only when it was set and the cell holds a folder
	 * that accepts the item is the item dropped into it.
	 */
	boolean tryHighlightFolder(CellLayout layout, int[] cellXY,
			DragObject dragObject) {
		View dropOverView = layout.getChildAtCell(cellXY[0], cellXY[1]);
		if (!folderDropPending) {
			return false;
		} else {
			folderDropPending = false;
			if (dropOverView instanceof FolderIcon) {
				FolderIcon folderIcon = (FolderIcon) dropOverView;
				if (folderIcon.acceptsItem(dragObject.dragInfo)) {
					folderIcon.onDrop(dragObject);
					folderIcon.completeDrop();
					folderIcon.folder.notifyDrop();
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Unfiltered pages accept any drop; filtered ones only while a folder is armed or when the
	 * drag comes from a folder.
	 */
	@Override
	public boolean acceptDrop(DragObject dragObject) {
		return filterMode == 0 || dragMode == 2 || dragObject.dragSource instanceof Folder;
	}

	/**
	 * From dragMode 0, coming within range of an accepting folder arms it and switches to 2;
	 * leaving the folder in mode 2 goes back to 0.
	 */
	boolean handleFolderDrop(ItemInfo appInfo, BGCellLayout layout, int[] cellXY, float distance, View hover) {
		boolean isOverIcon = canDropOnFolder(appInfo, layout, cellXY, distance);
		if (isOverIcon && dragMode == 0) {
			folderDropTarget = (FolderIcon) hover;
			folderDropTarget.setHover(appInfo);
			if (layout != null) {
				layout.clearDragOutline();
			}
			setDragMode(2);
		} else if (dragMode == 2 && !isOverIcon) {
			setDragMode(0);
		}
		return isOverIcon;
	}

	/**
	 * The distance check comes first, so a far drag never looks at the cell.
	 */
	boolean canDropOnFolder(Object dragInfo, CellLayout layout, int[] cellXY,
			float distance) {
		if (distance > maxHoverDistance)
			return false;
		View receiver = layout.getChildAtCell(cellXY[0], cellXY[1]);
		if (receiver != null) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) receiver
					.getLayoutParams();
			// When lp.useTmpCoords is set, a view whose temporary cell differs from its cell does
			// not count as a folder target.
			if (lp.useTmpCoords) {
				if (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)
					return false;
			}
		}
		boolean canDrop = receiver instanceof FolderIcon
				&& ((FolderIcon) receiver).acceptsItem(dragInfo);
		return canDrop;
	}

	/**
	 * Reading order, rows first: 0,2 is after 3,1, and 2,1 is after 1,1.
	 */
	boolean isAfterCell(int[] cellXY, int[] checkXY) {
		return (cellXY[1] > checkXY[1])
				|| (cellXY[1] == checkXY[1] && cellXY[0] > checkXY[0]);
	}

	/**
	 * Returns the centre of the drag region at the touch, plus configured offsets: x 200, touch
	 * offset 30, region width 60 and offset 0 give 200. fillTarget is reused when given.
	 */
	float[] computeDragOffset(int originX, int originY, int touchOffsetX,
			int touchOffsetY, DragView dragView, float fillTarget[]) {
		if (fillTarget == null)
			fillTarget = new float[2];
		Resources res = getResources();
		int xOffset = res.getDimensionPixelSize(R.dimen.dragViewOffsetX);
		int yOffset = res.getDimensionPixelSize(R.dimen.dragViewOffsetY);
		originX += xOffset;
		originY += yOffset;
		fillTarget[0] = originX - touchOffsetX
				+ (dragView.getDragRegion().width() / 2);
		fillTarget[1] = originY - touchOffsetY
				+ (dragView.getDragRegion().height() / 2);
		return fillTarget;
	}

	/**
	 * Also searches folder contents, returning the folder; the page where a match is found is
	 * snapped to.
	 */
	public View findViewByAppInfo(Object appInfo) {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);

			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View child = currentPageLayout.getChildViewAt(j);

				if (child instanceof PagedViewIcon) {
					if (child.getTag() == appInfo) {
						snapToPage(i);
						return child;
					}
				} else if (child instanceof FolderIcon) {
					((FolderIcon) child).getInfo();
					ArrayList children = ((FolderIcon) child).getAppInfo().folderInfo.getContents();
					int k = 0;
					while (true) {
						if (k >= children.size()) {
							break;
						}
						ShortcutItem item = (ShortcutItem) children.get(k);
						if (item.appInfo == appInfo) {
							snapToPage(i);
							return child;
						}
						k++;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Like createFolderFromComponents, but the folder takes the cell under the drag and replaces
	 * the preview icon view there.
	 */
	public FolderIcon createFolderFromDrop(List list, String folderName) {
		FolderIcon folderIcon = null;
		if (!list.isEmpty()) {
			FolderInfo folder = new FolderInfo();
			folder.setTitle(folderName);
			folder.container = -200L;
			if (LauncherPreferences.isSmartType(getContext())) {
				folder.screen = ((ShortcutInfo) list.get(0)).smartScreen;
				folder.setCellX(((ShortcutInfo) list.get(0)).smartCellX);
				folder.setCellY(((ShortcutInfo) list.get(0)).smartCellY);
				folder.itemType = 6;
			} else {
				folder.screen = ((ShortcutInfo) list.get(0)).screen;
				folder.setCellX(((ShortcutInfo) list.get(0)).getCellX());
				folder.setCellY(((ShortcutInfo) list.get(0)).getCellY());
			}
			folder.firstInstallTime = System.currentTimeMillis();
			ShortcutInfo newFolderInfo = new ShortcutInfo(folder);
			LauncherModel.addAppToDatabase(launcher, newFolderInfo);
			folder.id = newFolderInfo.id;

			BGCellLayout mainMenuCurrentPage = (BGCellLayout) getPageAt(folder.screen);

			folderIcon = FolderIcon.fromXml(
					R.layout.mainmenu_folder_icon, launcher,
					mainMenuCurrentPage, newFolderInfo, folder, null, this, 2);
			folderIcon.setIsMainMenuIcon(true);
			folderIcon.setDisplayMode(2);

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) iterator.next();
				shortcutInfo.container = newFolderInfo.id;
				ShortcutItem clonedInfo = new ShortcutItem(shortcutInfo);
				clonedInfo.inMainFolder = true;
				folderIcon.addItem(clonedInfo);
				LauncherModel.updateAppInDatabase(launcher, shortcutInfo);
			}

			int nth = displayApps.size();
			int cellX = currentCell[0];
			int cellY = currentCell[1];

			folderIcon.setAppInfo(newFolderInfo);
			folderIcon.setOnLongClickListener(this);

			mainMenuCurrentPage.getShortcutsAndWidgets().removeView(folderPreviewIcon);
			mainMenuCurrentPage.addViewToCellLayout(folderIcon, -1, nth,
					new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
			allApps.add(nth, newFolderInfo);
			displayApps = buildFilteredList(allApps);
			filteredApps.clear();
			filteredApps.addAll(displayApps);

			updateApps((ArrayList)list);
			updateLayoutState(displayMode);
		}
		return folderIcon;
	}

	/**
	 * The folder goes on the current page at dropCell; the item's cell is set to the same cell,
	 * smart or plain.
	 */
	public FolderInfo createFolderInfo(ShortcutInfo info) {
		FolderInfo folder = new FolderInfo();
		folder.setTitle(getResources().getString(R.string.folder_name));
		folder.container = -200L;
		if (LauncherPreferences.isSmartType(getContext())) {
			folder.screen = mCurrentPage;
			// In smart mode the item's smartCellX and smartCellY are set to the drop cell as well.
			folder.setCellX(info.smartCellX = dropCell[0]);
			folder.setCellY(info.smartCellY = dropCell[1]);
			folder.itemType = 6;
		} else {
			folder.screen = mCurrentPage;
			folder.setCellX(dropCell[0]);
			info.setCellX(dropCell[0]);
			folder.setCellY(dropCell[1]);
			info.setCellY(dropCell[1]);
		}

		folder.firstInstallTime = System.currentTimeMillis();
		return folder;
	}

	// Scans every app, so the last matching entry is returned.
	public ShortcutInfo findAppByComponent(ComponentName componentname) {
		ShortcutInfo info = null;
		for (int i = 0, numApps = allApps.size(); i < numApps; i++) {
			ShortcutInfo app = (ShortcutInfo)allApps.get(i);
			if ((componentname != null) && (app != null) && componentname.equals(app.componentName)) {
				info = app;
			}
		}

		return info;
	}

	/**
	 * Clears the skip flag so it does not carry over to a later drop.
	 */
	@Override
	public void onDragEnd() {
		skipNextDrop = false;
	}

	/**
	 * Pages beyond the counted ones are left as they are.
	 */
	@Override
	public void syncPageItems(int updatePage, boolean forceTheme) {
		if (updatePage < appsPageCount)
			layoutPage(updatePage, forceTheme);
	}

	/**
	 * If a preview icon is set, the drag is not in the scroll area and the cell changed since
	 * hovering began, a folder is made from the previewed app and armed, so that tryDropIntoFolder
	 * below puts the dragged item into it. Preview state is then reset and the drop point mapped
	 * into lastDropLayout.
	 */
	@Override
	public void onDrop(DragObject dragObject) {
		if (!isDragActive && (initialCell[0] != currentCell[0] || initialCell[1] != currentCell[1])
				&& initialCell[0] != -1 && initialCell[1] != -1 && folderPreviewIcon != null) {
			List list = new ArrayList();
			list.add((ShortcutInfo) folderPreviewIcon.getTag());
			createFolderFromDrop(list, getResources().getString(R.string.create_folder));
			dragMode = 2;
			folderDropPending = true;
			list.clear();
			invalidate();
		}
		folderPreviewIcon = null;
		hoverView = null;
		initialCell[1] = -2;
		initialCell[0] = -2;
		dragPoint = computeDragOffset(dragObject.x, dragObject.y, dragObject.xOffset, dragObject.yOffset, dragObject.dragView, dragPoint);
		hoverView = null;
		ShortcutInfo appInfo = resolveAppInfo(dragObject);
		BGCellLayout layout = lastDropLayout;
		if (layout != null) {
			mapPointToChild(layout, dragPoint, null);
		}
		if (appInfo == draggedInfo) {
			if (tryDropIntoFolder(dragObject, layout)) {
				// skipNextDrop stops onDropFinished from refreshing pages over the folder drop
				// that has just been done. The lists are built again: the app is in the folder alone.
				skipNextDrop = true;
				displayApps = buildFilteredList(allApps);
				filteredApps.clear();
				filteredApps.addAll(displayApps);
				return;
			}
			CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) draggedView.getLayoutParams();
			// Unfiltered drops go to the drop page at dropCell; filtered drops go back to the
			// origin page with the old cell.
			int page = dragOriginPage;
			if (filterMode == 0) {
				page = getDropPage();
			}
			CellLayout pageLayout = (CellLayout) getPageAt(page);
			if (filterMode == 0) {
				layoutParams.cellX = dropCell[0];
				layoutParams.cellY = dropCell[1];
				saveItemPosition(appInfo, page, layoutParams.cellX, layoutParams.cellY, true);
			}
			Logger.debug(TAG, "onDrop cellX=" + layoutParams.cellX + ",cellY=" + layoutParams.cellY);
			layoutParams.dropped = true;
			// Items not owned by a folder (container not positive, and in smart mode smartContainer not positive) go
			// back as the same view. Otherwise a fresh icon is built.
			if (appInfo.container <= 0L && (!LauncherPreferences.isSmartType(mContext) || appInfo.smartContainer <= 0L)) {
				pageLayout.addViewToCellLayout(draggedView, -1, (int) appInfo.id, layoutParams, true);
				draggedView.setVisibility(View.VISIBLE);
			} else {
				addIconToLayout(appInfo, layoutParams, pageLayout);
			}
		}
		finishDrop(dragObject, appInfo);
	}

	@Override
	public void removeApps(ArrayList list) {
		removeApps(list, true);
	}

	/**
	 * Accepted only in displayMode 11 while viewMode is not -1; otherwise viewMode becomes -1.
	 * Each running process is matched to an app by package and shown as a new entry.
	 */
	@Override
	public void onResult(List list) {
		if (getDisplayMode() == 11 && viewMode != -1) {
			canClearList = list;
			displayApps.clear();
			int cellsPerPage = cellCountX * cellCountY;
			for (Iterator iterator = list.iterator(); iterator
					.hasNext();) {
				ProcessInfo info = (ProcessInfo) iterator.next();
				ShortcutInfo app = findAppByPackage(info.getPackageName());
				// A package that the menu has not taken in (yet) has no entry to show.
				if (app == null) {
					continue;
				}
				ShortcutInfo newInfo = new ShortcutInfo(app);
				int screen = 0 / cellsPerPage;
				int cellX = 0 / cellCountX;
				int cellY = 0 / cellCountX % cellCountY;
				newInfo.setPosition(screen, cellX, cellY);
				newInfo.isHidden = false;
				newInfo.iconBitmap = app.iconBitmap;
				displayApps.add(newInfo);
			}
			// The pages are shown one second later when entered through reloadRunningApps, and at
			// once otherwise.
			int delay = showingHidden ? 1000 : 0;
			postDelayed(new ShowPagesTask(this), delay);
		} else {
			viewMode = -1;
		}
	}

	@Override
	public void onPageListChanged() {

	}

	@Override
	public void onLayoutUpdate() {
		super.onLayoutUpdate();
	}

	/**
	 * Works out the grid from the measured size, so a 4 by 5 grid gives 20 items per page. The
	 * position helpers are set up with it before the page count is worked out.
	 */
	@Override
	protected void onDataReady(int width, int height) {
		super.onDataReady(width, height);
		updateSpacingLayout(spacingLayout);
		spacingLayout.calculateCellCount(width, height, maxCellCountX, maxCellCountY);
		cellCountX = spacingLayout.getCountX();
		cellCountY = spacingLayout.getCountY();
		itemsPerPage = cellCountX * cellCountY;
		layoutHelper.init(launcher, cellCountX, cellCountY);
		layoutHelperGrid.initSmart(launcher, cellCountX, cellCountY);
		schedulePageIndicatorUpdate();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.AT_MOST);
		spacingLayout.measure(widthSpec, heightSpec);
		contentWidth = spacingLayout.getContentWidth();
		invalidatePageData(Math.max(0, getPageIndexOf(pendingPage)), false);
		launcher.getReminderManager().recordFirstRunTime(getContext());
	}

	/**
	 * The launch count rises by one, the app stops being new, and the change is saved.
	 */
	public void incrementLaunchCount(ComponentName componentname) {
		ShortcutInfo app = findAppByComponent(componentname);
		if (app != null) {
			app.hitFrequency++;
			app.isNew = false;
			LauncherModel.updateAppInDatabase(launcher, app);
		}
	}

	/**
	 * Each entry starts fresh: preview allowed, no pending folder, no remembered page, and
	 * lastCell reset so the first cell counts as new.
	 */
	@Override
	public void onDragEnter(DragObject dragObject) {
		Logger.warn(TAG, "onDragEnter=");
		dragEnabled = true;
		folderDropPending = false;
		lastDropLayout = null;

		BGCellLayout layout = getCurrentDropLayout();
		setCurrentDropLayout(layout);
		setCurrentDragOverlappingLayout(layout);

		lastCell[0] = -1;
		lastCell[1] = -1;
		exitTimer.cancelAlarm();
	}

	/**
	 * The apps are removed without deleting their records and put back at the front.
	 */
	@Override
	public void updateApps(ArrayList addList) {
		removeApps(addList, false);
		prependApps(addList);
	}

	/**
	 * Drops are refused while hidden or in add-to-home mode.
	 */
	@Override
	public boolean isDropEnabled() {
		return isShown() && !addToHomeMode;
	}

	/**
	 * Any failure talking to the usage service is logged and gives 0.
	 */
	public int launchCountOf(ComponentName componentname) {
		int launchCount = 0;
		try {
			IUsageStats usageStats = IUsageStats.Stub.asInterface(ServiceManager
					.getService("usagestats"));
			if (usageStats != null) {
				PkgUsageStats stats = usageStats.getPkgUsageStats(componentname);
				if (stats != null) {
					launchCount = stats.launchCount;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "Could not query launch counts", e);
		}
		return launchCount;
	}

	@Override
	public void onDragCancelled(){
		super.onDragCancelled();
	}

	/**
	 * A change of cell returns dragMode to 0.
	 */
	void setDragCell(int x, int y) {
		if (x != dragCellX || y != dragCellY) {
			dragCellX = x;
			dragCellY = y;
			setDragMode(0);
		}
	}

	/**
	 * Clears the page and adds an icon for each entry in its range, folder icons for types 2 and
	 * 6.
	 */
	public void layoutPage(int page, boolean forceTheme) {
		int[] range = pageRange(page);
		int startIndex = range[0];
		int endIndex = range[1];
		BGCellLayout layout = (BGCellLayout) getPageAt(page);
		layout.refreshPages();
		for (int i = startIndex; i < endIndex; i++) {
			ShortcutInfo info = (ShortcutInfo) displayApps.get(i);
			if (info.itemType != 2 && info.itemType != 6) {
				shiftIconsAlong(layout, createAppIcon(page, layout, info, i), info, startIndex, i);
			} else {
				shiftIconsAlong(layout, createFolderIcon(layout, info), info, startIndex, i);
			}
		}
		layout.onItemsAdded();
	}

	/**
	 * Order matters: the drop page is settled and room made before the cell is found, and the view
	 * in that cell drives the preview and folder checks. Page tracking and the hover timer only
	 * run unfiltered.
	 */
	@Override
	public void onDragOver(DragObject dragObject) {
		setDragViewColorAtScroll(dragObject.dragView);
		updateDropLayout();
		int insertPage = getDropPage();
		BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(insertPage);

		if (filterMode == 0) {
			shiftIfPageFull(insertPage, currentPageLayout);
		}

		dragPoint = computeDragOffset(dragObject.x, dragObject.y, dragObject.xOffset, dragObject.yOffset, dragObject.dragView, dragPoint);
		currentCell = currentPageLayout.findNearestArea((int) dragPoint[0], (int) dragPoint[1], 1, 1, currentCell);

		View hover = currentPageLayout.getChildAtCell(currentCell[0], currentCell[1]);

		onDragOverlay(dragObject, hover);
		updateFolderPreview(dragObject, hover);
		handleDragOverlayDrop(dragObject);

		if (filterMode == 0) {
			updateDragPage(insertPage, currentPageLayout);
			restartHoverTimer();
			releaseDropLayout();
		}
	}

	/**
	 * A click accepted by the base class also starts a drag of the view and hides the menu 150 ms
	 * later.
	 */
	@Override
	protected boolean handleViewClick(View view) {
		if (super.handleViewClick(view)) {
			startSelfDrag(view, false);
			postDelayed(new MenuHideTask(this), 150L);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles hidden, then syncs the checkbox and saves.
	 */
	public void processCheckedView(View view) {
		toggleAppHidden(view);
		syncCheckedState(view);
	}

	/**
	 * Remembers the page to drop on (the overlap page while in the scroll area), keeps an armed
	 * folder pending, and stops both timers.
	 */
	@Override
	public void onDragExit(DragObject dragObject) {
		dragEnabled = false;
		if (isDragActive) {
			lastDropLayout = overlapLayout;
		} else {
			lastDropLayout = dropLayout;
		}
		if (dragMode == 2) {
			folderDropPending = true;
		}

		clearDragOverlap();
		setCurrentDropLayout(null);
		setCurrentDragOverlappingLayout(null);
		folderIconController.close();
		invalidate();
		hoverTimer.cancelAlarm();
		secondHoverTimer.cancelAlarm();
	}

	/**
	 * Returns true only when leaving a scroll area that was active, restoring the current page as
	 * drop target.
	 */
	@Override
	public boolean onExitScrollArea() {
		boolean wasDragActive = false;
		if (isDragActive) {
			invalidate();
			BGCellLayout layout = getCurrentDropLayout();
			setCurrentDropLayout(layout);
			setCurrentDragOverlappingLayout(layout);
			wasDragActive = true;
			isDragActive = false;
		}
		return wasDragActive;
	}

	@Override
	public DropTarget getDropTargetDelegate(DragObject dragObject) {
		return null;
	}

	/**
	 * A drag that does not carry a ShortcutInfo builds no folder.
	 */
	@Override
	public ShortcutInfo createFolder(DragObject dragObject) {
		if (!(dragObject.dragInfo instanceof ShortcutInfo)) {
			return null;
		}

		ShortcutInfo info = (ShortcutInfo) dragObject.dragInfo;
		// The folder is saved first so that its id can be copied to folderInfo and to the item
		// before the icon is added.
		FolderInfo folderInfo = createFolderInfo(info);
		final ShortcutInfo newFolderInfo = addFolderItemInternal(info, folderInfo);
		final int index = addMainMenuFolder(info, folderInfo, newFolderInfo);
		allApps.add(index, newFolderInfo);
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);

		LauncherModel.updateAppInDatabase(launcher, info);

		resetPageAfterDrag(dragObject);

		return newFolderInfo;
	}

	@Override
	public void onFlingToDeleteCompleted() {
		updateLauncherVisibility(null, true, true);
	}

	public List getCanClearList(){
		return canClearList;
	}

	public BGCellLayout getCurrentDropLayout() {
		return (BGCellLayout) getPageAt(getCurrentPage());
	}

	@Override
	public CellLayout getCurrentLayout() {
		return (BGCellLayout) getPageAt(getCurrentPage());
	}

	public List getFilteredApps() {
		return filteredApps;
	}

	public boolean getIsDisplayAddToHome() {
		return addToHomeMode;
	}

	/**
	 * The hover distance depends on resources, so it is set after the base init.
	 */
	@Override
	protected void init() {
		super.init();
		maxHoverDistance = 0.55F * getResources().getDimensionPixelSize(R.dimen.app_icon_size);
	}

	/**
	 * Dispatches on display mode: 2 pushes the mode to icons and adds one blank page in front when
	 * unfiltered; 1 returns to the normal view and drops empty pages; 11 shows the full view; 100
	 * the short view. 5, 6 and 10 apply the filter again, 10 after setting viewMode to -1; an
	 * unlisted mode does so only with smart type on.
	 */
	public void updateLayoutState(int scrollMode) {
		if (scrollMode == 2){
			applyDisplayMode(scrollMode);
			if (filterMode == 0 && !modeChanged) {
				modeChanged = true;
				layoutPageUnused(false);
			}
			clearAllPages();
		} else if (scrollMode == 1) {
			viewMode = modeNormal;
			removeEmptyPages();
			setAppFilter(filterMode);
			clearAllPages();
		} else if (scrollMode == 5) {
			setAppFilter(filterMode);
		} else if (scrollMode == 6) {
			setAppFilter(filterMode);
		} else if (scrollMode == 10) {
			viewMode = -1;
			setAppFilter(filterMode);
		} else if (scrollMode == 11) {
			showAppsMode();
		} else if (scrollMode == 100) {
			setupPageCount();
		} else if (LauncherPreferences.isSmartType(getContext())) {
			setAppFilter(filterMode);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored in add-to-home mode and while the workspace is switching state.
		if (!addToHomeMode && launcher.isWorkspaceVisible() && !launcher.getWorkspace().isSwitchingState()) {
			if (view instanceof PagedViewIcon) {
				ShortcutInfo tag = (ShortcutInfo) view.getTag();
				// displayMode 1 launches through a posted task, 2 uninstalls when flag bit 1 is
				// set, 5 and 6 toggle hidden, 9 toggles the checkbox, and 100 and 11 start the app
				// directly, counting the launch or showing a toast when that fails.
				if (displayMode == 1) {
					postAppClick(view, tag);
				} else if (displayMode == 2) {
					uninstallIfUserApp(tag);
				} else if (displayMode != 5 && displayMode != 6) {
					if (displayMode == 9) {
						toggleChecked(view);
					} else if (displayMode == 100 || displayMode == 11) {
						try {
							mContext.startActivity(tag.intent);
							incrementLaunchCount(tag.intent.getComponent());
						} catch (Exception e) {
							Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				} else {
					processCheckedView(view);
				}
			} else if (view instanceof FolderIcon) {
				onFolderIconClick(view);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		clearHighlightedIcon();
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Long clicks do nothing in displayMode 10 and 11; otherwise they also enter menu edit mode
	 * when all apps show and add-to-home is off.
	 */
	@Override
	public boolean onLongClick(View view) {
		boolean handled;
		if (displayMode != 10 && displayMode != 11) {
			if (!getIsDisplayAddToHome() && launcher.isAllAppsVisible() && !launcher.isMenuEditMode()) {
				launcher.enterMenuEditMode();
			}
			handled = super.onLongClick(view);
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int measuredWidth;
		// In landscape the width comes from the screen height and the toolbar is subtracted.
		if (width > height) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int toolbarHeight = getResources()
					.getDimensionPixelSize(R.dimen.main_bottom_menu_toolbar_heigth);
			measuredWidth = displayMetrics.heightPixels;
			height = width - toolbarHeight;
		} else {
			measuredWidth = width;
		}
		// Data is marked ready once, on the first measure after apps arrive, so onDataReady runs
		// once.
		if (!isDataReady() && !allApps.isEmpty()) {
			setDataIsReady();
			setMeasuredDimension(measuredWidth, height);
			onDataReady(measuredWidth, height);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Filter 3 in add-to-home mode uses the batch paddings; any other case restores the normal
	 * ones when they differ. The pages are rebuilt in both cases.
	 */
	@Override
	public void setAppFilter(int filterMode) {
		if (this.filterMode != filterMode) {
			this.filterMode = filterMode;
		}
		if (filterMode == 3 && addToHomeMode) {
			paddingBottom = pagePaddingBottomBatch;
			updateSpacingLayout(spacingLayout);
			if (pageIndicator != null) {
				((View) pageIndicator).setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
						indicatorPaddingBottomBatch);
			}
		} else if (paddingBottom != pagePaddingBottom) {
			paddingBottom = pagePaddingBottom;
			updateSpacingLayout(spacingLayout);
			if (pageIndicator != null) {
				((View) pageIndicator).setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
						indicatorPaddingBottom);
			}
		}
		if (allApps != null) {
			refreshAll();
		}
	}

	/**
	 * The lists are rebuilt from the new list and the pages redrawn.
	 */
	@Override
	public void setApps(ArrayList apps) {
		allApps = apps;
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
		schedulePageIndicatorUpdate();
		refreshPageData();
	}

	/**
	 * Clears the mark from the old page before setting it on the new one.
	 */
	void setCurrentDragOverlappingLayout(BGCellLayout layout) {
		if (overlapLayout != null) {
			overlapLayout.setIsDragOverlapping(false);
		}
		overlapLayout = layout;
		if (overlapLayout != null) {
			overlapLayout.setIsDragOverlapping(true);
		}
		invalidate();
	}

	/**
	 * The old page reverts its temporary state and hears the exit before the new one hears the
	 * enter; the hover timer stops and the drag cell resets.
	 */
	void setCurrentDropLayout(BGCellLayout layout) {
		if (dropLayout != null) {
			dropLayout.revertTempState();
			dropLayout.onDragExit();
		}
		dropLayout = layout;
		if (dropLayout != null)
			dropLayout.onDragEnter();
		cancelHoverTimer(true);
		setDragCell(-1, -1);
	}

	/**
	 * The same mode with an unchanged smart setting and viewMode not -1 only makes the view
	 * visible; anything else applies the mode anew.
	 */
	@Override
	public void setDisplayMode(int displayMode) {
		modeChanged = false;
		if (this.displayMode == displayMode && compactScreen == LauncherPreferences.isSmartType(getContext()) && viewMode != -1) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
		} else {
			compactScreen = LauncherPreferences.isSmartType(getContext());
			this.displayMode = displayMode;
			updateLayoutState(displayMode);
		}
	}

	/**
	 * Entering mode 0, 1 or 3 drops the armed folder; entering 1 or 2 stops the hover timer.
	 * Setting the current mode again does nothing.
	 */
	void setDragMode(int dragMode) {
		if (dragMode != this.dragMode) {
			if (dragMode == 0) {
				clearFolderDropTarget();
				cancelHoverTimer(false);
			} else if (dragMode == 2) {
				cancelHoverTimer(true);
			} else if (dragMode == 1) {
				clearFolderDropTarget();
				cancelHoverTimer(true);
			} else if (dragMode == 3) {
				clearFolderDropTarget();
			}
			this.dragMode = dragMode;
		}
	}

	/**
	 * The previous filter is saved only on first entry, so repeated calls keep the original.
	 */
	public void setIsDisplayAddToHome(boolean display) {
		if (display) {
			if (!addToHomeMode) {
				savedFilterMode = filterMode;
			}
			addToHomeMode = true;
			setAppFilter(3);
		} else {
			filterMode = savedFilterMode;
			addToHomeMode = false;
			setAppFilter(filterMode);
		}
	}

	public void setLoadView(ProgressBar loadView) {
		this.loadView = loadView;
	}

	/**
	 * Registers menu items 2, 3 and 4; updateMenuState later enables or disables item 4.
	 */
	@Override
	public void setMenu(PopupMenu menu) {
		this.menu = menu;
		this.menu.addItem(2, R.string.apps_classify);
		this.menu.addItem(3, R.string.apps_hide);
		this.menu.addItem(4, R.string.display_hide_apps);
	}
}
