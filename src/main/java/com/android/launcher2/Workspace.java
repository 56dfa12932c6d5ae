/*
 * Holds the desktop pages as children of a paged view and routes drags across them. A view dragged
 * from a page is tracked in mDragSourceView and mDragSourceLayout from startDrag until
 * onDropCompleted clears them. onDrop either moves that view to the cell under the drop, or builds
 * a new shortcut view from a dropped app, and it saves the position through LauncherModel. The
 * scroll position drives the wallpaper offsets on every computeScroll. The screen-editor methods
 * at the end add apps to a page chosen by index rather than to the current page.
 */
package com.android.launcher2;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.CyclePagedView;

/**
 * The desktop: one CellLayout page per screen, side by side, with the default page, the
 * wallpaper offsets that follow the scroll, and the placing of the saved items on their pages.
 */
public abstract class Workspace extends CyclePagedView
        implements DropTarget, DragSource, DragScroller {
    protected Launcher mLauncher;
    protected WallpaperManager mWallpaperManager;
    protected DragControllerBase mDragController;
    protected int mDefaultPage;
    protected int mTransitionEffect;
    protected int mWallpaperWidth;
    protected int mLastAddedPage = -1;
    protected boolean mSingleWallpaper;
    protected CellLayout mCachedPageLayout;
    /** The desktop icon being dragged, and the page it came from. */
    private View mDragSourceView;
    private CellLayout mDragSourceLayout;
    private final int[] mTempXY = new int[2];
    /**
     * Scroll saved by setFinalScrollForPageChange; a second call before the reset overwrites it.
     */
    private int mSavedScrollX;

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be the Launcher activity, because any other context fails this cast.
        mLauncher = (Launcher) context;
        mWallpaperManager = WallpaperManager.getInstance(context);
        // Runs inside the constructor, before subclass field initializers, so it sees mDefaultPage
        // as it stands at that moment.
        initWorkspace();
    }

    /**
     * Starts on the default page, cycling as the setting says.
     */
    protected void initWorkspace() {
        mCurrentPage = mDefaultPage;
        setCycleScreen(LauncherPreferences.isScreenCycleEnabled(getContext()));
        setDataIsReady();
    }

    public void setDragController(DragControllerBase dragController) {
        mDragController = dragController;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
        // Pages already present get the listener now; items added later through addInScreen read
        // it from mLongClickListener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Once the inflated pages are attached, the default page is clamped to a valid index: a
        // default of 5 with 3 pages shows page 2, and with no pages the index is 0.
        super.onFinishInflate();
        // The pages are in place now, so the default page can be shown.
        setCurrentPage(Math.max(0, Math.min(mDefaultPage, getChildCount() - 1)));
    }

    public boolean isCurrentScreenCycle() {
        // Cycling needs at least two pages, so a single page never counts as cycling even when the
        // setting is on.
        return isCycleScreen() && getChildCount() > 1;
    }

    public void snapToScreen(int screen) {
        snapToPage(screen);
    }

    @Override
    protected void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
        // A new layout pass brings the page indicator up to date.
        requestLayout();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on every scroll step, so the wallpaper follows the scroll while it animates and not
        // only when a page settles.
        syncWallpaperOffsetWithScroll();
    }

    /**
     * Moves the wallpaper to the place the scroll gives it.
     */
    protected void updateWallpaperOffsets() {
        // Without a window the offsets cannot be sent, and a zero maximum scroll would divide by
        // zero below.
        if (getWindowToken() == null || mMaxScrollX <= 0) {
            return;
        }
        // The offset is the scroll as a fraction of the full range: a scroll of 600 out of 1200
        // gives 0.5.
        float x = Math.max(0f, Math.min(1f, getScrollX() / (float) mMaxScrollX));
        // One step per gap between pages, guarded for a single page: 5 pages give steps of 0.25,
        // and 1 page gives 1.
        mWallpaperManager.setWallpaperOffsetSteps(1.0f / Math.max(1, getChildCount() - 1), 1.0f);
        mWallpaperManager.setWallpaperOffsets(getWindowToken(), x, 0f);
    }

    protected void syncWallpaperOffsetWithScroll() {
        updateWallpaperOffsets();
    }

    public abstract CellLayout addScreen(int atPos);

    public abstract void removeScreen(int screen);

    /**
     * The page of the given screen, or null.
     */
    public CellLayout getScreen(int screen) {
        // Out-of-range indexes and children that are not CellLayouts both give null.
        View page = screen >= 0 && screen < getChildCount() ? getChildAt(screen) : null;
        return page instanceof CellLayout ? (CellLayout) page : null;
    }

    /**
     * The dock's rank of a dock cell: its column in portrait, its row from the bottom in
     * landscape.
     */
    public int findScreenForCell(int cellX, int cellY) {
        // In landscape with a 5-row hotseat, cellY 0 maps to rank 4 and cellY 4 to rank 0; without
        // a hotseat, cellY is used as it is.
        boolean landscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (!landscape) {
            return cellX;
        }
        CellLayout hotseat = mLauncher.getHotseatLayout();
        return hotseat != null ? hotseat.getCountY() - cellY - 1 : cellY;
    }

    /**
     * Puts an item view on a desktop page at its cells.
     */
    public void addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY) {
        CellLayout layout = getScreen(screen);
        // An index with no page drops the call silently, and the view stays unattached.
        if (layout == null) {
            return;
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
        child.setOnLongClickListener(mLongClickListener);
        // The view's tag must be an ItemInfo: its id, narrowed to int, is passed to the page along
        // with the new cell params.
        layout.addViewToCellLayout(child, -1, (int) ((ItemInfo) child.getTag()).id, lp, true);
    }

    /**
     * Lifts a desktop item off its page into a drag.
     */
    public void startDrag(View child) {
        // Only views sitting in a page's ShortcutsContainer are dragged; the page is that
        // container's parent, which the cast below relies on.
        if (!(child.getTag() instanceof ItemInfo) || !(child.getParent() instanceof ShortcutsContainer)) {
            return;
        }
        mDragSourceView = child;
        mDragSourceLayout = (CellLayout) child.getParent().getParent();
        // onDrop and onDropCompleted later set the source visible again, which covers a source
        // hidden during the drag.
        beginDragShared(child, this, true);
    }

    /**
     * An item leaves a view of another part (a folder) to be dragged: the pages stop showing any
     * earlier drop outline.
     */
    public void onDragStartedWithItem(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).clearDragOutline();
        }
    }

    public void beginDragShared(View child, DragSource source, boolean hideSource) {
        mLauncher.getDragLayer().startDragging(child, source, hideSource);
    }

    /**
     * True while the pages are moving from one to another.
     */
    public boolean isSwitchingState() {
        return isPageMoving();
    }

    /**
     * Puts the scroll at a page for the time a view measures itself against it; the scroll comes
     * back with resetFinalScrollForPageChange.
     */
    public void setFinalScrollForPageChange(int page) {
        if (page >= 0 && page < getChildCount()) {
            mSavedScrollX = getScrollX();
            // Jumps the scroll, without animation, to where it would rest once the page is
            // snapped.
            setScrollX(getChildOffset(page) - getRelativeChildOffset(page));
        }
    }

    public void resetFinalScrollForPageChange(int page) {
        if (page >= 0 && page < getChildCount()) {
            // Restores only for a valid page, so calls must pair with the same page given to
            // setFinalScrollForPageChange.
            setScrollX(mSavedScrollX);
        }
    }

    public CellLayout getCurrentDropLayout() {
        // Uses the page being scrolled to, so a drop during a page snap lands on the destination
        // page.
        return getScreen(getNextPage());
    }

    /**
     * The cell under the dragged item's centre on the page, or null when no room is near it.
     */
    private int[] findDropCell(DragObject d, CellLayout layout) {
        ItemInfo info = (ItemInfo) d.dragInfo;
        float scale = mLauncher.getDragLayer().getLocationInDragLayer(layout, mTempXY);
        // Converts the drag view's top-left into page pixels: d.x 300, xOffset 40, the page at 20
        // and scale 1 give x 240.
        int x = (int) ((d.x - d.xOffset - mTempXY[0]) / scale);
        int y = (int) ((d.y - d.yOffset - mTempXY[1]) / scale);
        // Half a cell is added so the search aims at the centre of the item's first cell: with
        // 80-pixel cells, x 240 becomes 280.
        return layout.findNearestVacantArea(x + layout.getCellWidth() / 2,
                y + layout.getCellHeight() / 2, info.spanX, info.spanY, mDragSourceView, false,
                null);
    }

    @Override
    public boolean isDropEnabled() {
        return isShown();
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        CellLayout layout = getCurrentDropLayout();
        // A drop is refused when the target page has no room near the pointer, and onDrop depends
        // on this check having passed.
        return layout != null && d.dragInfo instanceof ItemInfo && findDropCell(d, layout) != null;
    }

    /**
     * A desktop icon moves to the cell it is dropped on; a shortcut dragged in from the dock, a
     * folder or the main menu gets an icon there. Either way its row is saved.
     */
    @Override
    public void onDrop(DragObject d) {
        CellLayout layout = getCurrentDropLayout();
        int[] cell = findDropCell(d, layout);
        int screen = indexOfChild(layout);
        ItemInfo info = (ItemInfo) d.dragInfo;
        // When the drag came from this workspace, the same view moves to the new cell and its row
        // is updated; no new view is made.
        if (mDragSourceView != null && d.dragSource == this) {
            mDragSourceLayout.removeView(mDragSourceView);
            addInScreen(mDragSourceView, screen, cell[0], cell[1], info.spanX, info.spanY);
            mDragSourceView.setVisibility(View.VISIBLE);
            LauncherModel.moveItemInDatabase(mLauncher, info, -100L, screen, cell[0], cell[1]);
            return;
        }
        // Apps dropped from the menu become shortcut items; any other ItemInfo type is ignored
        // here.
        ShortcutItem item = info instanceof ShortcutInfo
                ? ((ShortcutInfo) info).makeShortcutItem() : info instanceof ShortcutItem
                ? (ShortcutItem) info : null;
        if (item == null) {
            return;
        }
        LauncherModel.addOrMoveItemInDatabase(mLauncher, item, -100L, screen, cell[0], cell[1]);
        // The new view always takes one cell, whatever span the dropped info had.
        addInScreen(mLauncher.createShortcut(R.layout.application, layout, item), screen, cell[0],
                cell[1], 1, 1);
    }

    @Override
    public void onDragEnter(DragObject d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout != null) {
            layout.setIsDragOverlapping(true);
        }
    }

    @Override
    public void onDragOver(DragObject d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout == null || !(d.dragInfo instanceof ItemInfo)) {
            return;
        }
        int[] cell = findDropCell(d, layout);
        // The outline follows the pointer while room exists and is cleared once no vacant area is
        // near.
        if (cell != null) {
            ItemInfo info = (ItemInfo) d.dragInfo;
            layout.showDragOutline(cell[0], cell[1], info.spanX, info.spanY);
        } else {
            layout.clearDragOutline();
        }
    }

    @Override
    public void onDragExit(DragObject d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout != null) {
            // Exit clears both the outline and the overlap state that enter set.
            layout.clearDragOutline();
            layout.setIsDragOverlapping(false);
        }
    }

    @Override
    public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {
    }

    @Override
    public DropTarget getDropTargetDelegate(DragObject d) {
        return null;
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    /**
     * A desktop icon dropped elsewhere leaves its page; one whose drop failed shows again where it
     * was.
     */
    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete,
            boolean success) {
        if (mDragSourceView != null) {
            // A successful drop on another target removes the view from its old page. A failed
            // drop, or a drop back here that onDrop already handled, only makes it visible again.
            if (success && target != this) {
                mDragSourceLayout.removeView(mDragSourceView);
            } else {
                mDragSourceView.setVisibility(View.VISIBLE);
            }
        }
        // Cleared in every case, so a later drag from elsewhere cannot act on a stale source.
        mDragSourceView = null;
        mDragSourceLayout = null;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    /**
     * A drag resting at the edge turns the page that way: the drag controller calls scrollLeft or
     * scrollRight once it has rested there.
     */
    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        return true;
    }

    @Override
    public boolean onExitScrollArea() {
        return true;
    }

    /**
     * The size in pixels of an item spanning spanX by spanY cells of a desktop page.
     */
    public int[] estimateItemSize(int spanX, int spanY, ItemInfo info, boolean springLoaded) {
        // A negative current page is read as page 0.
        CellLayout layout = getScreen(Math.max(0, mCurrentPage));
        if (layout == null) {
            return new int[] {0, 0};
        }
        // Spans include the gaps between cells but none outside them: 2 cells of 80 with a gap of
        // 10 give 170.
        return new int[] {
                spanX * layout.getCellWidth() + (spanX - 1) * layout.getWidthGap(),
                spanY * layout.getCellHeight() + (spanY - 1) * layout.getHeightGap()};
    }

    // The cell layouts that make up a desktop screen: its page, or none.
    public java.util.List<CellLayout> getScreenLayouts(int screen) {
        CellLayout page = getScreen(screen);
        // Both lists come from Collections and cannot be modified by callers.
        return page != null ? java.util.Collections.singletonList(page)
                : java.util.Collections.<CellLayout>emptyList();
    }

    // Whether the screen editor is up over the desktop.
    public boolean isInScreenEdit() {
        return mLauncher.getScreenEdit().isShown();
    }

    // Makes screen the current page, as the screen editor's current preview marks it.
    public void updateScreenState(int screen) {
        setCurrentPage(screen);
    }

    // Whether the page of screen has room for the dragged app.
    public boolean acceptDropOnScreen(DragObject d, int screen) {
        CellLayout page = getScreen(screen);
        // Only menu apps are accepted, and only if the page has at least one free single cell; the
        // array the search fills is thrown away.
        return page != null && d.dragInfo instanceof ShortcutInfo
                && page.findCellForSpan(new int[2], 1, 1);
    }

    // The vacant cell of the page of screen nearest to cell, written to targetCell and to pos.
    public void findDropCell(DragObject d, int screen, int[] cell, int[] targetCell, int[] pos) {
        CellLayout page = getScreen(screen);
        // Centre of the given cell in page pixels: padding 10, cells of 80 with gaps of 10, and
        // column 2 give 10 + 180 + 40 = 230.
        int x = page.getPaddingLeft() + cell[0] * (page.getCellWidth() + page.getWidthGap())
                + page.getCellWidth() / 2;
        int y = page.getPaddingTop() + cell[1] * (page.getCellHeight() + page.getHeightGap())
                + page.getCellHeight() / 2;
        page.findNearestVacantArea(x, y, 1, 1, null, false, targetCell);
        // pos receives the same cell as targetCell.
        pos[0] = targetCell[0];
        pos[1] = targetCell[1];
    }

    // Saves the dragged app at targetCell of page screen; the drag view shrinks into dropLocation.
    public void dropToScreen(DragObject d, int screen, int[] targetCell, int[] dropLocation) {
        ShortcutItem item = ((ShortcutInfo) d.dragInfo).makeShortcutItem();
        // The row is written before the view is created; addInScreen then reads the item id from
        // the view's tag.
        LauncherModel.addItemToDatabase(mLauncher, item, -100L, screen, targetCell[0],
                targetCell[1], false);
        View view = mLauncher.createShortcut(com.tiuerang.qaxzscp.R.layout.application,
                getScreen(screen), item);
        addInScreen(view, screen, targetCell[0], targetCell[1], 1, 1);

        DragLayer dragLayer = mLauncher.getDragLayer();
        android.graphics.Rect from = new android.graphics.Rect();
        dragLayer.getViewRectRelativeToSelf(d.dragView, from);
        android.graphics.Rect to = new android.graphics.Rect(from);
        // The target rect keeps the drag view's size and is centred on dropLocation: a 100 by 100
        // view dropped at (300, 400) gives a rect starting at (250, 350).
        to.offsetTo(dropLocation[0] - from.width() / 2, dropLocation[1] - from.height() / 2);
        dragLayer.animateView(d.dragView, from, to, 1f, 1f, 1f, 0.1f, 0.1f,
                getResources().getInteger(
                        com.tiuerang.qaxzscp.R.integer.config_dropAnimMaxDuration),
                new android.view.animation.DecelerateInterpolator(2),
                new android.view.animation.LinearInterpolator(), null, 0, null);
    }
}
