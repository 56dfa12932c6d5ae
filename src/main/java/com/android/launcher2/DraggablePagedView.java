/*
 * Turns a data list into pages and fills them lazily. invalidatePageData calls reset to rebuild
 * the page views and marks every page dirty in dirtyPages; syncDirtyPage then has syncPageItems
 * fill each page in the window around the current page at most once until the next rebuild. None
 * of this happens until isDataReady holds, so before that refreshPageData only asks for a layout.
 * dispatchTouchEvent records where each touch goes down and lets onTouch note the item under it.
 * Each move is then tested for a steep enough path to start a drag, and onLongClick offers the
 * same drag through handleViewClick; isDragging keeps the two paths from both starting a drag in
 * one touch.
 */
package com.android.launcher2;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torredex.launcher.CyclePagedView;
import com.torredex.launcher.StyleableIds;

import java.util.ArrayList;

/**
 * Pages of items built from a data list. reset() rebuilds the page views and syncPageItems(page)
 * fills one page; a page stays dirty until it is filled, and only the pages around the current
 * one are filled. A long press on an item, or a touch that moves off it more up or down than
 * sideways, starts a drag through handleViewClick.
 */
public abstract class DraggablePagedView extends CyclePagedView implements
        View.OnLongClickListener, View.OnTouchListener {

    /**
     * Display density, read once in the constructor.
     */
    protected float density;
    /**
     * Whether page children draw from a drawing cache while a page moves; onPageEndMoving always
     * turns the cache off again.
     */
    protected boolean childrenCacheEnabled;
    /**
     * Cleared, onLongClick refuses every long press, so only the steep-move path in
     * determineDraggingStart can start a drag.
     */
    protected boolean allowLongPress = true;
    protected boolean fadeAdjacentPages;
    protected boolean isDragActive;

    protected int cellCountX;
    protected int cellCountY;
    protected int itemsPerPage;
    /**
     * Upper bounds on the grid size from the BGAppsPagedView attributes; -1 when the attribute is
     * absent.
     */
    protected int maxCellCountX;
    protected int maxCellCountY;
    /**
     * Gaps and page padding in pixels from the PagedView attributes, 0 when unset;
     * updateSpacingLayout hands them to a CellLayout.
     */
    protected int widthGap;
    protected int heightGap;
    protected int contentWidth;
    protected int contentHeight;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    /** One flag per page: true until the page's items are filled in. */
    protected ArrayList<Boolean> dirtyPages = new ArrayList<Boolean>();

    protected DragControllerBase dragController;

    // Set from init(), which runs in PagedView's constructor, so it has no initializer here.
    private float dragSlopeThreshold;
    /**
     * The item the current touch went down on; dispatchTouchEvent clears it before passing a down
     * on, and onTouch sets it while that down is dispatched to the item.
     */
    private View lastTouchedItem;
    /**
     * True once a drag was offered in this touch; only ACTION_DOWN resets it, so each touch starts
     * at most one drag.
     */
    private boolean isDragging;
    /**
     * Down point in this view's coordinates, the origin of the slope test.
     */
    private float downX;
    private float downY;
    /**
     * Platform touch slop in pixels: vertical travel must exceed it before a drag can start.
     */
    private final int touchSlop;

    public DraggablePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Attributes are read in two sets, and each TypedArray is recycled before the next one is
        // obtained.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagedView, 0, 0);
        widthGap = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutWidthGap, 0);
        heightGap = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutHeightGap, 0);
        paddingTop = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutPaddingTop, 0);
        paddingBottom = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutPaddingBottom, 0);
        paddingLeft = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutPaddingLeft, 0);
        paddingRight = a.getDimensionPixelSize(StyleableIds.PagedView_pageLayoutPaddingRight, 0);
        // Page spacing goes into the field inherited from the paged view.
        mPageSpacing = a.getDimensionPixelSize(StyleableIds.PagedView_pageSpacing, 0);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, StyleableIds.BGAppsPagedView, 0, 0);
        maxCellCountX = a.getInt(StyleableIds.BGAppsPagedView_maxCellCountX, -1);
        maxCellCountY = a.getInt(StyleableIds.BGAppsPagedView_maxCellCountY, -1);
        a.recycle();
    }

    // ---- page data

    /**
     * Rebuilds the page views: called before the pages are filled again.
     */
    public abstract void reset();

    /**
     * Fills one page with its items; immediate is true for the page shown.
     */
    public abstract void syncPageItems(int page, boolean immediate);

    /**
     * The view's size is known for the first time: the grid can be sized from it.
     */
    protected void onDataReady(int width, int height) {
    }

    /**
     * Keeps the current page and fills the window around it rather than only that page.
     */
    public void invalidatePageData() {
        invalidatePageData(-1, false);
    }

    /**
     * Rebuilds the pages and fills those around currentPage (-1 keeps the current page); with
     * immediateAndOnly just that page is filled now, the others when they come near.
     */
    public void invalidatePageData(int currentPage, boolean immediateAndOnly) {
        // Before the data is ready the call does nothing: reset is not run and no page is marked
        // dirty.
        if (!isDataReady()) {
            return;
        }
        reset();
        // Every page starts dirty; with a page count of 0 the list stays empty and nothing is
        // filled.
        dirtyPages.clear();
        for (int i = 0; i < getPageCount(); i++) {
            dirtyPages.add(true);
        }
        // Set before filling, so that mCurrentPage below names the page to sync; e.g.
        // invalidatePageData(-1, false) while on page 2 stays on page 2.
        setCurrentPage(currentPage < 0 ? getCurrentPage() : currentPage);
        if (getPageCount() > 0) {
            if (immediateAndOnly) {
                // Only the shown page is filled now; its neighbours stay dirty until a later
                // loadAssociatedPages call covers them.
                syncDirtyPage(mCurrentPage, true);
            } else {
                loadAssociatedPages(mCurrentPage);
            }
        }
        requestLayout();
    }

    /**
     * Before the data is ready only a layout pass is asked for; it makes the data ready.
     */
    protected void refreshPageData() {
        if (!isDataReady()) {
            requestLayout();
        } else {
            invalidatePageData();
        }
    }

    @Override
    protected void loadAssociatedPages(int page) {
        // A page outside 0..count-1 fills nothing.
        final int count = getPageCount();
        if (page < 0 || page >= count) {
            return;
        }
        final int lower = getLowerPage(page);
        final int upper = getUpperPage(page);
        // With 5 pages, lower 4 and upper 1 fills pages 4, 0 and 1; lower 1 and upper 3 fills
        // pages 1 to 3.
        for (int i = 0; i < count; i++) {
            // A cycling window may wrap past the last page, then lower is above upper.
            boolean inRange = lower <= upper ? (i >= lower && i <= upper) : (i >= lower || i <= upper);
            if (inRange) {
                // Only the requested page is filled as immediate.
                syncDirtyPage(i, i == page);
            }
        }
    }

    private void syncDirtyPage(int page, boolean immediate) {
        // Pages added since the last rebuild get dirty entries here, so get never goes out of
        // range and a new page counts as not yet filled.
        while (dirtyPages.size() <= page) {
            dirtyPages.add(true);
        }
        // A page already filled is skipped, so calling again for the same window does no work
        // until the next rebuild.
        if (dirtyPages.get(page)) {
            syncPageItems(page, immediate);
            // Cleared only after syncPageItems returns; if it throws, the page stays dirty.
            dirtyPages.set(page, false);
        }
    }

    /**
     * Gives a measuring page layout the gaps and padding of these pages.
     */
    protected void updateSpacingLayout(CellLayout layout) {
        layout.setCellGaps(widthGap, heightGap);
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void onLayoutUpdate() {
        ((PagedView) this).updateLayout();
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
        // The cache setting applies only while a page is moving.
        setChildrenDrawingCacheEnabled(childrenCacheEnabled);
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        setChildrenDrawingCacheEnabled(false);
    }

    @Override
    protected void screenScrolled(int screenCenter) {
        super.screenScrolled(screenCenter);
        if (fadeAdjacentPages) {
            for (int i = 0; i < getPageCount(); i++) {
                View page = getPageAt(i);
                // Alpha is 1 minus the size of the page's scroll progress: a progress of 0.5 or
                // -0.5 gives an alpha of 0.5.
                page.setAlpha(1f - Math.abs(getScrollProgress(screenCenter, page, i)));
            }
        }
    }

    // ---- dragging

    public void setDragSlopeThreshold(float threshold) {
        dragSlopeThreshold = threshold;
    }

    /**
     * Whether a drag may start now; the first call of a touch says yes.
     */
    protected boolean beginDragging(View v) {
        // The first call in a touch returns true and every later call returns false until
        // ACTION_DOWN resets isDragging. Both start paths go through here, so a long press after a
        // steep move cannot start a second drag.
        boolean wasDragging = isDragging;
        isDragging = true;
        return !wasDragging;
    }

    /**
     * An item asks to be dragged: by default when beginDragging allows it.
     */
    protected boolean handleViewClick(View v) {
        return beginDragging(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // While the scroller is still moving a page, a long press does not start a drag.
        if (!mScroller.isFinished() || !allowLongPress) {
            return false;
        }
        return handleViewClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning false leaves the item free to handle the touch itself, for example with a
            // long press or a click.
            lastTouchedItem = v;
        }
        return false;
    }

    /**
     * Called on each down, after the drag state is reset and before the children see it; empty by
     * default.
     */
    protected void onTouchStart(MotionEvent ev) {
    }

    /**
     * Called on up or cancel, while lastTouchedItem still holds the touched item.
     */
    protected void onTouchRelease(MotionEvent ev) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // State is reset before super dispatches the down, so the item's onTouch, which runs
            // during that dispatch, sets lastTouchedItem afresh.
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                lastTouchedItem = null;
                downX = ev.getX();
                downY = ev.getY();
                onTouchStart(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                determineDraggingStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease(ev);
                lastTouchedItem = null;
                break;
        }
        // Every event still goes through normal dispatch; this method only watches the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A touch that leaves the item it went down on more up or down than sideways (by the slope
     * threshold) drags the item.
     */
    private void determineDraggingStart(MotionEvent ev) {
        // Once a drag has started, or when no item was touched, moves are ignored.
        if (lastTouchedItem == null || isDragging) {
            return;
        }
        final float xDiff = Math.abs(ev.getX() - downX);
        final float yDiff = Math.abs(ev.getY() - downY);
        // With touchSlop 8 and threshold 0.6, a move of 3 across and 20 down gives 20/23 ≈ 0.87
        // and starts a drag, while 15 across and 20 down gives 20/35 ≈ 0.57 and does not. Because
        // yDiff must exceed touchSlop, the divisor is above zero.
        if (yDiff > touchSlop && yDiff / (xDiff + yDiff) > dragSlopeThreshold && yDiff > xDiff) {
            View item = lastTouchedItem;
            // Cleared before the call, so later moves in this touch skip the test even if the drag
            // is refused.
            lastTouchedItem = null;
            if (handleViewClick(item)) {
                // The pending long press is cancelled so it does not fire on the item as well.
                item.cancelLongPress();
            }
        }
    }

    // ---- hooks the main-menu pages implement

    public abstract void setup(Launcher launcher, LauncherModel model);

    public abstract void setApps(ArrayList list);

    public abstract void addApps(ArrayList list);

    public abstract void removeApps(ArrayList list);

    public abstract void updateApps(ArrayList list);

    public abstract void clearSelection();

    public abstract void moveToPage(int page, boolean deferred);

    public abstract boolean isDragSourceEnabled();

    public abstract void releaseResources();

    public abstract void onDragCancelled();

    public void dumpState() {
    }

    public void onLaunch(ComponentName component) {
    }

    public void onPageListChanged() {
    }
}
