/*
 * Horizontal pager: its children sit side by side, one page wide, and it moves between them by
 * drags, flings and animated snaps. Touches pass through onInterceptTouchEvent and onTouchEvent,
 * which drag with scrollBy and on release choose a target for snapToPage. Each frame,
 * computeScroll advances mScroller, and when it finishes it makes mNextPage current, sends
 * onPageChanged and loads the nearby pages. Children are measured and laid out only after
 * setDataIsReady. Adding or removing children, a width change and a state restore post runnables,
 * so a burst of changes is handled once after layout.
 */
package com.android.launcher2;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

/**
 * A ViewGroup whose children are pages laid side by side, each one page wide. The user drags
 * between them; on release the view flings or snaps to a page with mScroller.
 *
 * Page -2 stands for no page (mNextPage when nothing is being scrolled to). How the scroll is bounded
 * (overscroll, cycling past the ends) is up to the subclass's scrollTo; it keeps mUnboundedScrollX,
 * the scroll as asked for, which the snaps here start from.
 */
public abstract class PagedView extends ViewGroup {
    private static final String TAG = "PagedView";

    /**
     * Distinct from -1, which getNextPage passes through and notifyPageSwitchListener maps to the
     * last page when cycling.
     */
    private static final int INVALID_PAGE = -2;
    private static final int INVALID_POINTER = -1;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Snap durations in milliseconds; the cap applies only to velocity-based snaps.
     */
    private static final int PAGE_SNAP_ANIMATION_DURATION = 550;
    private static final int MAX_PAGE_SNAP_DURATION = 750;
    // The finger must travel this share of a page for a slow release to change the page.
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
    // In dp and dp per second.
    private static final int MIN_LENGTH_FOR_FLING = 25;
    private static final int FLING_THRESHOLD_VELOCITY = 500;
    private static final int MIN_SNAP_VELOCITY = 1500;
    // The most an overscroll shows, as a share of the width.
    private static final float OVERSCROLL_DAMP_FACTOR = 0.14f;

    /**
     * During a snap this keeps the old page until computeScrollHelper commits mNextPage.
     */
    protected int mCurrentPage;
    protected int mNextPage = INVALID_PAGE;
    protected Scroller mScroller;
    /**
     * Scroll x of the last page, the right end for overscroll; recomputed by onLayout and
     * updateLayout.
     */
    protected int mMaxScrollX;
    /**
     * Scroll including the damped overscroll; the screen centre is taken from this, not from
     * getScrollX.
     */
    protected int mOverScrollX;
    protected int mUnboundedScrollX;
    /**
     * Last centre passed to screenScrolled; a draw with the same centre skips the call unless
     * mForceScreenScrolled is set.
     */
    protected int mLastScreenCenter = -1;
    protected int mPageSpacing = 0;
    protected int mFlingThresholdVelocity;
    protected int mMinSnapVelocity;
    protected int mTouchState = TOUCH_STATE_REST;
    /** 1: onScreenChanged runs when a snap ends; 0: it does not. */
    protected int mScreenChangeMode = 1;
    protected int mLastScrollX;
    protected float mLastScrollTime;
    /**
     * Makes the next updateScreenCenter call screenScrolled even if the centre did not move.
     */
    protected boolean mForceScreenScrolled;
    /**
     * Draws every page for one frame, not only the visible ones; dispatchDraw clears it.
     */
    protected boolean mForceDrawAllChildren;
    /** True: the pages around the target load when a snap starts; false: when it ends. */
    protected boolean mLoadPagesImmediately = false;
    /**
     * Set when loading around a target is deferred; computeScrollHelper loads and clears it when
     * the snap ends.
     */
    protected boolean mLoadPagesPending;
    protected boolean mAllowOverScroll = true;
    protected boolean mCycleScreen;
    protected boolean mIsPageMoving = false;
    /**
     * Reused by every draw, so drawing allocates no array.
     */
    protected int[] mVisiblePagesRange = new int[2];
    protected int[] mTempVisiblePagesRange = new int[2];
    protected View.OnLongClickListener mLongClickListener;

    private VelocityTracker mVelocityTracker;
    private float mDownMotionX;
    private float mLastMotionX;
    /**
     * Fraction of a pixel the finger moved that scrollBy could not apply, carried into the next
     * move.
     */
    private float mLastMotionXRemainder;
    private float mLastMotionY;
    /**
     * Sideways travel of the gesture as a sum of absolute steps; a fling needs more than
     * mMinFlingDistance.
     */
    private float mTotalMotionX;
    private int mActivePointerId = INVALID_POINTER;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mMinFlingDistance;

    private boolean mIsDataReady = false;
    private boolean mFirstLayout = true;
    /**
     * What onPageChanged was last told. The initial -2 and 0 make the first notice always fire.
     */
    private int mNotifiedPage = INVALID_PAGE;
    private int mNotifiedCount = 0;

    /**
     * Posted by onViewAdded and onViewRemoved; posted again by onSizeChanged and
     * onRestoreInstanceState for the second.
     */
    private final Runnable mPagesChangedRunnable = new PagedViewScrollRunnable(this);
    private final Runnable mUpdateLayoutRunnable = new PagedViewUpdateRunnable(this);

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the scroller and the touch thresholds; runs from the constructor.
     */
    protected void init() {
        mScroller = new Scroller(getContext(), new CubicEaseOutInterpolator());
        mCurrentPage = 0;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Distance in pixels the finger must move sideways before a drag starts.
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        final float density = getResources().getDisplayMetrics().density;
        // At density 2.0, a fling needs more than 1000 px/s after 50 px of travel, and snaps
        // shorten with speed only from 3000 px/s.
        mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * density);
        mMinSnapVelocity = (int) (MIN_SNAP_VELOCITY * density);
        mMinFlingDistance = (int) (MIN_LENGTH_FOR_FLING * density);
    }

    // ---- data readiness

    /**
     * Pages are measured and laid out only once the data behind them is ready.
     */
    protected boolean isDataReady() {
        return mIsDataReady;
    }

    /**
     * Requests no layout itself; pages are placed at the next measure and layout pass.
     */
    protected void setDataIsReady() {
        mIsDataReady = true;
    }

    // ---- pages

    public int getPageCount() {
        return getChildCount();
    }

    /**
     * Maps a page number to a child index; pages may be kept in another order than the children.
     */
    public int indexToPage(int index) {
        // Identity here; every page lookup, offset and layout position goes through it, so an
        // override reorders the pages on screen.
        return index;
    }

    public View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * The page being scrolled to, or the current page when no scroll is under way.
     */
    public int getNextPage() {
        return (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
    }

    public boolean isCycleScreen() {
        return mCycleScreen;
    }

    public boolean isPageMoving() {
        return mIsPageMoving;
    }

    /**
     * Makes the page current at once, without animation.
     */
    public void setCurrentPage(int currentPage) {
        // Stopped first, so a running snap cannot move the scroll after the jump.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        if (getPageCount() == 0) {
            return;
        }
        // A snap under way is dropped; its target must not become current when it would have ended.
        mNextPage = INVALID_PAGE;
        // Clamped: with 5 pages, 7 becomes 4 and -3 becomes 0.
        mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        scrollTo(getPageScrollX(mCurrentPage), 0);
        // During a drag the move ends when the finger lifts, not here.
        if (mTouchState == TOUCH_STATE_REST) {
            pageEndMoving();
        }
        notifyPageSwitchListener();
        invalidate();
    }

    protected int getChildWidth(View child) {
        final int width = child.getMeasuredWidth();
        // A page added since the last measure is still 0 wide; it will be one page wide.
        return (width > 0) ? width : getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * The x of the page's left edge in the scrolled content.
     */
    protected int getChildOffset(int index) {
        // Adds each earlier page's width plus spacing: padding 40 each side, pages 1000 wide and
        // spacing 20 give page 2 an offset of 40 + 2 × 1020 = 2080.
        int offset = getRelativeChildOffset(0);
        for (int i = 0; i < index; ++i) {
            offset += getChildWidth(getPageAt(i)) + mPageSpacing;
        }
        return offset;
    }

    /**
     * The x of the page's left edge in the view when the view shows that page: the left padding
     * plus what centres a narrower page.
     */
    protected int getRelativeChildOffset(int index) {
        final int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // A content width of 1000 and an 800-wide page give the left padding + 100.
        return getPaddingLeft() + (contentWidth - getChildWidth(getPageAt(index))) / 2;
    }

    /**
     * As getRelativeChildOffset, for the page as drawn (with its horizontal scale).
     */
    protected int getScaledRelativeChildOffset(int index) {
        final View page = getPageAt(index);
        final int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Rounded to the nearest pixel; a 1000-wide page at scaleX 0.8 draws 800 wide.
        final int scaledWidth = (int) (getChildWidth(page) * page.getScaleX() + 0.5f);
        return getPaddingLeft() + (contentWidth - scaledWidth) / 2;
    }

    /**
     * Where the page starts in the view when it is the page shown; getVisiblePages counts from it.
     */
    protected int getChildStartOffset(int index) {
        return getScaledRelativeChildOffset(index);
    }

    private int getPageScrollX(int page) {
        // In the getChildOffset example, page 2 needs a scroll of 2080 - 40 = 2040.
        return getChildOffset(page) - getRelativeChildOffset(page);
    }

    /**
     * The first and last page to keep loaded around the given page.
     */
    protected int getLowerPage(int page) {
        return Math.max(0, page - 1);
    }

    protected int getUpperPage(int page) {
        // The outer max yields 0 when there are no pages, where the min alone would give -1.
        return Math.max(0, Math.min(page + 1, getPageCount() - 1));
    }

    /**
     * Loads the content of the pages around the given one, getLowerPage(page) to
     * getUpperPage(page). Pages here always hold their content; views that fill pages on demand
     * override this.
     */
    protected void loadAssociatedPages(int page) {
    }

    /**
     * Runs (posted) after pages were added or removed: keeps the current page in range, puts an
     * idle view back on it and reloads the pages around it, at once when immediate, else when
     * the scroll under way ends.
     */
    void invalidatePages(boolean immediate) {
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Added or removed pages need their transforms redone at the next draw, even though the
        // centre is the same.
        mForceScreenScrolled = true;
        // Removing pages can leave the index past the end: current 4 with 3 pages left becomes 2.
        if (mCurrentPage > count - 1 || mCurrentPage < 0) {
            mCurrentPage = Math.max(0, Math.min(mCurrentPage, count - 1));
        }
        // Does nothing while a snap or drag is in progress; the scroll stays where the motion
        // takes it.
        updateLayout();
        // While pages move and immediate is false, the load waits for computeScrollHelper to see
        // the snap end.
        if (immediate || !mIsPageMoving) {
            loadAssociatedPages(mCurrentPage);
        } else {
            mLoadPagesPending = true;
        }
        notifyPageSwitchListener();
        invalidate();
    }

    /**
     * Puts the scroll back on the current page when nothing moves the pages, e.g. after the page
     * width changed (posted by onSizeChanged) or a saved page was restored.
     */
    void updateLayout() {
        final int count = getPageCount();
        // A motion in progress owns the scroll, so the scroll is not pulled back onto a page
        // mid-move.
        if (count == 0 || !mScroller.isFinished() || mNextPage != INVALID_PAGE
                || mTouchState != TOUCH_STATE_REST) {
            return;
        }
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, count - 1));
        // Recomputed because the page count or width may have changed since the last layout.
        mMaxScrollX = getPageScrollX(count - 1);
        scrollTo(getPageScrollX(mCurrentPage), 0);
        mForceScreenScrolled = true;
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Pages added later get the listener stored by setOnLongClickListener.
        if (mLongClickListener != null) {
            child.setOnLongClickListener(mLongClickListener);
        }
        postPagesChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        postPagesChanged();
    }

    private void postPagesChanged() {
        // Removing before posting merges a burst of adds or removes into a single run.
        removeCallbacks(mPagesChangedRunnable);
        post(mPagesChangedRunnable);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Not passed to super, so only the pages, not the pager, get this listener.
        mLongClickListener = l;
        final int count = getPageCount();
        for (int i = 0; i < count; i++) {
            getPageAt(i).setOnLongClickListener(l);
        }
    }

    // ---- page change notices

    /**
     * Tells onPageChanged about the page now current or being scrolled to, once per change.
     */
    protected void notifyPageSwitchListener() {
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The target of a running snap counts, so listeners hear of the new page when the snap
        // starts.
        int page = getNextPage();
        // The wrapped targets of a cycling snap stand for the page at the other end.
        if (page < 0) {
            page = mCycleScreen ? count - 1 : 0;
        } else if (page >= count) {
            page = mCycleScreen ? 0 : count - 1;
        }
        // The count is compared too, so adding a page sends a notice even when the page number
        // stays the same.
        if (page != mNotifiedPage || count != mNotifiedCount) {
            final int oldPage = mNotifiedPage;
            mNotifiedPage = page;
            mNotifiedCount = count;
            onPageChanged(oldPage, page, count);
        }
    }

    /**
     * The page shown changed from oldPage (-2 at first) to newPage, of pageCount pages.
     */
    protected void onPageChanged(int oldPage, int newPage, int pageCount) {
        Logger.debug(TAG, "onPageChanged " + oldPage + " -> " + newPage + " of " + pageCount);
    }

    protected String getCurrentPageDescription() {
        final int page = getNextPage();
        // One-based for display: page 0 of 5 passes 1 and 5 to the format.
        return getContext().getString(R.string.default_scroll_format, page + 1, getPageCount());
    }

    protected void pageBeginMoving() {
        // The guard makes the hooks fire once per move, however often a drag and a snap call this.
        if (!mIsPageMoving) {
            mIsPageMoving = true;
            onPageBeginMoving();
        }
    }

    protected void pageEndMoving() {
        if (mIsPageMoving) {
            mIsPageMoving = false;
            onPageEndMoving();
        }
    }

    /** The pages start moving: a drag or a snap began. */
    protected void onPageBeginMoving() {
    }

    /** The pages came to rest on a page. */
    protected void onPageEndMoving() {
    }

    // ---- measure, layout, draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the size the parent offers, whatever the measure mode.
        setMeasuredDimension(widthSize, heightSize);
        // Before the data is ready, children stay unmeasured at width 0, and getChildWidth's
        // fallback covers them.
        if (!mIsDataReady) {
            return;
        }

        // Every page is the view's width, less the padding.
        final int pageWidth = Math.max(0, widthSize - getPaddingLeft() - getPaddingRight());
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Heights follow each child's layout params within the vertical padding; widths are
            // forced exact.
            final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!mIsDataReady) {
            return;
        }
        final int count = getPageCount();
        int childLeft = (count > 0) ? getRelativeChildOffset(0) : 0;
        for (int i = 0; i < count; i++) {
            final View child = getPageAt(i);
            final int childWidth = getChildWidth(child);
            final int childTop = getPaddingTop();
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
            childLeft += childWidth + mPageSpacing;
        }
        // Right scroll limit: the scroll x of the last page.
        mMaxScrollX = (count > 0) ? getPageScrollX(count - 1) : 0;

        // The first layout with pages puts the scroll on mCurrentPage, which may have been set
        // before any page had a position. The flag clears even if updateLayout returns early
        // during a motion.
        if (mFirstLayout && count > 0) {
            mFirstLayout = false;
            updateLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldw of 0 is the first sizing, which onLayout's first-layout step covers. A real
        // width change posts an update that runs after this pass has placed the pages at the new
        // width.
        if (oldw != 0 && oldw != w) {
            removeCallbacks(mUpdateLayoutRunnable);
            post(mUpdateLayoutRunnable);
        }
    }

    /**
     * Called when the screen centre moved, with the centre in scrolled coordinates; subclasses
     * transform the pages here.
     */
    protected void screenScrolled(int screenCenter) {
    }

    private void updateScreenCenter() {
        // With a width of 1000 and an mOverScrollX of -61, the centre is 439.
        final int screenCenter = mOverScrollX + getMeasuredWidth() / 2;
        if (screenCenter != mLastScreenCenter || mForceScreenScrolled) {
            mForceScreenScrolled = false;
            screenScrolled(screenCenter);
            mLastScreenCenter = screenCenter;
        }
    }

    /**
     * How far the page is from the screen centre, in pages: 0 centred, -1 or 1 a page away.
     */
    protected float getScrollProgress(int screenCenter, View v, int page) {
        final int halfScreenSize = getMeasuredWidth() / 2;
        final int totalDistance = getChildWidth(v) + mPageSpacing;
        // Width 1000, pages 1000 wide, no spacing: page 1 scrolls to 1000, so a centre of 1750
        // gives delta 1750 - 1500 = 250 and progress 0.25. Anything past a page is clamped to ±1.
        final int delta = screenCenter - (getPageScrollX(page) + halfScreenSize);
        final float progress = delta / (totalDistance * 1.0f);
        return Math.max(Math.min(progress, 1.0f), -1.0f);
    }

    /**
     * Puts the first and last page that show at the current scroll in range[0] and range[1],
     * or -1 in both when there are no pages.
     */
    protected void getVisiblePages(int[] range) {
        final int count = getPageCount();
        if (count == 0) {
            range[0] = -1;
            range[1] = -1;
            return;
        }
        final int scrollX = getScrollX();
        final int width = getMeasuredWidth();
        int leftPage = 0;
        int right = getChildStartOffset(0) + getChildWidth(getPageAt(0));
        // Skips pages whose right edge is at or left of the scroll. With 1000-wide pages, no
        // spacing and start offset 0, a scrollX of 1500 stops at page 1, whose right edge is 2000.
        while (right <= scrollX && leftPage < count - 1) {
            leftPage++;
            right += getChildWidth(getPageAt(leftPage)) + mPageSpacing;
        }
        int rightPage = leftPage;
        // Adds pages whose left part is still inside the view: 2000 < 2500 takes page 2, then 3000
        // ends the loop, giving [1, 2]. A scrollX of 1000 gives [1, 1].
        while (right < scrollX + width && rightPage < count - 1) {
            rightPage++;
            right += getChildWidth(getPageAt(rightPage)) + mPageSpacing;
        }
        range[0] = leftPage;
        range[1] = rightPage;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs before the early returns, so screenScrolled sees every scroll.
        updateScreenCenter();

        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        getVisiblePages(mVisiblePagesRange);
        final int leftPage = mVisiblePagesRange[0];
        final int rightPage = mVisiblePagesRange[1];
        if (leftPage == -1 || rightPage == -1) {
            return;
        }
        final long drawingTime = getDrawingTime();
        canvas.save();
        // Children draw nothing outside the view's visible window.
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(),
                getScrollY() + getBottom() - getTop());
        // Drawn from last to first, so where pages overlap the lower-numbered page is on top.
        for (int i = count - 1; i >= 0; i--) {
            if (mForceDrawAllChildren || (i >= leftPage && i <= rightPage)) {
                drawChild(canvas, getPageAt(i), drawingTime);
            }
        }
        canvas.restore();
        mForceDrawAllChildren = false;
    }

    // ---- scrolling

    @Override
    public void scrollBy(int x, int y) {
        // From the scroll asked for, so a damped overscroll keeps following the finger.
        scrollTo(mUnboundedScrollX + x, getScrollY() + y);
    }

    @Override
    public void computeScroll() {
        computeScrollHelper();
        updateScreenCenter();
    }

    /**
     * Moves the scroll one frame on; when the scroller has finished, the page scrolled to becomes
     * the current page. Returns whether anything happened.
     */
    protected boolean computeScrollHelper() {
        if (mScroller.computeScrollOffset()) {
            // At an end, dampedOverScroll holds getScrollX at the limit while the asked-for scroll
            // differs. The third check keeps scrollTo running there.
            if (getScrollX() != mScroller.getCurrX() || getScrollY() != mScroller.getCurrY()
                    || mUnboundedScrollX != mScroller.getCurrX()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            // Invalidating schedules the next frame, which calls computeScroll again.
            invalidate();
            return true;
        } else if (mNextPage != INVALID_PAGE) {
            mCurrentPage = Math.max(0, Math.min(mNextPage, getPageCount() - 1));
            mNextPage = INVALID_PAGE;
            notifyPageSwitchListener();
            if (mLoadPagesPending) {
                loadAssociatedPages(mCurrentPage);
                mLoadPagesPending = false;
            }
            // If a new drag has started, the move continues and ends with that drag.
            if (mTouchState == TOUCH_STATE_REST) {
                pageEndMoving();
            }
            return true;
        }
        return false;
    }

    /**
     * Called with how far the scroll went past an end (negative before the first page); shows it
     * damped.
     */
    protected void overScroll(float amount) {
        dampedOverScroll(amount);
    }

    /**
     * Keeps the scroll at the end it passed and records the damped overscroll in mOverScrollX,
     * which the page transforms (screenScrolled) show.
     */
    protected void dampedOverScroll(float amount) {
        final int screenSize = getMeasuredWidth();
        // With an unmeasured width or a zero amount, mOverScrollX stays as it was.
        if (screenSize == 0 || amount == 0) {
            return;
        }
        // Width 1000, amount 250: f = 0.25, eased to 1 - 0.75² = 0.4375, giving round(0.14 ×
        // 0.4375 × 1000) = 61 pixels. A pull of a full width or more shows 140.
        float f = Math.min(Math.abs(amount) / screenSize, 1f);
        // Eases out: the further the pull, the less each pixel adds.
        f = 1f - (1f - f) * (1f - f);
        final int overScrollAmount = Math.round(OVERSCROLL_DAMP_FACTOR * f * screenSize);
        if (amount < 0) {
            mOverScrollX = -overScrollAmount;
            // super.scrollTo skips the subclass's scrollTo and pins the real scroll at the end,
            // leaving the stretch to mOverScrollX.
            super.scrollTo(0, getScrollY());
        } else {
            mOverScrollX = mMaxScrollX + overScrollAmount;
            super.scrollTo(mMaxScrollX, getScrollY());
        }
        invalidate();
    }

    /**
     * Shapes the snap distance so that short snaps don't end too abruptly.
     */
    protected float snapDistanceFactor(float f) {
        // Maps 0..1 to about -0.233..0.233 through sin((f - 0.5) × 0.15π), which is 0 at the
        // midpoint.
        f -= 0.5f;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    public void snapToPage(int whichPage) {
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    protected void snapToPage(int whichPage, int duration) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        // Measured from the unbounded scroll, so a snap out of an overscroll covers the whole
        // pull.
        final int delta = getPageScrollX(whichPage) - mUnboundedScrollX;
        snapToPage(whichPage, delta, duration);
    }

    /**
     * Scrolls by delta in duration ms (0: one ms per pixel) towards whichPage, which becomes
     * current when the scroll ends.
     */
    protected void snapToPage(int whichPage, int delta, int duration) {
        // Set first, so getNextPage and notifyPageSwitchListener below already see the target.
        mNextPage = whichPage;
        final View focusedChild = getFocusedChild();
        // Focus is dropped only when it sits in the page being left.
        if (focusedChild != null && whichPage != mCurrentPage
                && focusedChild == getPageAt(mCurrentPage)) {
            focusedChild.clearFocus();
        }

        pageBeginMoving();
        awakenScrollBars(duration);
        // A duration of 0 means one millisecond per pixel: a 300-pixel snap takes 300 ms.
        if (duration == 0) {
            duration = Math.abs(delta);
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(mUnboundedScrollX, 0, delta, 0, duration);

        if (mLoadPagesImmediately) {
            loadAssociatedPages(Math.max(0, Math.min(whichPage, getPageCount() - 1)));
        } else {
            mLoadPagesPending = true;
        }
        notifyPageSwitchListener();
        invalidate();
    }

    /**
     * Snaps after a fling: the faster the fling, the shorter the snap.
     */
    protected void snapToPageWithVelocity(int whichPage, int velocity) {
        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
        final int halfScreenSize = getMeasuredWidth() / 2;
        final int delta = getPageScrollX(whichPage) - mUnboundedScrollX;
        if (Math.abs(velocity) < mMinSnapVelocity) {
            snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
            return;
        }
        // Trace: width 1080 (half 540) and delta 540 give ratio 0.5, factor 0 and distance 540. At
        // 3000 px/s that is 4 × round(180) = 720 ms, under the 750 cap; at 6000 px/s it is 360 ms.
        final float distanceRatio = Math.min(1f, Math.abs(delta) / (2f * halfScreenSize));
        final float distance = halfScreenSize + halfScreenSize * snapDistanceFactor(distanceRatio);
        int duration = 4 * Math.round(1000 * Math.abs(distance / Math.abs(velocity)));
        duration = Math.min(duration, MAX_PAGE_SNAP_DURATION);
        snapToPage(whichPage, delta, duration);
    }

    /**
     * Snaps to the page nearest to the scroll; when cycling, past an end by more than half a page,
     * to the wrapped target (-1 or the page count).
     */
    private void snapToDestination() {
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Cycling needs more than half a page beyond an end; less than that falls to the
        // nearest-page search.
        final int halfWidth = getMeasuredWidth() / 2;
        int whichPage;
        if (canCycle() && mUnboundedScrollX < -halfWidth) {
            whichPage = -1;
        } else if (canCycle() && mUnboundedScrollX > mMaxScrollX + halfWidth) {
            whichPage = count;
        } else {
            whichPage = 0;
            // Nearest page by scroll distance, ties going to the lower index: pages at 0, 1000 and
            // 2000 with a scroll of 1450 give distances 1450, 450 and 550, so page 1.
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                final int distance = Math.abs(getPageScrollX(i) - mUnboundedScrollX);
                if (distance < best) {
                    best = distance;
                    whichPage = i;
                }
            }
        }
        snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
    }

    private boolean canCycle() {
        // A single page never cycles.
        return mCycleScreen && getPageCount() > 1;
    }

    /**
     * Pages to the previous page; when cycling, from the first to the last.
     */
    public void scrollLeft() {
        // Counts from a running snap's target, so pressing during a snap steps once more: while
        // snapping from 2 to 3, scrollRight targets 4.
        final int page = (mScroller.isFinished() ? mCurrentPage : mNextPage) - 1;
        if (page >= 0 || (page == -1 && canCycle())) {
            snapToPage(page);
        }
    }

    /**
     * Pages to the next page; when cycling, from the last to the first.
     */
    public void scrollRight() {
        final int count = getPageCount();
        final int page = (mScroller.isFinished() ? mCurrentPage : mNextPage) + 1;
        if (page < count || (page == count && canCycle())) {
            snapToPage(page);
        }
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the tracker, intercepted or not, so the release velocity covers the
        // whole gesture.
        acquireVelocityTrackerAndAddMovement(ev);
        if (getPageCount() <= 0) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getActionMasked();
        // Once dragging, moves are claimed without further checks.
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_SCROLLING) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId != INVALID_POINTER) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN: {
                startMotion(ev);
                // A touch that catches a snap near its end lets it end; otherwise it takes over.
                final int xDist = Math.abs(mScroller.getFinalX() - mScroller.getCurrX());
                // A snap within the touch slop of its end counts as stopped.
                if (mScroller.isFinished() || xDist < mTouchSlop) {
                    mTouchState = TOUCH_STATE_REST;
                } else {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel seen here ends the gesture, and state and tracker reset for the
                // next one.
                mTouchState = TOUCH_STATE_REST;
                mActivePointerId = INVALID_POINTER;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                releaseVelocityTracker();
                break;
        }
        // Returning true takes the gesture from the child pages; onTouchEvent gets the rest.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getPageCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        acquireVelocityTrackerAndAddMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                startMotion(ev);
                // Only when onInterceptTouchEvent found a snap far from its end; otherwise
                // determineScrollingStart starts the drag.
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    pageBeginMoving();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    if (pointerIndex < 0) {
                        break;
                    }
                    final float x = ev.getX(pointerIndex);
                    // The carried remainder lets sub-pixel moves add up: from 100, a move to 97.6
                    // scrolls 2 and keeps 0.4, then 96.9 gives 1.1, scrolling 1 and keeping 0.1.
                    final float deltaX = mLastMotionX + mLastMotionXRemainder - x;
                    mTotalMotionX += Math.abs(deltaX);
                    // Under a pixel, mLastMotionX is not advanced, so the next delta includes this
                    // one.
                    if (Math.abs(deltaX) >= 1.0f) {
                        scrollBy((int) deltaX, 0);
                        mLastMotionX = x;
                        mLastMotionXRemainder = deltaX - (int) deltaX;
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    determineScrollingStart(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Falls back to index 0 when the active pointer is not in this event.
                    final int pointerIndex = Math.max(0, ev.findPointerIndex(mActivePointerId));
                    final float x = ev.getX(pointerIndex);
                    // Pixels per second, capped at the system maximum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final int velocityX = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    final int deltaX = (int) (x - mDownMotionX);
                    final View current = getPageAt(Math.max(0, Math.min(mCurrentPage, getPageCount() - 1)));
                    // A 1000-wide page needs more than 400 pixels from the down point for a slow
                    // release to turn the page.
                    final boolean isSignificantMove = Math.abs(deltaX)
                            > getChildWidth(current) * SIGNIFICANT_MOVE_THRESHOLD;
                    mTotalMotionX += Math.abs(mLastMotionX + mLastMotionXRemainder - x);
                    final boolean isFling = mTotalMotionX > mMinFlingDistance
                            && Math.abs(velocityX) > mFlingThresholdVelocity;

                    // A positive delta or velocity means the finger went right, towards the
                    // previous page. A fling decides by velocity alone, so a quick flick back
                    // reverses a long drag; otherwise distance decides. With neither, or at an end
                    // without cycling, the pager snaps to the nearest page.
                    if (((isSignificantMove && deltaX > 0 && !isFling) || (isFling && velocityX > 0))
                            && (mCurrentPage > 0 || canCycle())) {
                        snapToPageWithVelocity(mCurrentPage - 1, velocityX);
                    } else if (((isSignificantMove && deltaX < 0 && !isFling) || (isFling && velocityX < 0))
                            && (mCurrentPage < getPageCount() - 1 || canCycle())) {
                        snapToPageWithVelocity(mCurrentPage + 1, velocityX);
                    } else {
                        snapToDestination();
                    }
                }
                // Runs on every up, even if no drag started, to release the tracker and reset the
                // pointer.
                endMotion();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    snapToDestination();
                }
                endMotion();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return true;
    }

    private void startMotion(MotionEvent ev) {
        final float x = ev.getX();
        mDownMotionX = x;
        mLastMotionX = x;
        mLastMotionY = ev.getY();
        mLastMotionXRemainder = 0;
        mTotalMotionX = 0;
        // The first pointer of the down event becomes the one the drag follows.
        mActivePointerId = ev.getPointerId(0);
    }

    private void endMotion() {
        mTouchState = TOUCH_STATE_REST;
        mActivePointerId = INVALID_POINTER;
        releaseVelocityTracker();
    }

    /**
     * Starts a page drag once the finger moved sideways past the touch slop, more than up or down.
     */
    private void determineScrollingStart(MotionEvent ev) {
        final int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex < 0) {
            return;
        }
        final float x = ev.getX(pointerIndex);
        final float y = ev.getY(pointerIndex);
        // mLastMotionX stays at the down point until a drag starts, so xDiff is the total sideways
        // travel. With a slop of 16, moving 20 across and 5 down starts a drag; 20 across and 25
        // down does not.
        final int xDiff = (int) Math.abs(x - mLastMotionX);
        final int yDiff = (int) Math.abs(y - mLastMotionY);
        if (xDiff > mTouchSlop && xDiff > yDiff) {
            mTouchState = TOUCH_STATE_SCROLLING;
            mTotalMotionX += Math.abs(mLastMotionX - x);
            mLastMotionX = x;
            mLastMotionXRemainder = 0;
            pageBeginMoving();
            final View page = getPageAt(mCurrentPage);
            if (page != null) {
                // Stops a long press on the page from firing once the drag has begun.
                page.cancelLongPress();
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == mActivePointerId) {
            // The other finger takes over.
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            mLastMotionX = ev.getX(newPointerIndex);
            mDownMotionX = mLastMotionX;
            mLastMotionY = ev.getY(newPointerIndex);
            mLastMotionXRemainder = 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            // Obtained on the first event of a gesture and recycled at its end.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---- saved state

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the current page is saved; the target of a snap in progress is not.
        state.currentPage = mCurrentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // -1 is SavedState's value for no page; a restored page is not range-checked here.
        if (savedState.currentPage != -1) {
            mCurrentPage = savedState.currentPage;
            // Posted, and merged with any pending size update, because the pages may not be laid
            // out yet.
            removeCallbacks(mUpdateLayoutRunnable);
            post(mUpdateLayoutRunnable);
        }
    }

    static class SavedState extends View.BaseSavedState {
        int currentPage = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Read in the same order writeToParcel writes, after the superclass state.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
}
