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
import com.android.launcher2.BubbleTextView;
import com.android.launcher2.CellLayout;
import com.android.launcher2.Folder;
import com.android.launcher2.FolderIcon;
import com.android.launcher2.Hotseat;
import com.android.launcher2.Launcher;
import com.android.launcher2.MiAllAppBatchProcess;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.a_2;
import com.android.launcher2.aa;
import com.android.launcher2.ai;
import com.android.launcher2.aj;
import com.android.launcher2.aq;
import com.android.launcher2.ar;
import com.android.launcher2.as;
import com.android.launcher2.av;
import com.android.launcher2.ax;
import com.android.launcher2.bs;
import com.android.launcher2.cc;
import com.android.launcher2.cn;
import com.android.launcher2.ep;
import com.android.launcher2.g;
import com.android.launcher2.gk;
import com.android.launcher2.hl;
import com.android.launcher2.hm;
import com.android.launcher2.hp;
import com.android.launcher2.p;
import com.torredex.app.R;
import com.torredex.memory.ProcessInfo;
import com.torredex.memory.ResultListener;
import com.torredex.memory.RunningProcessLoader;
import com.torredex.popup.PopupMenu;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.AppComparators;
import com.common.CommonUtils;
import com.common.Logger;
import com.common.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BGAppsPagedView extends BGMainMenuPagedView implements aj, aq, av, ResultListener, LayoutCallbacks, PageListener {
	private static final String TAG = "BGAppsPagedView";
	private View draggedView;
	private int dragSourcePage;
	private int dragOriginPage;
	private cc highlightedIcon;
	private g draggedInfo;
	private p dragCellInfo;
	ProgressBar loadView;
	private PagedViewIcon folderPreviewIcon;
	private View pendingDropView;
	private float maxHoverDistance;
	private hp folderIconController;
	private bs folderInfo;
	private FolderIcon folderIconView;
	private int checkedFolderCount;
	private int filterMode;
	int[] currentCell;
	private int[] lastCell;
	int[] dropCell;
	private a_2 hoverTimer;
	private a_2 exitTimer;
	private int dragCellX;
	private int dragCellY;
	private a_2 secondHoverTimer;
	private int[] initialCell;
	private View hoverView;
	private BGCellLayout dropLayout;
	private BGCellLayout overlapLayout;
	private BGCellLayout lastDropLayout;
	private boolean folderDropPending;
	private FolderIcon folderDropTarget;
	private int dragMode;
	private float[] dragPoint;
	private Matrix inverseMatrix;
	private final Rect tmpDrawRect;
	private final int[] tmpLocation;
	boolean pageVisible;
	boolean pagesVisible;
	private boolean addToHomeMode;
	private int savedFilterMode;
	private boolean skipNextDrop;
	boolean hasHiddenApps;
	private int modeNormal;
	private int modeShort;
	private int modeFull;
	private int viewMode;
	private IconCache pageCache;
	private List canClearList;
	private boolean modeChanged;
	private boolean dragEnabled;
	boolean showingHidden;
	gk folderHoverListener;
	gk dropHoverListener;
	private ArrayList allApps;
	private List filteredApps;
	private List displayApps;
	private FixAppInfoPosition layoutHelper;
	private FixSmartAppInfoPosition layoutHelperGrid;
	private int pagePaddingBottom;
	private int pagePaddingBottomBatch;
	private int indicatorPaddingBottom;
	private int indicatorPaddingBottomBatch;
	private final int editPaddingTop;
	private final int editPaddingBottom;
	private boolean compactScreen;

	public BGAppsPagedView(Context context, AttributeSet attrSet) {
		super(context, attrSet);

		filterMode = 0;
		currentCell = new int[2];
		lastCell = new int[2];
		dropCell = new int[2];
		hoverTimer = new a_2();
		exitTimer = new a_2();

		// -1 means no cell, so the first real setDragCell call always counts as a change.
		dragCellX = -1;
		dragCellY = -1;
		secondHoverTimer = new a_2();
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
		// The three view modes are 0, 1 and 2, compared by value.
		modeShort = modeNormal + 1;
		modeFull = modeShort + 1;
		viewMode = modeNormal;
		pageCache = new IconCache();
		canClearList = null;
		modeChanged = false;
		dragEnabled = true;
		showingHidden = false;
		folderHoverListener = new DragRejectListener(this);
		dropHoverListener = new DragEndListener(this);
		allApps = new ArrayList();
		filteredApps = new ArrayList();
		displayApps = new ArrayList();
		layoutHelper = new FixAppInfoPosition();
		layoutHelperGrid = new FixSmartAppInfoPosition();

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
		maxWidthOverride = a.getInt(0, -1);
		maxHeightOverride = a.getInt(1, -1);
		cellWidth = a.getInt(2, 0);
		cellHeight = a.getInt(3, 0);
		a.recycle();

		compactScreen = Prefs.isSmartClassify(context);

		setOnClickListener(this);

		targetHoverColor = getResources().getColor(
				R.color.info_target_hover_tint);
		// -2 marks "no start cell recorded". It differs from -1, which the drop check rejects as a
		// cell.
		initialCell[1] = -2;
		initialCell[0] = -2;
	}

	private int addMainMenuFolder(g info, bs folderInfo, g newFolderInfo){
		BGCellLayout mainMenuCurrentPage = (BGCellLayout)getPageAt(currentPage);
		FolderIcon folderIcon = FolderIcon.a(R.layout.mainmenu_folder_icon, launcher, mainMenuCurrentPage,
				newFolderInfo, folderInfo, null, this, 2);
		folderIcon.setIsMainMenuIcon(true);
		folderIcon.setDisplayMode(2);
		hm clonedInfo = new hm(info);
		clonedInfo.e = true;
		folderIcon.c(clonedInfo);

		int index = displayApps.size();
		int i = folderInfo.f();
		int j = folderInfo.g();
		folderIcon.setAppInfo(newFolderInfo);
		folderIcon.setOnLongClickListener(this);
		mainMenuCurrentPage.a(folderIcon, -1, index, new CellLayout.LayoutParams(i, j, 1, 1), true);
		return index;
	}

	private FolderIcon createFolderIcon(BGCellLayout layout, g info) {
		bs folder = info.l;
		// Smart folders (x 6) with no title get one from their category when first built.
		if (info.x == 6 && folder.v == null) {
			assignSmartFolderTitle(info);
		}
		FolderIcon folderIcon = FolderIcon.a(R.layout.mainmenu_folder_icon, launcher, layout, info, folder, null,
				this, displayMode);
		folderIcon.setIsMainMenuIcon(true);
		folderIcon.setAppInfo(info);
		folderIcon.setDisplayMode(displayMode);
		if (info.f) {
			folderIcon.a(info.f, false);
		}
		folderIcon.setOnLongClickListener(this);
		return folderIcon;
	}

	private PagedViewIcon createAppIcon(int page, BGCellLayout layout, g info, int index) {
		// Icons are reused per page and index. An icon kept from an earlier viewMode keeps its old
		// listeners when viewMode is -1, since neither branch then changes them.
		PagedViewIcon icon = pageCache.get(page, index);
		if (icon == null) {
			icon = (PagedViewIcon) mInflater.inflate(R.layout.apps_customize_application, layout, false);
			pageCache.put(page, icon, index);
		}
		icon.a(info, true, this);
		// Short and full modes allow only clicks. Normal mode adds long-press, touch and key
		// handling for dragging.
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
		if (displayMode == 9) {
			Logger.d(TAG, "dev syncapp info=" + info);
			// In mode 9, apps that already belong to the edited folder start out checked.
			if (info.y == folderInfo.w) {
				icon.a(true, false);
			}
		}
		if (info.f) {
			icon.a(info.f, false);
		}
		return icon;
	}

	private g addFolderItemInternal(g info, bs folderInfo){
		g newFolderInfo = new g(folderInfo);
		ep.b(launcher, newFolderInfo);
		folderInfo.w = newFolderInfo.w;
		if(Prefs.isSmartClassify(getContext())){
			info.o = newFolderInfo.w;
		}else{
			info.y = newFolderInfo.w;
		}
		return newFolderInfo;
	}

	private g findMatchingApp(List list, g info) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (info.a != null) {
				ComponentName inputCn = info.a.getComponent();
				g app = (g) list.get(i);
				if (app.a != null && app.a.getComponent().equals(inputCn))
					return app;
			}
		}
		return null;
	}

	/**
	 * Only launched apps are ranked, by launch count, and capped at maxCount. With 30 launched and
	 * a cap of 20, the first 20 after sorting are kept.
	 */
	private List getMostUsedApps(List list, int maxCount) {
		ArrayList usedApps = new ArrayList();
		removeEmptyFolders(list);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			collectAppsForList(usedApps, (g) list.get(i));
		}
		Collections.sort(usedApps, AppComparators.BY_LAUNCH_COUNT);
		updateMenuState();
		// subList returns a view that stays backed by usedApps, not a separate list.
		return usedApps.size() > maxCount ? usedApps.subList(0, maxCount) : usedApps;
	}

	private void shiftIfPageFull(int page, BGCellLayout layout) {
		// The source page is skipped because the dragged icon was removed from it when the drag
		// began, so it already has a free cell.
		if (layout.getPageChildCount() == cellsPerPage && page != dragSourcePage) {
			updatePagePositions();
			pushIconsForward(page);
		}
	}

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

			// The snapshot is clipped to the top compound drawable plus padding, and the padding/2
			// shift centres it. With a 48 px drawable and padding 2, the bitmap is 50 x 50 and the
			// icon is drawn at (1, 1).
			clipRect.set(0, 0, dr.getIntrinsicWidth() + padding,
					dr.getIntrinsicHeight() + padding);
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
				// The clip ends at the top of the first text line, so the label is left out of the
				// drag image; the extra 3 px also trims the gap above the text.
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
			// REPLACE clips to this rect alone and ignores any clip already on the canvas.
			destCanvas.clipRect(clipRect, Region.Op.REPLACE);
			view.draw(destCanvas);

			// The folder label is shown again after the snapshot, so the live icon is not left
			// without its title.
			if (stripFolderText) {
				((FolderIcon) view).setTextVisible(true);
			}
		}
		destCanvas.restore();
	}

	private void startDragOfView(View view, ar source, boolean external) {
		if (displayMode == 1) {
			startExternalDrag(view, external);
		} else if (displayMode == 2) {
			captureCellInfo(view);
			dragSourcePage = getCurrentPage();
			dragOriginPage = dragSourcePage;
			draggedInfo = resolveViewInfo(view);
			Logger.i(TAG, draggedInfo.a() ? "canMove = true" : "canMove = false");
			if (draggedInfo.a()) {
				BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(dragSourcePage);
				prepareDropPosition(view);
				draggedView = view;
				startDragForView(draggedView, source);
				// The view is removed from its page only after startDragForView has taken its
				// bitmap, which frees its cell for other icons to move into.
				currentPageLayout.removeView(draggedView);
			}
		}
	}

	private void postAppClick(View view, g info) {
		if (pendingAction != null) {
			pendingAction.a();
		}
		postDelayed(new AppClickTask(this, view, info), 0L);
	}

	private void startSelfDrag(View view, boolean external) {
		startDragOfView(view, this, external);
	}

	private void updateLauncherVisibility(View view, boolean flag, boolean wasDragCancelled){
		if (flag
				|| !wasDragCancelled
				|| (!(view == launcher.w()) && !(view instanceof aa))) {
			launcher.a(false, true, null);
		}
		launcher.g(false);
	}

	private void mapPointToChild(View view, float[] xy, Matrix matrix) {
		if (matrix == null) {
			view.getMatrix().invert(inverseMatrix);
			matrix = inverseMatrix;
		}
		int scrollX = getScrollX();
		// While a scroll toward nextPageIndex is running, the scroller's final X is used. The
		// point then maps onto the page the scroll ends on, not the page passing by. -2 means no
		// scroll is pending.
		xy[0] = (nextPageIndex != -2 ? scroller.getFinalX() : scrollX) + xy[0] - view.getLeft();
		xy[1] = xy[1] + getScrollY() - view.getTop();
		matrix.mapPoints(xy);
	}

	private void savePositionOfView(View view, int[] cellXY, int page, boolean justMoved) {
		Object tag = view.getTag();
		cn item = (cn) tag;
		saveItemPosition(item.x != 2 && item.x != 6 ? (g) tag : ((FolderIcon) view).getAppInfo(), page,
				cellXY[0], cellXY[1], justMoved);
	}

	private void prepareGroup(ViewGroup currentPageLayout){}

	private void onDragOverlay(ax dragObject, View hover) {
		if (filterMode != 0) {
			if (hoverView == null) {
				hoverView = hover;
				initialCell[0] = currentCell[0];
				initialCell[1] = currentCell[1];
			} else {
				boolean sameCell = initialCell[0] == currentCell[0]
						&& initialCell[1] == currentCell[1];
				if ((hover instanceof FolderIcon) || sameCell) {
					secondHoverTimer.a();
				} else if (hover != hoverView && !sameCell) {
					hoverView = hover;
					secondHoverTimer.a();
					secondHoverTimer.a(folderHoverListener);
					secondHoverTimer.a(1000L);
				}
			}
		}
	}

	private void finishDrop(ax dragObject, g info) {
		if (dragCellInfo != null) {
			final DeferredUpdateTask deferredUpdater = new DeferredUpdateTask(this);
			final View cellView = dragCellInfo.a;
			if (dragObject.f.c() && cellView != null) {
				// A drop succeeded and an item not held by a folder is handed to launcher.d() for
				// the cell view. If a drop view was stashed, that stash is cleared instead.
				if (info.y <= 0L && (!Prefs.isSmartClassify(launcher) || info.o <= 0L)) {
					if (pendingDropView != null)
						pendingDropView = null;
					else
						launcher.d().a(dragObject.f, cellView, -1, deferredUpdater, this);
				} else {
					resetDragItem(dragObject, info);
				}
			} else {
				dragObject.k = false;
				draggedView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void releaseFolderApps(bs folder) {
		for (int i = 0; i < allApps.size(); i++) {
			g info = (g) allApps.get(i);
			if (info.y == folder.w) {
				// Members of the folder are set back to -200, which isOnWorkspace treats as top
				// level.
				info.y = -200L;
			}
		}
	}

	/**
	 * The second argument is the page and the next two are the column and row; the parameter names
	 * say otherwise. Filtered views store nothing.
	 */
	private void saveItemPosition(g info, int cellX, int pageX,
			int pageY, boolean justMoved) {
		boolean mainMenuPosition = isGridMode();

		if (filterMode != 0) {
			return;
		}

		info.h = cellX;
		info.i = pageX;
		info.j = pageY;
		// The saved position is kept in one set of fields in grid or smart-classify mode and
		// another set otherwise. Only a real move (justMoved) overwrites it.
		if (mainMenuPosition && justMoved) {
			info.p = cellX;
			info.q = pageX;
			info.r = pageY;
		} else if (justMoved) {
			info.z = cellX;
			info.a(pageX);
			info.b(pageY);
		}
	}

	private void addIconToLayout(g info,
			CellLayout.LayoutParams layoutParams, CellLayout currentPageLayout) {
		if (filterMode != 0) {
			draggedView.setVisibility(View.INVISIBLE);
			return;
		} else {
			PagedViewIcon icon = (PagedViewIcon) mInflater.inflate(
					R.layout.apps_customize_application, currentPageLayout,
					false);
			icon.a(info, true, this);
			icon.setOnClickListener(this);
			icon.setOnLongClickListener(this);
			icon.setOnTouchListener(this);
			icon.setOnKeyListener(this);
			icon.setDisplayMode(displayMode);
			// The mask leaves the int unchanged; the index is the low 32 bits of info.w.
			int index = 0xffffffff & (int) info.w;
			currentPageLayout.a(icon, -1, index, layoutParams, true);
			icon.setVisibility(View.VISIBLE);
			draggedView.setVisibility(View.INVISIBLE);
			return;
		}
	}

	private void shiftIconsAlong(BGCellLayout currentPageLayout, View child,
			g info, int startPos, int cellX) {
		int cellXY[] = computeCellPosition(info, cellX, startPos);
		currentPageLayout.a(child, -1, cellX,
				new CellLayout.LayoutParams(cellXY[0], cellXY[1], 1, 1), true);
	}

	private void collectAppsForList(ArrayList list, g info) {
		// Folders contribute their launched members and not themselves; a folder with f set
		// contributes nothing.
		boolean addChildren = info.x == 6 || info.x == 2;
		if (addChildren && !info.f) {
			for (Iterator iterator = info.l.b.iterator(); iterator.hasNext();) {
				g childInfo = ((hm) iterator.next()).f;
				if (childInfo != null && childInfo.k > 0) {
					g copy = new g(childInfo);
					copy.z = 0;
					copy.b = childInfo.b;
					copy.a(childInfo.f());
					copy.b(childInfo.g());
					list.add(copy);
				}
			}

		} else if (!info.f && info.y == -200L && info.k > 0) {
			g copy = new g(info);
			copy.z = 0;
			copy.b = info.b;
			copy.a(info.f());
			copy.b(info.g());
			list.add(copy);
		}
	}

	private void removeApps(ArrayList list, boolean shouldRemoveSource) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			g info = (g) list.get(i);
			if (shouldRemoveSource)
				removeFromFolders(allApps, info);
			int n = indexOfApp(allApps, info);
			if (n > -1) {
				// The stored record is deleted only when the source is being removed and bit 4 of
				// e is clear. The in-memory entry is removed either way.
				if ((info.e & 4) == 0 && shouldRemoveSource) {
					ep.b(getContext(), (cn) info);
				}
				allApps.remove(n);
			}
		}
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
	}

	private boolean tryDropIntoFolder(ax dragObject, BGCellLayout currentPageLayout) {
		return dragCellInfo != null
				&& tryHighlightFolder(currentPageLayout, currentCell, dragObject);
	}

	private int[] computeCellPosition(g info, int cellX, int pageX) {
		int cellXY[] = new int[2];

		// Index is the position within the page. In filtered mode it fixes the cell in row-major
		// order: with 4 columns, index 6 lands at (2, 1). Unfiltered layouts use the stored cell.
		int index = cellX - pageX;
		int x;
		int y;
		if (displayMode != 10
				&& !Prefs.isSmartClassify(getContext())) {
			if (filterMode == 0) {
				x = info.f();
				y = info.g();
			} else {
				x = index % cellCountX;
				y = index / cellCountX;
			}
		} else {
			if (filterMode == 0) {
				x = info.q;
				y = info.r;
			} else {
				x = index % cellCountX;
				y = index / cellCountX;
			}
		}

		cellXY[0] = x;
		cellXY[1] = y;
		return cellXY;
	}

	private boolean isGridMode() {
		return displayMode == 10
				|| Prefs.isSmartClassify(mContext);
	}

	private void addScreen() {
		BGCellLayout currentPageLayout = (BGCellLayout) mInflater.inflate(
				R.layout.torredex_menu_screen, this, false);
		setupPage(currentPageLayout);
		addView(currentPageLayout);
		currentPageLayout.setContainer(-200L);
	}

	private void addNewPage() {
		layoutPageUnused(true);
	}

	private void removeEmptyPages() {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout layout = (BGCellLayout) getPageAt(i);
			if (layout != null && layout.getShortcutsAndWidgets().getChildCount() == 0) {
				removeView(layout);
				appsPageCount--;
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

	private void updateMenuState() {
		if (!hasHiddenApps) {
			menu.getAdapter().setItemEnabled(4, false);
		} else {
			menu.getAdapter().setItemEnabled(4, true);
		}
	}

	private void clearFolderDropTarget() {
		if (folderDropTarget != null) {
			folderDropTarget.c((Object) null);
			folderDropTarget = null;
		}
	}

	final void resetFolderTarget() {
		if ((folderPreviewIcon != null)
				&& (!CommonUtils.isNotEmpty(folderPreviewIcon
						.getText()))) {
			g saved = (g) folderPreviewIcon.getTag();
			folderPreviewIcon.setFolderStatus(false);
			folderPreviewIcon.setBackgroundDrawable(null);
			folderPreviewIcon.a(saved, true, this);
			folderPreviewIcon = null;
		}
	}

	private void restartHoverTimer() {
		if ((dragMode == 0 || dragMode == 3)
				&& (currentCell[0] != lastCell[0] || currentCell[1] != lastCell[1])) {
			hoverTimer.a();
			hoverTimer.a(dropHoverListener);
			hoverTimer.a(1000L);
			lastCell[0] = currentCell[0];
			lastCell[1] = currentCell[1];
		}
	}

	private void updateDropLayout(){
		BGCellLayout currentDropLayout = getCurrentDropLayout();
		if (currentDropLayout != dropLayout) {
			setCurrentDropLayout(currentDropLayout);
			setCurrentDragOverlappingLayout(currentDropLayout);
		}
	}

	private void releaseDropLayout() {
		if ((dragMode == 1 || dragMode == 2) && dropLayout != null) {
			dropLayout.h();
		}
	}

	private void clearDragOverlap() {
		setCurrentDragOverlappingLayout(null);
		isDragActive = false;
	}

	final void updateChildLayers() {
		int i = 0;
		boolean enableLayers;
		// Hardware layers stay on while a page is visible or any page is moving. They are switched
		// only when that state changes.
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
					child.a();
				} else {
					child.b();
				}
			}
		}
	}

	private int indexOfApp(List list, g info) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (info.a != null) {
				ComponentName inputCn = info.a.getComponent();
				g app = (g) list.get(i);
				if (app.a != null && app.a.getComponent().equals(inputCn))
					return i;
			}
		}
		return -1;
	}

	private void updateDragPage(int insertPage, BGCellLayout currentPageLayout){
		if (insertPage != dragSourcePage) {
			lastCell[0] = -1;
			lastCell[1] = -1;
			dropCell = currentPageLayout.a(dropCell);
			dragSourcePage = insertPage;
		}
	}

	private void startDragForView(View view, ar source) {
		Resources res = getResources();

		Bitmap b = createDragBitmap(view, new Canvas(), 2);
		int bmpWidth = b.getWidth();
		int bmpHeight = b.getHeight();

		launcher.d().a(view, tmpLocation);

		// This centres the bitmap over the view's scaled width. A 100 px bitmap over a 96 px view
		// at scale 1 starts 2 px left of the view.
		int dragLayerX = Math.round(tmpLocation[0]- (bmpWidth - view.getScaleX() * view.getWidth()) / 2);
		int dragLayerY = Math.round(tmpLocation[1]- (bmpHeight - bmpHeight * view.getScaleY()) / 2 - 1);

		Rect r = null;
		Point p = null;
		if (view instanceof BubbleTextView || view instanceof PagedViewIcon || view instanceof BGInfoShortcutView) {
			int iconSize = res.getDimensionPixelSize(R.dimen.app_icon_size);
			int iconPaddingTop = res.getDimensionPixelSize(R.dimen.app_icon_padding_top);
			int top = view.getPaddingTop();
			int left = (bmpWidth - iconSize) / 2;
			int right = left + iconSize;
			int bottom = top + iconSize;
			// For icon views the drag origin moves down by the top padding, so the drag image
			// lines up with the icon and not the label area.
			dragLayerY += top;
			p = new Point(-1, iconPaddingTop - 1);
			r = new Rect(left, top, right, bottom);
		} else if (view instanceof FolderIcon) {
			int previewSize = res.getDimensionPixelSize(R.dimen.folder_preview_size);
			r = new Rect(0, 0, view.getWidth(), previewSize);
		}

		final cn item = (cn) view.getTag();

		g dragItem = (item.x == 2 || item.x == 6) ? ((FolderIcon)view).getAppInfo() : (item instanceof hm) ?
				findAppByComponent(((hm) item).d())
				: (g) item;

		// The bitmap is recycled straight after the drag controller gets it, so the controller
		// must not keep using this bitmap.
		dragController.a(b, dragLayerX, dragLayerY, source, dragItem, ai.a, p, r, view.getScaleX());

		b.recycle();
	}

	private void startExternalDrag(View view, boolean external) {
		if (external) {
			launcher.w().d(view);
			launcher.w().b(view, this, true);
		} else {
			launcher.w().d(view);
			launcher.w().a(view, this, true);
		}
	}

	private void updateFolderPreview(ax dragObject, View hover) {
		// All three checks hold only when both coordinates of currentCell are -2.
		boolean isOnInitialPosition = initialCell[0] == currentCell[0]
				&& initialCell[1] == currentCell[1]
				&& initialCell[1] == -2;
		if (isOnInitialPosition) {
			resetFolderTarget();
		}
		// The first cell the drag reaches after a reset is recorded as its start cell.
		if (initialCell[0] == -2 && initialCell[1] == -2) {
			initialCell[0] = currentCell[0];
			initialCell[1] = currentCell[1];
		}

		if (lastCell[0] != currentCell[0] || lastCell[1] != currentCell[1]) {
			resetFolderTarget();

			// Only a plain app icon under the drag, other than the dragged item, is turned into a
			// folder preview. Folder items (x 2 or 6) never start one.
			if (dragEnabled && hover != null
					&& dragObject.g != hover.getTag()
					&& ((g) dragObject.g).x != 2
					&& ((g) dragObject.g).x != 6
					&& (hover instanceof PagedViewIcon)) {
				folderPreviewIcon = (PagedViewIcon) hover;
				folderPreviewIcon.setFolderStatus(true);
				folderPreviewIcon.setText("");

				Drawable iconDrawable = folderPreviewIcon.getCompoundDrawables()[1];
				Drawable titleDrawable = folderPreviewIcon.getCompoundDrawables()[0];
				if (null != iconDrawable || null == titleDrawable) {
					// The icon is redrawn at 50 x 50, inset 5 px, on top of the folder background.
					iconDrawable.setBounds(5, 5, 55, 55);
					folderPreviewIcon.setCompoundDrawables(iconDrawable,
							null, null, null);
					folderPreviewIcon.setBackgroundDrawable(ThemeUtils.getDrawableById(mContext,
							R.string.folder_icon, R.drawable.folder_icon));
				}
			}
		}
	}

	private void resetDragItem(ax dragObject, g appInfo) {
		dragObject.k = false;
		if (isGridMode()){
			appInfo.z = -1;
			appInfo.a(-1);
			appInfo.b(-1);
			appInfo.o = -200L;
		}

		appInfo.y = -200L;
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
	}

	private void logItems(String s) {
		Iterator localIterator = displayApps.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return;
			}
			g localAppInfo = (g) localIterator.next();
			if (localAppInfo.w == 16L) {
				Logger.d(TAG, s + ", item=" + localAppInfo.toString());
			}
		}
	}

	private void collectVisibleApps(ArrayList appList, g info) {
		boolean empty = isEmptyFolder(info);
		boolean member = info.x == 6;
		boolean onWorkpace = isOnWorkspace(info);

		// Mode 9 lists only loose apps that are at top level or already in the folder being
		// edited. Other modes list visible top-level entries and record whether any are flagged f.
		if (displayMode != 9) {
			if (!info.f && !empty && !member && onWorkpace) {
				info.h = info.z;
				info.i = info.f();
				info.j = info.g();
				appList.add(info);
			} else if (info.f) {
				hasHiddenApps = true;
			}
		} else if (!info.f) {
			if (empty || info.x == 2 || info.x == 6) {
				return;
			}

			if (info.y == -200L || info.y == folderInfo.w) {
				appList.add(info);
			}
		}
	}

	// Moves icons toward the empty cell one by one, staggering each animation.
	private void realTimeReorder(int[] empty, int[] target) {
		int delay = 0;
		float delayAmount = 30.0F;
		int dropPage = getDropPage();
		CellLayout layout = (CellLayout) getPageAt(dropPage);
		if (isAfterCell(target, empty)) {
			// The empty cell lies before the target in row-major order, so icons move back one
			// cell each and the hole moves forward to the target. If the hole is in the last
			// column, the scan starts on the next row. Each moved view's old cell becomes the new
			// hole.
			int y = empty[0] >= layout.getCountX() - 1 ? empty[1] + 1 : empty[1];
			float forwardDelayAmount = 30.0F;
			for (; y <= target[1]; y++) {
				int startX = y == empty[1] ? empty[0] + 1 : 0;
				int endX = y < target[1] ? layout.getCountX() - 1 : target[0];
				for (int x = startX; x <= endX; x++) {
					View view = layout.d(x, y);
					// Only a view that layout.a accepts for the move is saved at the hole's old
					// cell and becomes the next hole; empty cells and refused views are skipped.
					if (view != null && layout.a(view, empty[0], empty[1], 230, delay, true)) {
						savePositionOfView(view, empty, dropPage, true);
						empty[0] = x;
						empty[1] = y;
						// Each successful move waits longer than the last, by a step that shrinks
						// 10% each time. Delays run 0, 30, 57, 81, 102 ms; the int cast drops the
						// fractions.
						delay = (int) (delay + forwardDelayAmount);
						forwardDelayAmount = (float) (forwardDelayAmount * 0.9);
					}
				}
			}
		} else {
			// This is the mirror case, where the target is before the hole. The scan runs right to
			// left and bottom to top. It starts one cell left of the hole, or on the row above
			// when the hole is in column 0.
			for (int y = empty[0] == 0 ? empty[1] - 1 : empty[1]; y >= target[1]; y--) {
				int startX = y == empty[1] ? empty[0] - 1 : layout.getCountX() - 1;
				int endX = y > target[1] ? 0 : target[0];
				for (int x = startX; x >= endX; x--) {
					View view = layout.d(x, y);
					if (view != null && layout.a(view, empty[0], empty[1], 230, delay, true)) {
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

	private void clearPackageCache(g info){
		if ((info.e & 1) > 0) {
			String packageName = info.a.getComponent().getPackageName();
			launcher.b(packageName);
		}
	}

	private void addClassifiedApp(ArrayList appList, g info) {
		boolean empty = isEmptyFolder(info);
		if (displayMode != 9) {
			boolean onHotseat = isOnHotseat(info);
			Logger.d(TAG, "rebuildAppAtClassifyPreview info=" + info);
			// A positive y keeps the entry out even when o says top level.
			boolean hidden = info.y > 0L;
			if (!info.f && !empty && onHotseat && !hidden) {
				info.h = info.p;
				info.i = info.q;
				info.j = info.r;
				appList.add(info);
			} else if (info.f) {
				hasHiddenApps = true;
			}
		} else if (!info.f) {
			if (empty || info.x == 2 || info.x == 6) {
				return;
			}

			if (info.o == -200L || info.o == folderInfo.w) {
				appList.add(info);
			}
		}
	}

	private void removeEmptyFolders(List list) {
		for (int i = 0; i < list.size(); i++) {
			g info = (g) list.get(i);
			// Folders with no members and n equal to 0 are dropped. The i-- re-checks the element
			// that moved into this slot.
			if (info.l != null && info.l.c() == 0 && info.n == 0) {
				list.remove(i);
				i--;
			}
		}
	}

	private void removeFromFolders(List list, g info) {
		ComponentName component = info.d;
		if (component != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				g app = (g) list.get(i);
				if (app.l != null) {
					bs folder = app.l;
					int count = folder.c();
					if (count > 0) {
						ArrayList contents = folder.d();
						for (int j = 0; j < count; j++) {
							hm item = (hm) contents.get(j);
							if (component.equals(item.d())) {
								folder.b(item);
								// Only the first folder entry holding the component is removed.
								return;
							}
						}
					}
				}
			}
		}
	}

	private void prependApps(ArrayList durApps) {
		int count = durApps.size();
		for (int i = 0; i < count; i++) {
			g info = (g) durApps.get(i);
			// Each item is inserted at the front, which reverses the batch: adding [A, B, C]
			// leaves C, B, A at the start of allApps.
			allApps.add(0, info);
		}
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
	}

	private void expandOrCollect(ArrayList appList, g info) {
		// Entries with f set are not listed; only d() and e() are called on them.
		if (info.f) {
			info.d();
			info.e();
		} else {
			appList.add(info);
		}
	}

	private void loadAppsAsync(boolean showGifImage) {
		// The process list comes back through the ResultListener callback, setCanClearList.
		RunningProcessLoader ml = new RunningProcessLoader(mContext, false);
		ml.setListener(this);
		ml.execute(new Boolean[] { Boolean.valueOf(true) });
		if (showGifImage) {
			setVisibility(View.INVISIBLE);
			loadView.setVisibility(View.VISIBLE);
		}
	}

	private boolean isOnWorkspace(g info) {
		// Both -1 and -200 in y count as top level. Any other value keeps the app out of the
		// unfiltered list.
		return (info.y == -1L || info.y == -200L);
	}

	private ArrayList buildFilteredList(ArrayList list) {
		ArrayList appList = new ArrayList();

		if (displayMode == 5) {
			appList = collectAppsForMode(appList);
		} else if (displayMode == 6) {
			appList = collectFolders(appList);
		} else {
			hasHiddenApps = false;
			removeEmptyFolders(list);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				g info = (g) list.get(i);
				if (displayMode != 10
						&& !Prefs.isSmartClassify(getContext())) {
					collectVisibleApps(appList, info);
				} else {
					addClassifiedApp(appList, info);
				}
			}
			updateMenuState();
		}
		return appList;
	}

	private void layoutPageUnused(boolean addMode) {
		// The page count grows only when there are apps to show.
		if (displayApps.size() > 0) {
			appsPageCount++;
			pageIndicator.a();
		}

		if (addMode)
			refreshPages();
		else {
			BGCellLayout currentPageLayout = (BGCellLayout) mInflater.inflate(
					R.layout.torredex_menu_screen, this, false);
			setupPage(currentPageLayout);
			// The new page goes in at index 0, in front of the existing pages.
			addView(currentPageLayout, 0);
			currentPageLayout.setContainer(-200L);
			pageFlags.add(Boolean.valueOf(true));
		}
	}

	private boolean isOnHotseat(g info) {
		// This is the same rule as isOnWorkspace, applied to o, which smart-classify mode uses.
		return (info.o == -1L) || (info.o == -200L);
	}

	private ArrayList collectFolders(ArrayList appList) {
		int count = allApps.size();
		for (int i = 0; i < count; i++) {
			g info = (g) allApps.get(i);

			if (isEmptyFolder(info)) {
				continue;
			}
			boolean isVisible = displayMode != 10
					&& !Prefs.isSmartClassify(getContext()) ? isOnWorkspace(info) && info.x != 6
					: isOnHotseat(info);
			// Only entries with f set are listed in this mode.
			if (isVisible && info.f) {
				info.d();
				info.e();
				appList.add(info);
			}
		}
		return appList;
	}

	private void onFolderIconClick(View view) {
		folderIconView = (FolderIcon) view;
		folderInfo = (bs) view.getTag();
		if (displayMode != 1 && displayMode != 2) {
			if (displayMode == 5 || displayMode == 6) {
				processCheckedView(view);
			}
		} else {
			if (pendingAction != null) {
				pendingAction.a();
			}
			launcher.a(folderIconView);
		}
	}

	private void cancelHoverTimer(boolean cancel) {
		if (cancel) {
			hoverTimer.a();
		}
	}

	private boolean isEmptyFolder(g info) {
		return (info.l != null) && info.l.c() == 0;
	}

	private ArrayList collectAppsForMode(ArrayList appList) {
		for (int i = 0, count = allApps.size(); i < count; i++) {
			g info = (g) allApps.get(i);
			if (isEmptyFolder(info)) {
				continue;
			}
			if (isGridMode()) {
				boolean onHotseat = isOnHotseat(info);
				boolean hidden = info.y > 0L;
				if (onHotseat && !hidden) {
					expandOrCollect(appList, info);
				}
			} else if (isOnWorkspace(info)
					&& !(info.x == 6)) {
				expandOrCollect(appList, info);
			}
		}
		return appList;
	}

	private void toggleChecked(View view) {
		Checkable checkable = (Checkable) view;
		boolean checked = checkable.isChecked();
		Logger.d(TAG, "dev handleAddToFolderClick c=" + checked + "  count=" + checkedFolderCount);
		if (checked) {
			checkedFolderCount--;
		} else {
			checkedFolderCount++;
		}
		checkable.setChecked(!checked);
	}

	private g resolveAppInfo(ax dragObject) {
		return (dragObject.g instanceof hm) ? findAppByComponent(((hm) dragObject.g).d())
				: (g) dragObject.g;
	}

	private void toggleAppHidden(View view){
		g dragItem;
		if (view instanceof FolderIcon)
			dragItem = ((FolderIcon) view).getAppInfo();
		else {
			dragItem = (g) view.getTag();
		}

		// Hiding clears the icon cache, so cached views do not show the entry in its old state.
		// Unhiding keeps the cache.
		if (dragItem.f) {
			dragItem.f = false;
		} else {
			dragItem.f = true;
			pageCache.clear();
		}
	}

	private void syncCheckedState(View view){
		g dragItem;
		if (view instanceof FolderIcon)
			dragItem = ((FolderIcon) view).getAppInfo();
		else {
			dragItem = (g) view.getTag();
		}

		Checkable checkableView = (Checkable) view;

		// The check mark mirrors f after the toggle, and the change is persisted straight away.
		checkableView.setChecked(dragItem.f);
		dragItem.d();
		dragItem.e();
		ep.a(launcher, dragItem);
	}

	private void handleDragOverlayDrop(ax dragObject) {
		cn appInfo = (cn) dragObject.g;

		BGCellLayout nextLayout = getCurrentDropLayout();
		if(nextLayout != null){
			mapPointToChild(nextLayout, dragPoint, null);
		}else{
			return;
		}

		Resources res = getResources();
		int yoffset = res.getDimensionPixelSize(R.dimen.main_menu_apps_drag_pos_yoffset);
		float distance = nextLayout.a(dragPoint[0], yoffset + dragPoint[1], currentCell);

		View view = nextLayout.d(currentCell[0], currentCell[1]);
		handleFolderDrop(appInfo, dropLayout, currentCell, distance, view);
	}

	private void captureCellInfo(View view) {
		// The cell info is the tag of the icon's parent's parent.
		dragCellInfo = (p) (!(view instanceof BGCellLayout) ? (View) view.getParent().getParent() : null)
				.getTag();
	}

	private void highlightDropView(ax dragObject) {
		g dropped = (g) dragObject.g;
		for (g item : (List<g>) displayApps) {
			if (dropped.w != item.w) {
				continue;
			}
			int index = displayApps.indexOf(item);
			Logger.d(TAG, "highLightDropView item index=" + index);
			// The list index maps to a page and a cell in row-major order. With 16 cells per page
			// and 4 columns, index 21 gives page 1, slot 5, cell (1, 1). This only matches the
			// screen in the filtered layout, where pages are packed in that order.
			int page = index / cellsPerPage;
			int pagePos = index % cellsPerPage;
			int cellX = pagePos % cellCountX;
			int cellY = pagePos / cellCountX;
			highlightedIcon = (cc) ((CellLayout) getPageAt(page)).d(cellX, cellY);
			highlightedIcon.setupHighLightState(true);
			if (currentPage != page) {
				setCurrentPage(page);
				pageIndicator.setCurrentPage(page);
			}
			break;
		}
	}

	private g resolveViewInfo(View view) {
		final Object tag = view.getTag();
		final cn item = (cn) tag;
		return (item.x == 2 || item.x == 6) ? ((FolderIcon)view).getAppInfo() : (tag instanceof hm) ?
				findAppByComponent(((hm) tag).d())
				: (g) tag;
	}

	private void resetPageAfterDrag(ax dragObject) {
		if (filterMode != 0) {
			dragObject.f.setVisibility(View.INVISIBLE);
			refreshPages();
			setCurrentPage(0);
			pageIndicator.setCurrentPage(0);
		}
	}

	private void prepareDropPosition(View view) {
		int cellX, cellY;

		if (view.getTag() instanceof hm) {
			int insertPage = getDropPage();
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(insertPage);
			// A full drop page pushes its last icon forward before the drop cell is chosen, but
			// only in the unfiltered view.
			if (currentPageLayout.getPageChildCount() == cellsPerPage && filterMode == 0) {
				updatePagePositions();
				pushIconsForward(insertPage);
			}
			lastCell[0] = -1;
			lastCell[1] = -1;
			dropCell = currentPageLayout.a(dropCell);
		} else {
			if (Prefs.isSmartClassify(getContext())) {
				cellX = draggedInfo.q;
				cellY = draggedInfo.r;
			} else {
				cellX = draggedInfo.f();
				cellY = draggedInfo.g();
			}
			dropCell[0] = cellX;
			dropCell[1] = cellY;
		}
	}

	private int[] pageRange(int page) {
		int range[] = new int[2];
		if (filterMode == 0)
			range = findRangeForScreen(page);
		else {
			// In filtered mode pages are packed in fixed blocks. With 16 cells per page and 40
			// apps, page 2 covers [32, 40).
			range[0] = page * cellsPerPage;
			range[1] = Math.min(range[0] + cellsPerPage, displayApps.size());
		}
		return range;
	}

	/**
	 * This relies on displayApps being sorted by page number. The range starts at the first entry
	 * on this page and ends before the first entry on the next page. A page with no entries gives
	 * [0, 0].
	 */
	private int[] findRangeForScreen(int page) {
		int range[] = new int[2];
		int appCount = displayApps.size();
		int startAppPos = -1;
		int endAppPos = -1;
		boolean mainMenuPosition = isGridMode();

		for (int i = 0; i < appCount; i++) {
			g app = (g) displayApps.get(i);
			// Grid mode stores the page in p; otherwise it is z. The same choice is made in
			// schedulePageIndicatorUpdate and saveItemPosition.
			int p = mainMenuPosition ? app.p : app.z;
			if (p == page) {
				startAppPos = i;
				break;
			}
		}

		if (startAppPos != -1) {
			for (int i = startAppPos; i < appCount; i++) {
				g app = (g) displayApps.get(i);
				int p = mainMenuPosition ? app.p : app.z;
				if (p == page + 1) {
					endAppPos = i;
					break;
				}
			}

			// If no entry is on page + 1, this page runs to the end of the list, so a gap in page
			// numbers joins the later pages to this one.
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
	 * This cascades overflow forward from a full page. It first finds the first page after
	 * startPage that is not full, creating pages as needed. It then walks back toward startPage,
	 * each time moving the bottom-right icon of the previous page onto the current one. Every page
	 * keeps at most cellsPerPage icons.
	 */
	private void pushIconsForward(int startPage) {
		boolean done = false;
		for (int nextPage = startPage + 1; !done;) {
			BGCellLayout currentPageLayout = (BGCellLayout) getOrCreatePage(nextPage);

			// Full pages are skipped on the way out; the loop only returns leftward once a page
			// with space is found.
			if (currentPageLayout.getPageChildCount() == cellsPerPage) {
				nextPage++;
				continue;
			}

			currentPageLayout.m();
			CellLayout srcPageLayout = (BGCellLayout) getOrCreatePage(nextPage - 1);
			// The bottom-right cell holds the last icon in row-major order, so moving it keeps the
			// order across pages.
			View lastIcon = srcPageLayout.d(cellCountX - 1, cellCountY - 1);
			srcPageLayout.removeView(lastIcon);

			g appInfo = null;
			if (lastIcon instanceof FolderIcon) {
				FolderIcon folder = (FolderIcon) lastIcon;
				appInfo = folder.getAppInfo();
			} else {
				appInfo = (g) lastIcon.getTag();
			}

			CellLayout.LayoutParams lastIconParams = (CellLayout.LayoutParams) lastIcon
					.getLayoutParams();
			// In the unfiltered view the moved icon is saved at cell (0, 0) of the next page.
			// Filtered views keep no positions, as in saveItemPosition.
			if (filterMode == 0) {
				appInfo.h = nextPage;
				lastIconParams.a = 0;
				appInfo.i = 0;
				lastIconParams.b = 0;
				appInfo.j = 0;
			}
			lastIconParams.h = true;

			int items = (int) appInfo.w;

			currentPageLayout.a(lastIcon, -1, items, lastIconParams, true);

			// The loop ends once the icon taken from startPage itself has been moved. Each step in
			// between takes one icon further back.
			if (nextPage - 1 == startPage) {
				done = true;
			} else {
				nextPage--;
			}
		}
	}

	private void setupPage(BGCellLayout currentPageLayout) {
		currentPageLayout.a(cellCountX, cellCountY);
		currentPageLayout.e(cellGapX, cellGapY);
		currentPageLayout.setPadding(paddingLeft, paddingTop, paddingRight,
				pageBottomPadding);
		prepareGroup((ViewGroup)currentPageLayout);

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

	private View getOrCreatePage(int appPage) {
		if (appPage < appsPageCount) {
			return getPageAt(appPage);
		} else {
			// The recursion ends only when addNewPage raises appsPageCount above appPage.
			// layoutPageUnused does that only while displayApps is not empty.
			addNewPage();
			return getOrCreatePage(appPage);
		}
	}

	private void applyDisplayMode(int scrollMode) {
		for (int i = 0; i < getChildCount(); i++) {
			hl appsLayout = ((CellLayout) getPageAt(i))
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

	@Override
	protected void schedulePageIndicatorUpdate() {
		appsPageCount = 0;

		if (filterMode == 0) {
			if (cellsPerPage > 0) {
				if (!Prefs.isSmartClassify(getContext()) && displayMode != 10) {
					layoutHelper.fix(displayApps, displayMode);
				} else {
					layoutHelperGrid.fix(displayApps, displayMode);
				}

				// The page count comes from the last entry's page number plus one, so fix() must
				// leave displayApps sorted by page. With the last app on page 2 there are 3 pages.
				int lastApp = displayApps.size();
				if (lastApp > 0) {
					g app = (g) displayApps.get(lastApp - 1);
					if (displayMode == 10 || Prefs.isSmartClassify(getContext())) {
						appsPageCount = app.p + 1;
					} else {
						appsPageCount = app.z + 1;
					}
				}
			}
		} else {
			// Filtered pages are packed, so the count is a ceiling. 33 apps on a 4 x 4 grid give
			// ceil(33 / 16) = 3 pages; no apps give 0.
			appsPageCount = (int) Math.ceil((float) displayApps.size() / (cellCountX * cellCountY));
		}

		// The current page is clamped into range. With zero pages and currentPage at 0 or more, it
		// becomes -1, because the second branch runs only for a negative currentPage.
		if (currentPage >= appsPageCount) {
			currentPage = appsPageCount - 1;
		} else if (currentPage < 0) {
			currentPage = 0;
		}

		super.schedulePageIndicatorUpdate();
	}

	@Override
	public void onLayoutStart() {

	}

	@Override
	public void reloadPages() {

	}

	@Override
	public void onLayoutEnd() {
		// Checked icons become members of the edited folder: their y is set to the folder's w and
		// their cell is reset to -1. Every icon is persisted, checked or not.
		folderIconView.a();
		releaseFolderApps(folderInfo);
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);
			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View childView = currentPageLayout.a(j);
				Checkable checkableView = (Checkable) childView;
				if (checkableView.isChecked()) {
					g a1 = (g) childView.getTag();
					hm shortcutItem = a1.c();
					shortcutItem.a(-1);
					shortcutItem.b(-1);
					folderIconView.c(shortcutItem);
					g info = findMatchingApp(allApps, a1);

					long newOwner = folderInfo.w;
					a1.y = newOwner;
					info.y = newOwner;

					a1.z = -1;
					info.z = -1;
					info.a(-1);
					a1.a(-1);
					info.b(-1);
					a1.b(-1);

					ep.a(launcher, a1);
				} else {
					g a1 = (g) childView.getTag();
					ep.a(launcher, a1);
				}
			}
		}
	}

	public void saveAppPositions() {
		saveAllPositionsLegacy();
	}

	@Deprecated
	public void saveAllPositionsLegacy(){
		for(int i = 0; i < displayApps.size(); i++){
			g info = (g) displayApps.get(i);
			if (filterMode == 0) {
				if (Prefs.isSmartClassify(getContext())){
					info.p = info.h;
					info.q = info.i;
					info.r = info.j;
				}else{
					info.z = info.h;
					info.a(info.i);
					info.b(info.j);
				}
			}
			logItems("saveAppPosition 111");
			ep.a(launcher, info);
		}
	}

	@Override
	protected void rebuildViews() {
		for (int i = 0; i < appsPageCount; i++) {
			addScreen();
		}
	}

	public void setupPageCount() {
		// Entering short mode replaces the display list with the most-used apps, capped by
		// app_count_per_page, and goes back to page 0.
		if (viewMode != modeShort) {
			viewMode = modeShort;
			displayApps = getMostUsedApps(filteredApps, getResources().getInteger(
					R.integer.app_count_per_page));
			setCurrentPage(0);
			schedulePageIndicatorUpdate();
			refreshLayout2();
		}
	}

	public void showAppsMode() {
		if (viewMode == modeFull)
			setVisibility(View.VISIBLE);
		else {
			viewMode = modeFull;
			loadAppsAsync(true);
		}
	}

	public void enterAddToHome() {
		if (getDisplayMode() == 11) {
			showingHidden = true;
			loadAppsAsync(false);
		}
	}

	public void refreshAll() {
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
		schedulePageIndicatorUpdate();
		setCurrentPage(currentPage);
		refreshPages();
		System.gc();
		System.gc();
		System.gc();
	}

	@Override
	public void onLayoutRefresh() {
		displayMode = 9;
		// The checked count starts from the folder's current member count, so unchecking existing
		// members lowers it.
		checkedFolderCount = folderInfo.c();
		Logger.w(TAG, "dev setEditedFolderMode size=" + checkedFolderCount);
		setAppFilter(filterMode);
	}

	public void updatePagePositions() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			((BGCellLayout) getPageAt(i)).f(filterMode, i);
		}
	}

	public void clearHighlightedIcon() {
		if (highlightedIcon != null) {
			highlightedIcon.setupHighLightState(false);
			highlightedIcon = null;
		}
	}

	public void clearNewFlags(){
		int childCount = getPageCount();
		for(int i = 0; i < childCount; i++){
			BGCellLayout page = (BGCellLayout)getPageAt(i);
			int appCount = page.getPageChildCount();
			for(int j = 0; j < appCount; j++){
				View icon = page.a(j);
				if(icon == null) continue;
				Object tag = icon.getTag();
				if(tag instanceof g){
					g info = (g)tag;
					// The new-app flag clears only once the system usage stats show at least one
					// launch.
					if(info.g && launchCountOf(info.d) > 0){
						info.g = false;
						ep.a(launcher, info);
						icon.invalidate();
					}
				}
			}
		}
	}

	public void refreshIfIdle() {
		if (displayMode != 11) {
			schedulePageIndicatorUpdate();
			refreshLayout2();
		}
	}

	public boolean isApplicationsMode() {
		return filterMode == 0;
	}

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

	@Override
	public View findViewByTag(Object appInfo) {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);

			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View child = currentPageLayout.a(j);

				if (child.getTag() == appInfo) {
					return child;
				}
			}
		}

		return null;
	}

	public View findViewInFolder(Object appInfo, FolderIcon folderIcon){
		if(folderIcon instanceof FolderIcon){
			folderIcon.getInfo();
			ArrayList children = folderIcon.getAppInfo().l.d();
			for(int i = 0; i < children.size(); i++){
				hm shortcutItem = (hm)children.get(i);
				if(shortcutItem.f == appInfo){
					View matchingView = folderIcon.a.a((Object) shortcutItem);
					if(matchingView != null)
						folderIcon.a.b(shortcutItem.z);
					return matchingView;
				}
			}
		}
		return null;
	}

	public g findAppByPackage(String packageName) {
		int size = allApps.size();
		for (int i = 0; i < size; i++) {
			g app = (g) allApps.get(i);
			if (packageName != null && app != null && packageName.equals(app.d.getPackageName())) {
				return app;
			}
		}
		return null;
	}

	@Override
	public void dumpState() {
		g.a(TAG, "mApps", allApps);
	}

	@Override
	public void onLaunch(ComponentName componentname) {
		g app = findAppByComponent(componentname);
		if (app != null) {
			app.k++;
			app.g = false;
			ep.a(launcher, app);
		}
	}

	@Override
	public void beginDrag(View view, ar source) {
		startDragOfView(view, source, false);
	}

	public void onDropFinished(View view, ax dragObject, boolean success) {
		// skipNextDrop is used once: it is always reset, so only the drop right after a folder
		// drop skips the refresh.
		if (filterMode != 0 && !skipNextDrop) {
			refreshPages();
			highlightDropView(dragObject);
		}
		skipNextDrop = false;
	}

	@Override
	public void a(View be, ax dragObject, boolean isSuccess, boolean wasDragCancelled)
	{
		if(isSuccess){
			launcher.v().c();
			launcher.v().c();
			b(dragObject);
		}else{
			updateLauncherVisibility(be, false, wasDragCancelled);
			if(displayMode == 2){
				if(wasDragCancelled){
					if(be instanceof MiAllAppBatchProcess){
						pendingDropView = be;
						resetPageAfterDrag(dragObject);
						b(dragObject);
					}else if(be instanceof BGWorkspace || be instanceof Hotseat || be instanceof aa){
						launcher.v().c();
						b(dragObject);
					}else{
						updatePagePositions();
					}
				}else{
					lastDropLayout = (BGCellLayout)getPageAt(dragOriginPage);
					b(dragObject);
					updatePagePositions();
				}
				saveAppPositions();
			}else if(!wasDragCancelled)
				dragObject.k = false;
		}
	}

	@Override
	public void addCellLayout(CellLayout currentPageLayout) {
		int appChildCount = currentPageLayout.getShortcutsAndWidgets().getChildCount();
		int currentPage = getCurrentPage();
		for (int x = 0; x < appChildCount; x++) {
			View view = currentPageLayout.getShortcutsAndWidgets().getChildAt(x);
			g appInfo = null;
			cn item = (cn) view.getTag();
			if (item.x == 2 || item.x == 6) {
				FolderIcon folderIcon = (FolderIcon) view;
				appInfo = folderIcon.getAppInfo();
			} else {
				appInfo = (g) view.getTag();
			}
			// Every icon on this page is saved as top level (-200) on the current page.
			appInfo.z = currentPage;
			appInfo.y = -200;
			if (appInfo != null)
				ep.a(launcher, appInfo);
		}
	}

	@Override
	public void setup(Launcher launcher, ai dragController) {
		this.launcher = launcher;
		this.dragController = dragController;
		folderIconController = new hp(this.launcher);
		this.dragController.a((aj) this);
	}

	@Override
	public void a(ar source, Object info, int dragAction) {

	}

	@Override
	public void a(ax dragObject, int x, int y, PointF vec) {

	}

	public void setHighlightedIcon(cc icon) {
		clearHighlightedIcon();
		highlightedIcon = icon;
		highlightedIcon.setupHighLightState(true);
	}

	public void assignSmartFolderTitle(g info){
		bs folder = info.l;
		// Category numbers 0 to 7 pick a title. Any other value leaves info.v and the folder title
		// unchanged.
		switch (ep.a(getContext(), info.d.getClassName())) {
		case 0:
			info.v = getContext().getString(R.string.smart_folder_media);
			folder.a(info.v);
			break;

		case 1:
			info.v = getContext().getString(R.string.smart_folder_system_input);
			folder.a(info.v);
			break;

		case 2:
			info.v = getContext().getString(R.string.smart_folder_chat);
			folder.a(info.v);
			break;

		case 3:
			info.v = getContext().getString(R.string.smart_folder_business);
			folder.a(info.v);
			break;

		case 4:
			info.v = getContext().getString(R.string.smart_folder_reading);
			folder.a(info.v);
			break;

		case 5:
			info.v = getContext().getString(R.string.smart_folder_life);
			folder.a(info.v);
			break;

		case 6:
			info.v = getContext().getString(R.string.smart_folder_game);
			folder.a(info.v);
			break;

		case 7:
			info.v = getContext().getString(R.string.smart_folder_network);
			folder.a(info.v);
			break;

		default:
			break;
		}
	}

	@Override
	public void addApps(ArrayList list) {
		prependApps(list);
	}

	public void hideApps(List components) {
		if (components != null && !components.isEmpty()) {
			for (ComponentName name : (List<ComponentName>) components) {
				g app = findAppByComponent(name);
				if (app != null) {
					app.f = true;
					ep.a(launcher, app);
				}
			}
			updateLayoutState(displayMode);
		}
	}

	public void createFolderFromComponents(List components, String folderName) {
		List apps = new ArrayList();
		for (ComponentName name : (List<ComponentName>) components) {
			g app = findAppByComponent(name);
			if (app != null) {
				apps.add(app);
			}
		}
		if (!apps.isEmpty()) {
			bs folder = new bs();
			folder.a(folderName);
			folder.y = -200L;
			if (Prefs.isSmartClassify(getContext())) {
				// In smart-classify mode the folder takes its place from the first app's p, q and
				// r, and is marked x 6. Otherwise it uses z and f()/g().
				folder.z = ((g) apps.get(0)).p;
				folder.a(((g) apps.get(0)).q);
				folder.b(((g) apps.get(0)).r);
				folder.x = 6;
			} else {
				folder.z = ((g) apps.get(0)).z;
				folder.a(((g) apps.get(0)).f());
				folder.b(((g) apps.get(0)).g());
			}
			folder.e = System.currentTimeMillis();
			g newFolderInfo = new g(folder);
			ep.b(launcher, newFolderInfo);
			folder.w = newFolderInfo.w;

			// The folder icon goes on the page of the first app.
			BGCellLayout mainMenuCurrentPage = (BGCellLayout) getPageAt(folder.z);

			FolderIcon folderIcon = FolderIcon.a(
					R.layout.mainmenu_folder_icon, launcher,
					mainMenuCurrentPage, newFolderInfo, folder, null, this, 2);
			folderIcon.setIsMainMenuIcon(true);
			folderIcon.setDisplayMode(2);

			for (g app : (List<g>) apps) {
				app.y = newFolderInfo.w;
				hm clonedInfo = new hm(app);
				clonedInfo.e = true;
				folderIcon.c(clonedInfo);
				ep.a(launcher, app);
			}

			int nth = displayApps.size();
			int cellX = dropCell[0];
			int cellY = dropCell[1];

			folderIcon.setAppInfo(newFolderInfo);
			folderIcon.setOnLongClickListener(this);

			mainMenuCurrentPage.a(folderIcon, -1, nth,
					new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
			allApps.add(nth, newFolderInfo);
			displayApps = buildFilteredList(allApps);
			filteredApps.clear();
			filteredApps.addAll(displayApps);

			addAllApps((ArrayList) apps);
			updateLayoutState(displayMode);
		}
	}

	@Override
	public void a(int[] cellXY) {
		launcher.d().a(this, cellXY);
	}

	@Override
	public boolean a(int dragX, int dragY, int region) {
		resetFolderTarget();
		boolean isAllowed = true;
		// While a filter is on, positions are not editable, so paging during a drag is refused
		// with a toast.
		if (filterMode != 0) {
			isAllowed = false;
			Toast.makeText(getContext(), R.string.not_allow_drag,
					Toast.LENGTH_SHORT).show();
			return isAllowed;
		}
		isDragActive = true;

		// A nonzero region means the next page and zero means the previous one. Out-of-range
		// targets refuse the page change.
		int page = getNextPage() + (region != 0 ? 1 : -1);
		setCurrentDropLayout(null);

		if (page >= 0 && page < getChildCount()) {
			setCurrentDragOverlappingLayout((BGCellLayout) getChildAt(page));
			invalidate();
		} else
			isAllowed = false;

		return isAllowed;
	}

	boolean tryHighlightFolder(CellLayout layout, int[] cellXY,
			ax dragObject) {
		View dropOverView = layout.d(cellXY[0], cellXY[1]);
		// The pending flag is consumed on every check, so one folder hover allows at most one drop
		// into a folder.
		if (!folderDropPending) {
			return false;
		} else {
			folderDropPending = false;
			if (dropOverView instanceof FolderIcon) {
				FolderIcon folderIcon = (FolderIcon) dropOverView;
				if (folderIcon.a(dragObject.g)) {
					folderIcon.a(dragObject);
					folderIcon.b();
					folderIcon.a.m();
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean a(ax dragObject) {
		// A drop is accepted in the unfiltered view, while a folder drop is in progress, or when
		// the drop comes from an open Folder.
		return filterMode == 0 || dragMode == 2 || dragObject.h instanceof Folder;
	}

	boolean handleFolderDrop(cn appInfo, BGCellLayout layout, int[] cellXY, float distance, View hover) {
		boolean isOverIcon = canDropOnFolder(appInfo, layout, cellXY, distance);
		// Hovering a folder that can take the item switches dragMode from 0 to 2. Moving off it
		// switches back to 0, which clears the folder target in setDragMode.
		if (isOverIcon && dragMode == 0) {
			folderDropTarget = (FolderIcon) hover;
			folderDropTarget.b(appInfo);
			if (layout != null) {
				layout.g();
			}
			setDragMode(2);
		} else if (dragMode == 2 && !isOverIcon) {
			setDragMode(0);
		}
		return isOverIcon;
	}

	boolean canDropOnFolder(Object dragInfo, CellLayout layout, int[] cellXY,
			float distance) {
		// The drop point must be within 0.55 icon widths of the cell. With a 48 px icon that is
		// 26.4 px.
		if (distance > maxHoverDistance)
			return false;
		View receiver = layout.d(cellXY[0], cellXY[1]);
		if (receiver != null) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) receiver
					.getLayoutParams();
			// When lp.e is set, a view whose (c, d) differ from (a, b) does not count as a folder
			// target.
			if (lp.e) {
				if (lp.c != lp.a || lp.d != lp.b)
					return false;
			}
		}
		boolean canDrop = receiver instanceof FolderIcon
				&& ((FolderIcon) receiver).a(dragInfo);
		return canDrop;
	}

	boolean isAfterCell(int[] cellXY, int[] checkXY) {
		// Cells are compared in row-major order: a later row wins, and on the same row a larger
		// column wins.
		return (cellXY[1] > checkXY[1])
				|| (cellXY[1] == checkXY[1] && cellXY[0] > checkXY[0]);
	}

	/**
	 * Returns the centre of the drag region in layer coordinates, with the dimension offsets
	 * added. Origin (100, 200), touch offset (20, 30) and a 60 x 60 region give (110, 200) plus
	 * those offsets. fillTarget is reused when it is not null.
	 */
	float[] computeDragOffset(int originX, int originY, int touchOffsetX,
			int touchOffsetY, as dragView, float fillTarget[]) {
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

	public View findViewByAppInfo(Object appInfo) {
		for (int i = 0; i < appsPageCount; i++) {
			BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(i);

			for (int j = 0; j < currentPageLayout.getPageChildCount(); j++) {
				View child = currentPageLayout.a(j);

				if (child instanceof PagedViewIcon) {
					if (child.getTag() == appInfo) {
						onPageFocus(i);
						return child;
					}
				} else if (child instanceof FolderIcon) {
					((FolderIcon) child).getInfo();
					ArrayList children = ((FolderIcon) child).getAppInfo().l.d();
					int k = 0;
					while (true) {
						if (k >= children.size()) {
							break;
						}
						hm item = (hm) children.get(k);
						if (item.f == appInfo) {
							onPageFocus(i);
							return child;
						}
						k++;
					}
				}
			}
		}
		return null;
	}

	public FolderIcon createFolderFromDrop(List list, String folderName) {
		FolderIcon folderIcon = null;
		if (!list.isEmpty()) {
			bs folder = new bs();
			folder.a(folderName);
			folder.y = -200L;
			if (Prefs.isSmartClassify(getContext())) {
				folder.z = ((g) list.get(0)).p;
				folder.a(((g) list.get(0)).q);
				folder.b(((g) list.get(0)).r);
				folder.x = 6;
			} else {
				folder.z = ((g) list.get(0)).z;
				folder.a(((g) list.get(0)).f());
				folder.b(((g) list.get(0)).g());
			}
			folder.e = System.currentTimeMillis();
			g newFolderInfo = new g(folder);
			ep.b(launcher, newFolderInfo);
			folder.w = newFolderInfo.w;

			BGCellLayout mainMenuCurrentPage = (BGCellLayout) getPageAt(folder.z);

			folderIcon = FolderIcon.a(
					R.layout.mainmenu_folder_icon, launcher,
					mainMenuCurrentPage, newFolderInfo, folder, null, this, 2);
			folderIcon.setIsMainMenuIcon(true);
			folderIcon.setDisplayMode(2);

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				g shortcutInfo = (g) iterator.next();
				shortcutInfo.y = newFolderInfo.w;
				hm clonedInfo = new hm(shortcutInfo);
				clonedInfo.e = true;
				folderIcon.c(clonedInfo);
				ep.a(launcher, shortcutInfo);
			}

			int nth = displayApps.size();
			int cellX = currentCell[0];
			int cellY = currentCell[1];

			folderIcon.setAppInfo(newFolderInfo);
			folderIcon.setOnLongClickListener(this);

			mainMenuCurrentPage.getShortcutsAndWidgets().removeView(folderPreviewIcon);
			mainMenuCurrentPage.a(folderIcon, -1, nth,
					new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
			allApps.add(nth, newFolderInfo);
			displayApps = buildFilteredList(allApps);
			filteredApps.clear();
			filteredApps.addAll(displayApps);

			addAllApps((ArrayList)list);
			updateLayoutState(displayMode);
		}
		return folderIcon;
	}

	public bs createFolderInfo(g x) {
		bs f = new bs();
		f.a(getResources().getString(R.string.folder_name));
		f.y = -200L;
		if (Prefs.isSmartClassify(getContext())) {
			f.z = currentPage;
			// In smart mode the item's q and r are set to the drop cell as well.
			f.a(x.q = dropCell[0]);
			f.b(x.r = dropCell[1]);
			f.x = 6;
		} else {
			f.z = currentPage;
			f.a(dropCell[0]);
			x.a(dropCell[0]);
			f.b(dropCell[1]);
			x.b(dropCell[1]);
		}

		f.e = System.currentTimeMillis();
		return f;
	}

	// Scans every app, so the last matching entry is returned.
	public g findAppByComponent(ComponentName componentname) {
		g info = null;
		for (int i = 0, numApps = allApps.size(); i < numApps; i++) {
			g app = (g)allApps.get(i);
			if ((componentname != null) && (app != null) && componentname.equals(app.d)) {
				info = app;
			}
		}

		return info;
	}

	@Override
	public void b() {
		skipNextDrop = false;
	}

	@Override
	public void updatePage(int updatePage, boolean forceTheme) {
		// Pages past the app page count are left untouched.
		if (updatePage < appsPageCount)
			layoutPage(updatePage, forceTheme);
	}

	@Override
	public void b(ax dragObject) {
		// On drop, a folder is made from the previewed icon only if no page-overlap drag is
		// active, the cell changed since the drag entered it, and a start cell was recorded.
		if (!isDragActive && (initialCell[0] != currentCell[0] || initialCell[1] != currentCell[1])
				&& initialCell[0] != -1 && initialCell[1] != -1 && folderPreviewIcon != null) {
			List list = new ArrayList();
			list.add((g) folderPreviewIcon.getTag());
			createFolderFromDrop(list, getResources().getString(R.string.create_folder));
			// After a new folder is created here, folderDropPending makes the next
			// tryHighlightFolder call on this drop put the item into it.
			dragMode = 2;
			folderDropPending = true;
			list.clear();
			invalidate();
		}
		folderPreviewIcon = null;
		hoverView = null;
		initialCell[1] = -2;
		initialCell[0] = -2;
		dragPoint = computeDragOffset(dragObject.a, dragObject.b, dragObject.c, dragObject.d, dragObject.f, dragPoint);
		hoverView = null;
		g appInfo = resolveAppInfo(dragObject);
		BGCellLayout layout = lastDropLayout;
		if (layout != null) {
			mapPointToChild(layout, dragPoint, null);
		}
		// Only a drag that started from this view takes this path. Items from other sources skip
		// straight to finishDrop.
		if (appInfo == draggedInfo) {
			if (tryDropIntoFolder(dragObject, layout)) {
				// skipNextDrop stops onDropFinished from refreshing pages over the folder drop
				// that has just been done.
				skipNextDrop = true;
				return;
			}
			CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) draggedView.getLayoutParams();
			int page = dragOriginPage;
			if (filterMode == 0) {
				page = getDropPage();
			}
			CellLayout pageLayout = (CellLayout) getPageAt(page);
			if (filterMode == 0) {
				layoutParams.a = dropCell[0];
				layoutParams.b = dropCell[1];
				saveItemPosition(appInfo, page, layoutParams.a, layoutParams.b, true);
			}
			Logger.d(TAG, "onDrop cellX=" + layoutParams.a + ",cellY=" + layoutParams.b);
			layoutParams.h = true;
			// Items not owned by a folder (y not positive, and in smart mode o not positive) go
			// back as the same view. Otherwise a fresh icon is built.
			if (appInfo.y <= 0L && (!Prefs.isSmartClassify(mContext) || appInfo.o <= 0L)) {
				pageLayout.a(draggedView, -1, (int) appInfo.w, layoutParams, true);
				draggedView.setVisibility(View.VISIBLE);
			} else {
				addIconToLayout(appInfo, layoutParams, pageLayout);
			}
		}
		finishDrop(dragObject, appInfo);
	}

	@Override
	public void deleteApps(ArrayList list) {
		removeApps(list, true);
	}

	@Override
	public void setCanClearList(List list) {
		// viewMode -1 means full mode has been left, so a loader result that arrives late is
		// dropped and viewMode stays -1.
		if (getDisplayMode() == 11 && viewMode != -1) {
			canClearList = list;
			displayApps.clear();
			int tmpCurrentScreen = cellCountX * cellCountY;
			for (Iterator localIterator = list.iterator(); localIterator
					.hasNext();) {
				ProcessInfo info = (ProcessInfo) localIterator.next();
				g tmpAppInfo = findAppByPackage(info.getPackageName());
				g newInfo = new g(tmpAppInfo);
				// 0 / n is 0 for any nonzero n, so every copy is positioned at (0, 0, 0). A zero
				// grid size makes the int division throw ArithmeticException.
				int startY = 0 / tmpCurrentScreen;
				int startX = 0 / cellCountX;
				int i = 0 / cellCountX % cellCountY;
				newInfo.a(startY, startX, i);
				newInfo.f = false;
				newInfo.b = tmpAppInfo.b;
				displayApps.add(newInfo);
			}
			// The pages are shown one second later when entered through enterAddToHome, and at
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

	@Override
	protected void onDataReady(int width, int height) {
		super.onDataReady(width, height);
		updateSpacingLayout(spacingLayout);
		spacingLayout.a(width, height, maxCellCountX, maxCellCountY);
		cellCountX = spacingLayout.getCellCountX();
		cellCountY = spacingLayout.getCellCountY();
		// cellsPerPage must be set before schedulePageIndicatorUpdate, which needs it to be
		// positive.
		cellsPerPage = cellCountX * cellCountY;
		layoutHelper.init(launcher, cellCountX, cellCountY);
		layoutHelperGrid.init(launcher, cellCountX, cellCountY);
		schedulePageIndicatorUpdate();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.AT_MOST);
		spacingLayout.measure(widthSpec, heightSpec);
		contentWidth = spacingLayout.getContentWidth();
		// Math.max keeps a negative page result from getPageForComponent at page 0.
		invalidatePageData(Math.max(0, getPageForComponent(savedItemIndex)), false);
		launcher.c().a(getContext());
	}

	public void incrementLaunchCount(ComponentName componentname) {
		g app = findAppByComponent(componentname);
		if (app != null) {
			app.k++;
			app.g = false;
			ep.a(launcher, app);
		}
	}

	@Override
	public void c(ax dragObject) {
		Logger.w(TAG, "onDragEnter=");
		dragEnabled = true;
		folderDropPending = false;
		lastDropLayout = null;

		BGCellLayout layout = getCurrentDropLayout();
		setCurrentDropLayout(layout);
		setCurrentDragOverlappingLayout(layout);

		lastCell[0] = -1;
		lastCell[1] = -1;
		exitTimer.a();
	}

	@Override
	public void addAllApps(ArrayList addList) {
		removeApps(addList, false);
		prependApps(addList);
	}

	@Override
	public boolean c_() {
		return isShown() && !addToHomeMode;
	}

	public int launchCountOf(ComponentName componentname) {
		int launchCount = 0;
		try {
			// Any failure from the usage-stats service, or a missing service, gives a count of 0.
			IUsageStats usageStats = IUsageStats.Stub.asInterface(ServiceManager
					.getService("usagestats"));
			if (usageStats != null) {
				PkgUsageStats stats = usageStats.getPkgUsageStats(componentname);
				if (stats != null) {
					launchCount = stats.launchCount;
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Could not query launch counts", e);
		}
		return launchCount;
	}

	@Override
	public void onDragCancelled(){
		super.onDragCancelled();
	}

	void setDragCell(int x, int y) {
		if (x != dragCellX || y != dragCellY) {
			dragCellX = x;
			dragCellY = y;
			setDragMode(0);
		}
	}

	public void layoutPage(int page, boolean forceTheme) {
		int[] range = pageRange(page);
		int startIndex = range[0];
		int endIndex = range[1];
		BGCellLayout layout = (BGCellLayout) getPageAt(page);
		layout.k_();
		for (int i = startIndex; i < endIndex; i++) {
			g info = (g) displayApps.get(i);
			if (info.x != 2 && info.x != 6) {
				shiftIconsAlong(layout, createAppIcon(page, layout, info, i), info, startIndex, i);
			} else {
				shiftIconsAlong(layout, createFolderIcon(layout, info), info, startIndex, i);
			}
		}
		layout.a();
	}

	@Override
	public void d(ax dragObject) {
		setDragViewColorAtScroll(dragObject.f);
		updateDropLayout();
		int insertPage = getDropPage();
		BGCellLayout currentPageLayout = (BGCellLayout) getPageAt(insertPage);

		if (filterMode == 0) {
			shiftIfPageFull(insertPage, currentPageLayout);
		}

		dragPoint = computeDragOffset(dragObject.a, dragObject.b, dragObject.c, dragObject.d, dragObject.f, dragPoint);
		// currentCell is reused as the output array.
		currentCell = currentPageLayout.d((int) dragPoint[0], (int) dragPoint[1], 1, 1, currentCell);

		View hover = currentPageLayout.d(currentCell[0], currentCell[1]);

		onDragOverlay(dragObject, hover);
		updateFolderPreview(dragObject, hover);
		handleDragOverlayDrop(dragObject);

		if (filterMode == 0) {
			updateDragPage(insertPage, currentPageLayout);
			restartHoverTimer();
			releaseDropLayout();
		}
	}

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

	public void processCheckedView(View view) {
		toggleAppHidden(view);
		syncCheckedState(view);
	}

	@Override
	public void e(ax dragObject) {
		dragEnabled = false;
		// When the drag left during a page-overlap hover, the overlapping page becomes the drop
		// page; otherwise it is the current drop page.
		if (isDragActive) {
			lastDropLayout = overlapLayout;
		} else {
			lastDropLayout = dropLayout;
		}
		// Leaving while over a folder keeps a folder drop pending for the drop that follows.
		if (dragMode == 2) {
			folderDropPending = true;
		}

		clearDragOverlap();
		setCurrentDropLayout(null);
		setCurrentDragOverlappingLayout(null);
		folderIconController.a();
		invalidate();
		hoverTimer.a();
		secondHoverTimer.a();
	}

	@Override
	public boolean e() {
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
	public av f(ax dragObject) {
		return null;
	}

	@Override
	public g g(ax dragObject) {
		if (!(dragObject.g instanceof g)) {
			return null;
		}

		g info = (g) dragObject.g;
		// The folder is saved first so that its w can be copied to folderInfo and to the item
		// before the icon is added.
		bs folderInfo = createFolderInfo(info);
		final g newFolderInfo = addFolderItemInternal(info, folderInfo);
		final int index = addMainMenuFolder(info, folderInfo, newFolderInfo);
		// The layout index from addMainMenuFolder is also used as the insert position in allApps.
		allApps.add(index, newFolderInfo);
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);

		ep.a(launcher, info);

		resetPageAfterDrag(dragObject);

		return newFolderInfo;
	}

	@Override
	public void g() {
		updateLauncherVisibility((View) null, true, true);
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

	@Override
	protected void init() {
		super.init();
		// This sets the hover radius that canDropOnFolder checks against.
		maxHoverDistance = 0.55F * getResources().getDimensionPixelSize(R.dimen.app_icon_size);
	}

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
		} else if (Prefs.isSmartClassify(getContext())) {
			setAppFilter(filterMode);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored in add-to-home mode and while launcher.w() reports G().
		if (!addToHomeMode && launcher.F() && !launcher.w().G()) {
			if (view instanceof PagedViewIcon) {
				g tag = (g) view.getTag();
				if (displayMode == 1) {
					postAppClick(view, tag);
				} else if (displayMode == 2) {
					clearPackageCache(tag);
				} else if (displayMode != 5 && displayMode != 6) {
					if (displayMode == 9) {
						toggleChecked(view);
					} else if (displayMode == 100 || displayMode == 11) {
						try {
							mContext.startActivity(tag.a);
							incrementLaunchCount(tag.a.getComponent());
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

	@Override
	public boolean onLongClick(View view) {
		boolean handled;
		// Modes 10 and 11 never handle long-presses.
		if (displayMode != 10 && displayMode != 11) {
			if (!getIsDisplayAddToHome() && launcher.A() && !launcher.U()) {
				launcher.V();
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
		// onDataReady runs once, on the first measure after apps exist. It gets the
		// landscape-adjusted size, while super.onMeasure still gets the original specs.
		if (!isDataReady() && !allApps.isEmpty()) {
			setDataIsReady();
			setMeasuredDimension(measuredWidth, height);
			onDataReady(measuredWidth, height);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setAppFilter(int filterMode) {
		if (this.filterMode != filterMode) {
			this.filterMode = filterMode;
		}
		// The batch bottom padding is used only for filter 3 in add-to-home mode. Any other case
		// falls back to the normal padding, but only when the padding differs.
		if (filterMode == 3 && addToHomeMode) {
			pageBottomPadding = pagePaddingBottomBatch;
			updateSpacingLayout(spacingLayout);
			if (pageIndicator != null) {
				((View) pageIndicator).setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
						indicatorPaddingBottomBatch);
			}
		} else if (pageBottomPadding != pagePaddingBottom) {
			pageBottomPadding = pagePaddingBottom;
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

	@Override
	public void setApps(ArrayList apps) {
		allApps = apps;
		displayApps = buildFilteredList(allApps);
		filteredApps.clear();
		filteredApps.addAll(displayApps);
		schedulePageIndicatorUpdate();
		refreshLayout2();
	}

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

	void setCurrentDropLayout(BGCellLayout layout) {
		if (dropLayout != null) {
			dropLayout.h();
			dropLayout.k();
		}
		dropLayout = layout;
		if (dropLayout != null)
			dropLayout.j();
		cancelHoverTimer(true);
		setDragCell(-1, -1);
	}

	@Override
	public void setDisplayMode(int displayMode) {
		modeChanged = false;
		// Nothing is rebuilt when the mode, the smart-classify setting and viewMode are all
		// unchanged; the view is only shown.
		if (this.displayMode == displayMode && compactScreen == Prefs.isSmartClassify(getContext()) && viewMode != -1) {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
		} else {
			compactScreen = Prefs.isSmartClassify(getContext());
			this.displayMode = displayMode;
			updateLayoutState(displayMode);
		}
	}

	/**
	 * Modes 0, 1 and 3 clear the folder target. Modes 1 and 2 cancel the hover timer. Nothing
	 * happens when the mode is unchanged.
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

	public void setIsDisplayAddToHome(boolean display) {
		if (display) {
			// The user's filter is saved only on first entry, so a repeated call does not save
			// filter 3 over it.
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

	@Override
	public void setMenu(PopupMenu menu) {
		this.menu = menu;
		this.menu.addItem(2, R.string.apps_classify);
		this.menu.addItem(3, R.string.apps_hide);
		this.menu.addItem(4, R.string.display_hide_apps);
	}
}
