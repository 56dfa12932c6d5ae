/*
 * Horizontal scroll view that moves through the children of its scroll_container a page at a time,
 * perPageCount children per page. A horizontal move longer than a third of the view's width jumps
 * one page forward or back. It then smooth-scrolls so the page's first child lines up with the
 * first child's left margin. Shorter moves scroll normally. On release the view snaps back to the
 * current page unless a jump already happened in that gesture. pageNumber is 1-based, and nextPage
 * and previousPage keep it within 1 to pageCount.
 */
package com.torredex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class PageHorizontalScrollView extends HorizontalScrollView {

    private final String tag = "PageHorizontalScrollView";
    /**
     * 1-based: page 1 starts at child 0.
     */
    private int pageNumber = 1;

    private int pageCount = 1;

    /**
     * Number of children per page. setPerPageCout changes it and recomputes pageCount.
     */
    private int perPageCount=1;

    /**
     * X position at touch down or at the last page jump. Each move is measured from it.
     */
    float lastTouchX=0;

    private ViewGroup scrollContainer;

    private boolean pagingInProgress;

    // whether to scroll to the current page when the touch is released
    private boolean snapOnRelease=true;

    public PageHorizontalScrollView(Context context) {
        super(context);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // scroll_container must exist once inflation finishes, because the page count is computed
        // from its children.
        scrollContainer = (ViewGroup)findViewById(R.id.scroll_container);
        // Rounded up: for example, 10 children at 4 per page give 3 pages, and 8 give 2.
        setPageCount((scrollContainer.getChildCount()+perPageCount-1)/perPageCount);
        Logger.debug(tag, "onFinishInflate__pagecount:"+getPageCount());
    }


    private void scrollToCurrentPage() {
        Logger.debug(tag, "current place::"+ (pageNumber-1)* perPageCount);
        // First child of the current page. For example, page 3 with 4 per page is child 8.
        View targetView = scrollContainer.getChildAt((pageNumber-1)* perPageCount);
        if (targetView != null) {
            // Subtracting the first child's left margin leaves the target inset by that margin
            // rather than flush with the edge. The first child's layout params must be
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)scrollContainer.getChildAt(0).getLayoutParams();
            smoothScrollTo((int)targetView.getX()-params.leftMargin, (int)targetView.getY());
        }
    }


    /**
     * Moves to the next page, if there is one.
     */
    public void nextPage() {
        if (pageNumber < pageCount) {
            setPageNumber(pageNumber+1);
            scrollToCurrentPage();
        }
    }

    public void previousPage() {
        // No change on page 1.
        if (pageNumber > 1) {
            setPageNumber(pageNumber-1);
            scrollToCurrentPage();
        }
    }

    /**
     * No range check and no scroll here; nextPage and previousPage scroll afterwards.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        Logger.debug(tag, "pageNumber=="+pageNumber+"__pageCount::"+pageCount+"__count::"+((ViewGroup) this.getChildAt(0)).getChildCount());
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        Logger.debug(tag, "computeScrollA scrollX="+mScrollX);
    }

    /**
     * count must be positive, and onFinishInflate must already have set scrollContainer. The page
     * count rounds up as in onFinishInflate.
     */
    public void setPerPageCout(int count) {
        perPageCount = count;
        setPageCount((scrollContainer.getChildCount()+count-1)/count);
    }

    public int getPerPageCout() {
        return perPageCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        if (!pagingInProgress)
            handleTouch(event);
        return true;
    }

    public void handleTouch(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // A positive difference means the finger moved left, which goes to the next page.
                float xDiff = (lastTouchX - currentX);
                if (isSwipeFarEnough(((int)xDiff))) {
                    //start to page
                    pagingInProgress=true;
                    Logger.debug(tag, "begin page...");
                    // Moving the anchor means another third of the width is needed in the same
                    // gesture for a further jump.
                    lastTouchX = currentX;
                    pagingInProgress=false;
                    if (xDiff > 0) {
                        if (pageNumber < pageCount) {
                            nextPage();
                            // A jump already scrolled the view, so the release must not snap
                            // again.
                            snapOnRelease=false;
                        }
                    }
                    else {
                        if (pageNumber > 1) {
                            previousPage();
                            snapOnRelease=false;
                        }
                    }
                    Logger.debug(tag, "end page...");
                } else {
                    Logger.debug(tag, "onTouchEvent.............");
                    // Short moves go to HorizontalScrollView for normal scrolling.
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a drag with no jump, the view returns to the current page. The flag is
                // then re-armed for the next gesture.
                if (snapOnRelease)
                    scrollToCurrentPage();
                snapOnRelease=true;
                break;
        }
    }


    /**
     *
     * @param deltaX the distance moved just now
     * @return whether the move distance is enough to page left or right
     */
    public boolean isSwipeFarEnough(int deltaX) {
        int viewWidth = getWidth();
        Logger.debug(tag, "deltaY:: "+deltaX+"__viewWidth::"+viewWidth);
        // For example, a view 1080 wide needs a move of more than 360 pixels. Integer division
        // rounds the third down.
        return Math.abs(deltaX) > viewWidth / 3;
    }
}
