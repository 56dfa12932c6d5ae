/*
 * Pages scroll horizontally and, when the screen-cycle preference is on, wrap around: scrolling
 * before the first page shows the last one, and scrolling past the last shows the first. The
 * indices -1 and getChildCount() act as virtual pages. calculateDeltaX turns them into scroll
 * distances, snapToPage starts the scroller toward them, and computeScrollHelper maps them back to
 * a real page through wrapPageAndSet once the scroll ends. getVisiblePages picks the two edge
 * pages and dispatchDraw draws them, shifting a wrapped page by the width of all pages. The page
 * width used for that shift is taken at the first layout.
 */
package com.torredex.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.android.launcher2.DragView;
import com.android.launcher2.PagedView;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public abstract class CyclePagedView extends PagedView {
	
	
	/**
	 * Width of one page, read once at the first layout. Wrapped pages are shifted by
	 * getChildCount() times this value, so it stays 0 until that layout has run.
	 */
	private int pageWidth = 0;
	/**
	 * Stays set until onLayout has read pageWidth, so later layouts keep the first width.
	 */
	private boolean pendingWidthInit = true;
	
	/**
	 * When true, setDragViewColorAtScroll tints the drag view with hoverTintColor.
	 */
	protected boolean tintOnScroll = false;
	
	protected int hoverTintColor = 0 ;
	
	
	public CyclePagedView(final Context context) {
        this(context, null);
    }


    public CyclePagedView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0 /* defStyle */);
    }


    public CyclePagedView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Cycle mode is read from preferences at construction; setCycleScreen can change it later.
        initCycleState();        
        Logger.debug("BGPagedView", "BGPagedView 0000 cycleScreen="+mCycleScreen);
    }
    
    
    /**
     * Draws the right end of the visible range, clipped to the viewport. When it is page 0 and the
     * scroll is past mMaxScrollX, the page is shifted right by all pages. With 3 pages of 1080 px
     * it moves 3240 px, from 0 to just after page 2 at 2160. Nothing is drawn when both ends are
     * the same page, so a single visible page is not drawn twice.
     */
    private void drawCycleSwapPage(Canvas canvas, int screen, int otherScreen, long drawingTime) {
    	if (screen == otherScreen) {
    		return;
    	}
    	canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(), getScrollY()
                + getBottom() - getTop());
        
        final View otherChild = getPageAt(otherScreen);
        // past the last page the first page is drawn again behind it
        if (!LauncherPreferences.isMainMenuTransitionAnimation(getContext()) && (otherScreen == 0 && mScrollX > mMaxScrollX)) {        	
        	canvas.translate(getChildCount()*pageWidth, 0);
        }

        drawChild(canvas, otherChild, drawingTime);        
        canvas.restore();	
    }
    
    
    /**
     * Draws the left end of the visible range, clipped to the viewport. With 3 pages of 1080 px
     * and a scroll below 0, page 2 is moved 3240 px left, from 2160 to -1080, so it sits just
     * before page 0. A single page is excluded because it is both first and last.
     */
    private void drawCurrentPage(Canvas canvas, int screen, long drawingTime) {
    	canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(), getScrollY()
                + getBottom() - getTop());
        
        final View child = getPageAt(screen);              
         
        int lastScreen = getChildCount()-1;
        
        // before the first page the last page is drawn again in front of it
        if (!LauncherPreferences.isMainMenuTransitionAnimation(getContext()) && getChildCount() != 1  && screen == lastScreen && mScrollX < 0 ) {
	        canvas.translate(-getChildCount()*pageWidth, 0);      
        }
        
        drawChild(canvas, child, drawingTime);
        
        canvas.restore();        
    }
    

	/**
	 * Hook called by computeScrollHelper after a snap finishes, when mScreenChangeMode is 1; it is
	 * empty here.
	 */
	protected void onScreenChanged() {
	}
	
    
    protected void initCycleState() { 
        mCycleScreen = LauncherPreferences.isScreenCycleEnabled(getContext());
        Logger.debug("BGPagedView","pagedview init mIsCyclScreen= " + mCycleScreen+",this="+this);
        // Cycling and overscroll exclude each other, as in setCycleScreen.
        mAllowOverScroll = !isCycleScreen(); 
        hoverTintColor = getResources().getColor(R.color.default_target_hover_tint);
    }
    
    
	/**
	 * Returns how far screen sits from the viewport center, measured in page widths plus spacing.
	 * The sign follows computeScreenDelta, which also places wrapped pages where they are drawn.
	 */
	@Override
	protected float getScrollProgress(final int screenCenter, final View v, final int screen) {
        final int halfScreenSize = getMeasuredWidth() / 2;

        // E.g. delta 540 over 1080 px gives 0.5; the result is clamped to [-1, 1].
        final int distToChangeScreen = getChildWidth(v) + mPageSpacing;                
        Logger.debug("BGPagedView", "page="+screen+",getChildOffset="+this.getChildOffset(screen)+",relativeChildOffset="+this.getRelativeChildOffset(screen));
        int delta = computeScreenDelta(screenCenter, screen, halfScreenSize);
        final float progress = (delta) / (distToChangeScreen * 1.0f);
        Logger.debug("BGPagedView", "getScrollProgress screenCenter="+screenCenter+",scrollProgress="+progress+",totalDis="+distToChangeScreen+",delta="+(delta));
  
        float result = Math.max(Math.min(progress, 1.0f), -1.0f);
        Logger.debug("BGPagedView", "getScrollProgress 222 scrollProgress="+result+",page="+screen);
        return result;
    }
	
    
    /**
     * Below mFlingThresholdVelocity the snap takes a fixed 550 ms. A faster fling takes 4 times
     * the time to cover half a screen plus a share of the other half, scaled by snapDistanceFactor
     * of the distance ratio. E.g. width 1080 and delta 540 give ratio 0.5; if the factor were 0.5,
     * distance is 810 px, and at 2700 px/s the duration is 4 * round(300) = 1200 ms.
     */
    @Override
    protected void snapToPageWithVelocity(final int whichPage, final int velocityX) {
        final int halfScreenSize = getMeasuredWidth() / 2;        
        Logger.debug("BGPagedView", "snapToPageWithVelocity whichPage="+whichPage);
        final int delta = calculateDeltaX(whichPage);        
        Logger.info("BGPagedView", "snapToPage.getChildOffset(): " + getChildOffset(resolvePageIndex(whichPage)));
        Logger.info("BGPagedView", "snapToPageWithVelocity.getRelativeChildOffset(): " + getMeasuredWidth() + ", " + getScaledRelativeChildOffset(resolvePageIndex(whichPage)));
       
        // A slow fling snaps with a fixed duration
        final int snapDuration = 550;
        if (Math.abs(velocityX) < mFlingThresholdVelocity) {
        	snapToPage(whichPage, snapDuration);
        	
        } else {
        	// The snap duration follows the distance to travel and the fling velocity
            final float distanceRatio = Math.min(1f, 1.0f * Math.abs(delta) / (2 * halfScreenSize));
            final float distance = halfScreenSize
                    + halfScreenSize
                    * snapDistanceFactor(distanceRatio);
            final int velocity = Math.abs(velocityX);
            // The divisor is never smaller than mMinSnapVelocity.
            int duration = 4 * Math.round(1000 * Math.abs(distance / Math.max(mMinSnapVelocity, velocity)));
            snapToPage(whichPage, delta, duration);
        }     
        
    }
    
    
	/**
	 * Recomputes the distance from the current unbounded scroll position, so the virtual pages -1
	 * and getChildCount() work here too.
	 */
	@Override
	protected void snapToPage(int whichPage, int duration) {
		Logger.debug("BGPagedView", "snapToPage at MiPageView 2 param");
		snapToPage(whichPage, calculateDeltaX(whichPage), duration);
		
	}
	
	
	/**
	 * Stores whichPage in mNextPage, which computeScrollHelper resolves when the scroller
	 * finishes. whichPage may be a virtual page, so pages are loaded for
	 * resolvePageIndex(whichPage).
	 */
	@Override
	protected void snapToPage(int whichPage, int delta,int duration) {
		mNextPage = whichPage; 
        Logger.debug("BGPagedView", "snapToPage mNextPage="+mNextPage);
        View focusedChild = getFocusedChild();
        // Focus held by the page being left is dropped.
        if (focusedChild != null && whichPage != mCurrentPage && focusedChild == getPageAt(mCurrentPage)) {
            focusedChild.clearFocus();
        }
        
        pageBeginMoving();
        awakenScrollBars(duration);
        // A zero duration becomes one millisecond per pixel, e.g. 1080 ms for a 1080 px move.
        if (duration == 0) {
            duration = Math.abs(delta);
        }
        
        // A running scroll is aborted so the new one starts from mUnboundedScrollX, which may lie
        // outside 0..mMaxScrollX while cycling.
        if (!mScroller.isFinished()) {
        	mScroller.abortAnimation();
        }
        mScroller.startScroll(mUnboundedScrollX, 0, delta, 0, duration);

        if (mLoadPagesImmediately) {
            loadAssociatedPages(resolvePageIndex(whichPage));
        } else {
        	// done once the scroll has finished
        	mLoadPagesPending = true;
        }

        notifyPageSwitchListener();
        invalidate();        
	}
	
	
	/**
	 * Walks the page right edges. leftScreen is the first page whose right edge passes mScrollX,
	 * and rightScreen is the last page that starts left of the viewport's right edge. With 1080 px
	 * pages, no spacing or start offset and mScrollX 1500, the range is [1, 2]. An empty view
	 * gives [-1, -1].
	 */
	@Override
    protected void getVisiblePages(int[] range) {
        final int count = getChildCount();
        if (count > 0) {
            int leftScreen = 0;
            int rightScreen = 0 ;
            int offsetX = getChildWidth(getPageAt(leftScreen)) + getChildStartOffset(leftScreen);
            final int width = getMeasuredWidth();
            

            // Find the first page out of the visible viewport
            Logger.info("BGPagedView", "getVisiblePages x="+offsetX+",mScrollX="+mScrollX, false);
            while (offsetX <= mScrollX && leftScreen < count - 1) {
                leftScreen++;
                offsetX += getChildWidth(getPageAt(leftScreen)) + mPageSpacing;
            }

            rightScreen = leftScreen;
            while (offsetX < mScrollX + width && rightScreen < count - 1) {
            	rightScreen++;
                offsetX += getChildWidth(getPageAt(rightScreen)) + mPageSpacing;
            }
            
			Logger.debug("BGPagedView","getVisiblePages adjust before leftScreen="+leftScreen+","+"rightScreen="+rightScreen);
            // when cycling, the page beyond either edge is the page from the other end
            if (isCycleScreen()) {
				// E.g. at mScrollX -300 the walk gives [0, 0], which becomes [last, 0], so the
				// last page is drawn before page 0.
				if (mScrollX < 0 ) {
					leftScreen = getChildCount()-1;
				}
				if (mScrollX > mMaxScrollX) {
					rightScreen = 0;
				}
			}
			Logger.debug("BGPagedView","getVisiblePages adjust after leftScreen="+leftScreen+","+"rightScreen="+rightScreen);
            range[0] = leftScreen;
            range[1] = rightScreen;
        } else {
            range[0] = -1;
            range[1] = -1;
        }
    }
    

	/**
	 * Distance from screenCenter to the center of screen, taken as its offset minus its relative
	 * offset plus half the width. While cycling, page 0 scrolled past mMaxScrollX is measured as
	 * if placed at mMaxScrollX plus the view width, right after the last page.
	 */
	protected int computeScreenDelta(final int screenCenter,final int screen,final int halfScreenSize){
		
		int delta = screenCenter - (getChildOffset(screen) - getRelativeChildOffset(screen) + halfScreenSize );
        
        if (isCycleScreen() && screen==0 && getScrollX() > mMaxScrollX) {
        	delta = screenCenter -  (mMaxScrollX+getWidth()- getRelativeChildOffset(0) + halfScreenSize);            
        }
        // Before the first page, the last page is measured where drawCurrentPage draws it, shifted
        // left by all pages.
        if (isCycleScreen() && getChildCount() != 1 && screen == getChildCount() - 1 && getScrollX() < 0) {
        	delta = screenCenter - (getChildOffset(screen) - getRelativeChildOffset(screen) - getChildCount()*pageWidth + halfScreenSize);
        }
        return delta;
	}
    
    
	/**
	 * screenScrolled runs only when the scroll center moved or mForceScreenScrolled asks for it,
	 * and the flag is cleared so it fires once. Only the two ends of the visible range are drawn:
	 * drawCurrentPage draws the left end and drawCycleSwapPage the right.
	 */
	@Override
    protected void dispatchDraw(Canvas canvas) {
        final int halfScreenSize = getMeasuredWidth() / 2;
        
        Logger.debug("BGPagedView", "dispatchDraw mScrollX="+getScrollX()+",mOverScrollX="+mOverScrollX);
        // In cycle mode mOverScrollX follows the unbounded scroll x through adjustScrollOverX, so
        // the center keeps moving past either edge.
        final int screenCenter =  halfScreenSize + mOverScrollX;

        Logger.info("BGPagedView", "dispatchDraw mLastScreenCenter="+mLastScreenCenter+",screenCenter="+screenCenter+",mForceScreenScrolled="+mForceScreenScrolled, false);
        if ((screenCenter != mLastScreenCenter ) || mForceScreenScrolled) {            
            mForceScreenScrolled = false;
            screenScrolled(screenCenter);
            mLastScreenCenter = screenCenter;
        }

        // Find out which screens are visible; only those are drawn
        final int pageCount = getChildCount();
        if (pageCount > 0) {
            getVisiblePages(mVisiblePagesRange);
            int leftScreen = mVisiblePagesRange[0];
            int rightScreen = mVisiblePagesRange[1];            
            Logger.debug("BGPagedView", "dispatchDrawXX leftScren="+leftScreen+",rightScreen="+rightScreen);
            
            if (leftScreen != -1 && rightScreen!= -1) {
                final long drawingTime = getDrawingTime();
                drawCurrentPage(canvas,leftScreen,drawingTime);
                drawCycleSwapPage(canvas, leftScreen, rightScreen, drawingTime);                
                mForceDrawAllChildren = false;
            }
        }
    }
    
	
	/**
	 * pageWidth is taken after super.onLayout, and only once.
	 */
	@Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

        if (pendingWidthInit) {
        	pendingWidthInit = false;
			pageWidth = getWidth();
			Logger.debug("BGPagedView", "miInit onLayout mPageWidth="+pageWidth);
		}
    }
    
	
	/**
	 * While cycling, maps a virtual page to a real one: -1 becomes the last page and
	 * getChildCount() becomes 0, e.g. with 4 pages, page 4 gives 0. That page's translationX is
	 * reset to 0 and it is made current. Other values are clamped to 0..getPageCount()-1 without
	 * setting the page; the caller stores the result.
	 */
	protected int wrapPageAndSet(int page) {
		int newPage = 0;
		if (isCycleScreen() && page == -1){
        	newPage = getChildCount()-1;
        	getChildAt(newPage).setTranslationX(0); 
        	setCurrentPage(newPage);			
		}
		else if (isCycleScreen()&& (page == getChildCount())) {
        	newPage = 0;
        	getChildAt(0).setTranslationX(0);
        	setCurrentPage(0);        	
		} else {
		   newPage = Math.max(0, Math.min(page, getPageCount() - 1));
		}        
        
        return newPage;
	}
	
    /**
     * Returns true while there is work. Each scroller step scrolls and redraws, and after the
     * scroller finishes, one more pass settles the pending page. -2 in mNextPage means nothing is
     * pending, and false is returned only when both are done.
     */
    @Override
    protected boolean computeScrollHelper() {
        if (mScroller.computeScrollOffset()) {
            // Don't bother scrolling if the page does not need to be moved
            if (getScrollX() != mScroller.getCurrX()
                    || getScrollY() != mScroller.getCurrY() || mOverScrollX != mScroller.getCurrX()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            }
            Logger.debug("BGPagedView", "computeScroll computeScrollOffset  mScrollx="+mScrollX);
            invalidate();
            
            
            return true;
        } else if (mNextPage != -2) {
            Logger.debug("BGPagedView", "computeScrollHelper mNextPage="+mNextPage);
            // out of the page animation, set current page
            mCurrentPage = wrapPageAndSet(mNextPage);
            
            Logger.debug("BGPagedView", "computeScrollHelper mCurrentPage="+mCurrentPage); 	
            mNextPage = -2;
            notifyPageSwitchListener();
            // Pages deferred by snapToPage are loaded now that the scroll is over.
            if (mLoadPagesPending) {
	            loadAssociatedPages(mCurrentPage);
	            mLoadPagesPending = false;
            }
            
            // pageEndMoving is skipped unless mTouchState is 0.
            if (mTouchState == 0) {
                pageEndMoving();
            }

            final AccessibilityManager accessibilityManager = 
		            			(AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		    if (accessibilityManager.isEnabled()) {            
		        // Notify the user when the page changes
			    AccessibilityEvent ev = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
			    ev.getText().add(getCurrentPageDescription());
			    sendAccessibilityEventUnchecked(ev);
            }
             
            if (mScreenChangeMode == 1) {
            	onScreenChanged();
            }         
            Logger.debug("BGPagedView", "computeScroll INVALID_PAGE   mScrollx="+mScrollX);
            return true;

        } else {
        	Logger.debug("BGPagedView", "computeScroll end   mScrollx="+mScrollX);
            return false;
        }

        
    }
    
    
	/**
	 * Returns the target x minus mUnboundedScrollX. While cycling, virtual page -1 targets one
	 * width before 0, and getChildCount() targets mMaxScrollX plus one width. E.g. with 3 pages of
	 * 1080 px, mMaxScrollX is 2160: from scroll 2160 page 3 gives 1080, and from scroll 0 page -1
	 * gives -1080. Other pages are clamped and use their offset minus relative offset.
	 */
	protected int calculateDeltaX(int whichPage) {
		int computeDeltaX = 0;
        Logger.debug("BGPagedView", "calculateDeltaX whichPage="+whichPage);
		if (isCycleScreen() && (whichPage == -1)) {
        	computeDeltaX = -getMeasuredWidth();        	
        }
        else if (whichPage == getChildCount()) {
        	computeDeltaX = mMaxScrollX+getMeasuredWidth();  
        }
        else {
	        whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1)); 	        
	        int newX = getChildOffset(whichPage)-getRelativeChildOffset(whichPage);	    
	        Logger.info("BGPagedView", "snapToPage.getChildOffset(): " + getChildOffset(whichPage));
	        Logger.info("BGPagedView", "snapToPageWithVelocity.getRelativeChildOffset(): " + getMeasuredWidth() + ", " + getScaledRelativeChildOffset(whichPage));
	        computeDeltaX = newX;
        }
        computeDeltaX = computeDeltaX - mUnboundedScrollX;
        
		return computeDeltaX;        
	}
	

    /**
     * mUnboundedScrollX keeps x even outside 0..mMaxScrollX, and snapToPage and calculateDeltaX
     * start from it. Past either edge, overScroll gets the amount past that edge, but only when
     * overscroll is allowed. Within bounds mOverScrollX is x. mLastScrollTime is in seconds.
     */
    @Override
    public void scrollTo(int x, int y) {
		Logger.debug("BGPagedView", "scrollTo x="+x+",mAllowOverScroll="+mAllowOverScroll);
        

        mUnboundedScrollX = x;

        adjustScrollOverX(x);
        if (x < 0) {
            super.scrollTo(x, y);
            if (mAllowOverScroll) {
            	overScroll(x);
            }
        } else if (x > mMaxScrollX) {
            super.scrollTo(x, y);
            if (mAllowOverScroll) {
                overScroll(x - mMaxScrollX);
            }
        } else {
        	mOverScrollX = x;
            super.scrollTo(x, y);
        } 
        mLastScrollX = x;
        mLastScrollTime = System.nanoTime() / 1E09F;
    }


	protected void setAllowOverScroll(boolean allow){
        mAllowOverScroll = allow;
    }
	
	/**
	 * Overscroll is turned off while cycling and back on otherwise, as in initCycleState.
	 */
	protected void setCycleScreen(boolean isCycleScreen) {
		this.mCycleScreen = isCycleScreen;
		setAllowOverScroll(!isCycleScreen());
	}
	
	protected void setDragViewColorAtScroll(DragView dragView) {
		if (tintOnScroll) {
        	dragView.setColor(hoverTintColor);
        }
	}	
	
	
	/**
	 * Gives the real page for a possibly virtual index. While cycling, -1 maps to the last page,
	 * getChildCount() maps to 0, and other values pass unchanged. Without cycling, any value is
	 * clamped to 0..getPageCount()-1.
	 */
	protected int resolvePageIndex(int whichPage) {
		if (isCycleScreen()) {
			if (-1 == whichPage) {
				whichPage = getChildCount()-1;
			} else if (getChildCount() == whichPage) {
		        whichPage = 0;
		    }
		} else {
			whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
		}
        return whichPage;
	}
	
	
	
	/**
	 * While cycling, mOverScrollX follows x past either edge; otherwise scrollTo sets it only
	 * inside the bounds.
	 */
	protected void adjustScrollOverX(int x) {
		if (isCycleScreen()) {
		   mOverScrollX  = x;	
		   Logger.debug("BGPagedView", "adjustScrollOverX ="+mOverScrollX);
		}
	} 
	
	
	
	
}
