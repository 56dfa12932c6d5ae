/*
 * Abstract paged app menu for the launcher. It holds the launcher and model passed to setup, maps
 * page numbers to child views in reverse order, and, when the transition preference is on, scales,
 * fades, shifts or tilts each page as the pages scroll. Background load tasks collect in
 * pendingLoadTasks. Cancelling them marks their pages dirty so they load again; reset,
 * refreshPages, releaseResources, detaching from the window and showing the panel from the
 * workspace all cancel them. Drop callbacks end the launcher's drag mode. Page indicator and
 * package updates are posted to the view's queue as small tasks that call back into it.
 */
package com.torredex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.launcher2.AnimationHost;
import com.android.launcher2.CellLayout;
import com.android.launcher2.DragControllerBase;
import com.android.launcher2.DragObject;
import com.android.launcher2.DragSource;
import com.android.launcher2.DraggablePagedView;
import com.android.launcher2.DropTargetView;
import com.android.launcher2.IconPressListener;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.KeyEventHandler;
import com.android.launcher2.Launcher;
import com.android.launcher2.LauncherApplication;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.Workspace;

import com.torredex.popup.PopupMenu;
import com.common.LauncherHelper;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BGMainMenuPagedView extends DraggablePagedView implements
        View.OnClickListener, View.OnKeyListener, DragSource, AnimationHost,
        IconPressListener, PagedViewHost {
	
    /**
     * Multiplied by the display density to set each page's camera distance, so the Y rotation at
     * the edges has the same perspective on any screen density.
     */
    protected static float cameraDistanceFactor = 6500f;

    /**
     * Smallest scale of a page scrolling away to the left. applyScrollEffects blends from 1 toward
     * this value by the interpolated scroll progress.
     */
    protected static float minPageScale = 0.74f;

    /**
     * Fraction of the width where the first page pivots when tilted past the start. The last page
     * uses 1 minus this, which mirrors the pivot.
     */
    protected static float borderPivotRatio = 0.65f;

    /**
     * Degrees of Y rotation per unit of scroll progress, for the first or last page pulled past
     * the end when pages do not cycle.
     */
    protected static float borderRotation = 22f;

    protected Launcher launcher;
    protected int appIconSize;
    protected LauncherModel launcherModel;

    protected PagedViewIcon activeIcon;
    protected PageIndicator pageIndicator;

    protected int cellWidth;
    protected int cellHeight;
    protected boolean draggingEnabled;
    protected int pageContentWidth;
    protected int maxWidthOverride;
    protected int maxHeightOverride;

    protected int appsPageCount;
    protected int lastPage;
    /**
     * Reset to -1 each time page movement ends in onPageEndMoving.
     */
    protected int pendingPage = -1;

    /**
     * Read and written only through getDisplayMode and setDisplayMode here.
     */
    protected int displayMode = 1;

    /* interpolator */
    DecayInterpolator overshootInterpolator = new DecayInterpolator(0.5f);

    /**
     * Gives the alpha of pages lying left of the screen center.
     */
    protected AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(0.9f);

    protected DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(4);

    /**
     * Starts unbounded. updateGridLimits narrows it from the model's cell counts on large screens
     * and from maxWidthOverride.
     */
    int maxWidth = Integer.MAX_VALUE;

    /**
     * Starts unbounded and is narrowed in updateGridLimits the same way as maxWidth, with the cell
     * counts swapped.
     */
    int maxHeight = Integer.MAX_VALUE;

    protected final LayoutInflater inflater;

    protected final PackageManager packageManager;

    /**
     * Created in the constructor and given the content size in updateGridLimits.
     */
    protected BGCellLayout spacingLayout;

    /**
     * Holds BackgroundLoadTask objects. When a task is cancelled, its taskId is the page index
     * marked dirty.
     */
    ArrayList pendingLoadTasks;
    PopupMenu menu;

    /**
     * Turns off the children drawing cache. Above API 15, it also marks the view important for
     * accessibility when that was left at auto, so page descriptions from
     * getCurrentPageDescription can be reported.
     */
    public BGMainMenuPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
        pendingLoadTasks = new ArrayList();
        appIconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        spacingLayout = new BGCellLayout(getContext());

        childrenCacheEnabled = false;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        }
    }

    // Border handling used while the pages scroll in a cycle.
    private float applyScrollTransform(int i, View child, float scale, float translate, float alpha) {

        final float transformPivotX;
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // Scrolled before the start: the last page shows at full size and opacity, shifted left by
        // childCount widths so it sits ahead of page 0. For example, 5 pages 1080 wide give -5400.
        if (i==getChildCount()-1&&mScrollX < 0) {
            scale = alpha = 1;
            Logger.debug("BGMainMenuPagedView", "screenScrolled scale="+scale+",alpha="+alpha);
            translate = -getChildCount() * childWidth;
            Logger.debug("BGMainMenuPagedView", "to right screenScrolled translationX=" + translate);
        }

        // Scrolled past the end: the first page moves to just after the last one, plus the
        // overscroll distance. For example, 5 pages of 1080 with 200 px past mMaxScrollX give
        // 4*1080+200 = 4520.
        if (i==0&&mScrollX > mMaxScrollX) {
            translate = (getChildCount() - 1) * childWidth
                    + (mScrollX - mMaxScrollX);
            Logger.debug("BGMainMenuPagedView", "to left screenScrolled translationX=" + translate);
        }

        // The pivot is centered and rotation cleared, so in cycle mode only translation, scale and
        // alpha change a page.
        transformPivotX = Float.valueOf(childWidth) / 2;
        child.setPivotY(childHeight / 2.0f);
        child.setPivotX(transformPivotX);
        child.setRotationY(0f);

        Logger.debug("BGMainMenuPagedView", "translatePagedAtBorder screenScrolled translationX=" + translate + ",mScrollX=" + mScrollX + ",screen i=" + i+",alpha="+alpha+",visibility="+child.getVisibility());

        child.setTranslationX(translate);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(alpha);

        // Returned so the caller can hide the page when the alpha is 0.
        return alpha;
    }

    /**
     * For each page, gets its scroll progress from screenCenter and derives scale, translation and
     * alpha from it. Only negative progress shrinks and shifts a page.
     */
    private void applyScrollEffects(int screenCenter) {

        for (int i = 0; i < getChildCount(); i++) {
            View v = getPageAt(i);
            if (v != null) {
                float scrollProgress = getScrollProgress(screenCenter, v, i);
                float alphaInterpolation;
                // Positive progress clamps to 0 and leaves scale 1 and translation 0.
                float clampedAlpha = Math.abs(Math.min(scrollProgress, 0));
                alphaInterpolation = overshootInterpolator
                        .getInterpolation(clampedAlpha);
                // Scale runs from 1 at progress 0 down to minPageScale when the interpolated value
                // reaches 1.
                float scale = 1 - alphaInterpolation + alphaInterpolation
                        * minPageScale;
                // Shifts pages further left as progress falls. For example, width 1080 at progress
                // -0.5 gives -540.
                float translate = v.getMeasuredWidth() * Math.min(0, scrollProgress);
                
                Logger.debug("BGMainMenuPagedView", "wjx screenScrolled i="+i+", transX="+translate+",mScrollX="+mScrollX+",v="+v);
                Logger.debug("BGMainMenuPagedView", "wjx screenScrolled mDensity="+density+", v.getMeasuredWidth()="+v.getMeasuredWidth());
                float alpha;
                // Alpha falls as the page moves from the center: the accelerate curve on the
                // negative side, the decelerate curve on the positive side. Both give 1 at
                // progress 0.
                if (scrollProgress < 0) {
                    alpha = scrollProgress < 0 ? accelerateInterpolator
                            .getInterpolation(1 - Math.abs(scrollProgress)) : 1;
                } else {
                    // On the right side pages we use the deccelerateInterpolator
                    alpha = decelerateInterpolator
                            .getInterpolation(1 - scrollProgress);
                }
                Logger.debug("BGMainMenuPagedView", " screenScrolled i=" + i+", scale="+scale+",alpha="+alpha);
                v.setCameraDistance(density * cameraDistanceFactor);
                int childWidth = v.getMeasuredWidth();
                int childHeight = v.getMeasuredHeight();
                // In cycle mode the end pages are wrapped around by translation instead of being
                // tilted.
                if (isCycleScreen()) {
                    alpha = applyScrollTransform(i, v, scale, translate, alpha);
                } else {
                    float transformPivotX;
                    // First page pulled past the start: it tilts about a pivot at 65% of its
                    // width, with no scaling, shift or fade. For example, progress -0.5 gives a
                    // rotation of 11 degrees.
                    if (i == 0 && scrollProgress < 0) {
                        transformPivotX = childWidth * borderPivotRatio;
                        v.setPivotX(transformPivotX);
                        v.setRotationY(-borderRotation * scrollProgress);
                        scale = 1;
                        translate = 0;
                        alpha = 1;
                    } else if (i == getChildCount() - 1 && scrollProgress > 0) {
                        transformPivotX = childWidth
                                * (1 - borderPivotRatio);
                        v.setPivotX(transformPivotX);
                        v.setRotationY(-borderRotation * scrollProgress);
                        scale = 1;
                        translate = 0;
                        alpha = 1;
                    } else {

                        // Middle pages get a centered pivot and zero rotation, which straightens a
                        // page that was tilted at an edge earlier.
                        transformPivotX = Float.valueOf(childWidth) / 2;
                        v.setPivotY(childHeight / 2.0f);
                        v.setPivotX(transformPivotX);
                        v.setRotationY(0f);
                    }
                    v.setTranslationX(translate);
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                    v.setAlpha(alpha);
                }
                // Fully transparent pages become INVISIBLE so they are not drawn. Any other alpha
                // makes a hidden page visible again.
                if (alpha == 0f) {
                    v.setVisibility(View.INVISIBLE);
                } else if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts the indicator refresh 20 ms later, and only once both cell counts are known, that is,
     * nonzero.
     */
    protected void schedulePageIndicatorUpdate() {
        if (cellCountX != 0 && cellCountY != 0) {
            postDelayed(new PageIndicatorUpdateTask(this),
                    20);
        }
    }

    /**
     * Run by PackagesUpdateTask after onPagesChanged.
     */
    public abstract void reloadPages();
    
    /**
     * Called by reset after every old child has been removed, to build the pages again.
     */
    protected abstract void rebuildViews();

    // Cancels the running load tasks and marks their pages dirty.
    protected void cancelPendingLoadTasks() {
        // Removing through the iterator empties the list while it is walked, without a concurrent
        // modification error.
        Iterator iterator = pendingLoadTasks.iterator();
        while (iterator.hasNext()) {
            BackgroundLoadTask task = (BackgroundLoadTask) iterator.next();
            task.cancel(false);
            iterator.remove();
            dirtyPages.set(task.taskId, true);
        }
    }

    @Override
    public View getPageAt(int i) {
        // Page 0 is the last child, because indexToPage reverses the order.
        return getChildAt(indexToPage(i));
    }

    @Override
    public View findViewByTag(Object itemInfo) {
        return null;
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void removeComponent(ComponentName component_name) {
    }

    @Override
    public void onItemDropped(View view, DragSource dragsource) {
    }

    /**
     * Only failed drops do anything here. If the item left the menu and landed on the workspace,
     * its cells on the current screen are cleared, and the workspace is refreshed when the item's
     * cell is then free.
     */
    @Override
    public void onDropCompleted(View dropTarget, DragObject d, boolean left_in_menu,
            boolean success) {

        if (!success) {
            updateLauncherVisibility(dropTarget, false, left_in_menu);

            if (!left_in_menu) {
                boolean dropIntoWorkspace = false;

                if (dropTarget instanceof Workspace) {
                    int currentScreen = launcher.getCurrentScreen();
                    CellLayout dropLayout = (CellLayout) ((Workspace) dropTarget)
                            .getChildAt(currentScreen);
                    // dragInfo must be an ItemInfo. Its cellX and cellY give the cell checked
                    // after clearing.
                    ItemInfo info = (ItemInfo) d.dragInfo;
                    if (dropLayout != null) {
                        dropLayout.clearOccupiedCells(info);
                        dropIntoWorkspace = !dropLayout.isOccupied(null,
                                info.cellX, info.cellY);

                    }
                }

                if (dropIntoWorkspace) {
                    LauncherHelper.refreshWorkspace(launcher, false);
                }
                // change select state to false
                d.deferDragViewCleanupPostAnimation = false;
            }
        }
    }

    /**
     * Drag mode ends when forced, when the item left the menu, or when the target is neither the
     * workspace nor a DropTargetView. Menu dragging is cleared in every case.
     */
    private void updateLauncherVisibility(View dropTarget, boolean force, boolean leftInMenu) {
        if (force || !leftInMenu
                || dropTarget != launcher.getWorkspace() && !(dropTarget instanceof DropTargetView)) {
            launcher.exitDragMode();
        }
        launcher.setMenuDragging(false);
    }

    /**
     * Sets only the direct children, not deeper descendants.
     */
    protected void setChildrenVisibility(ViewGroup vg, int visibility) {
    	int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = vg.getChildAt(i);
            view.setVisibility(visibility);
        }
    }

    @Override
    public void addCellLayout(CellLayout layout) {

    }

    @Override
    public void setAnimationProgress(Launcher launcher, float progress) {
    }

    @Override
    public void setup(Launcher launcher, LauncherModel appmodel) {
        // launcher must be set here or in setupListeners before touch, click or drop callbacks
        // run, since they dereference it.
        this.launcher = launcher;
        this.launcherModel = appmodel;
    }

    @Override
    public void setupListeners(Launcher launcher, DragControllerBase dragController) {
        this.launcher = launcher;
        this.dragController = dragController;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void refresh() {
        refreshPages();
    }

    @Override
    public void onAppsLoaded(ArrayList list) {
        // The three model callbacks forward to setApps, addApps and removeApps, which are empty
        // here.
        setApps(list);
    }

    @Override
    public void onAppsAdded(ArrayList list) {
        addApps(list);
    }

    @Override
    public void onAppsRemoved(ArrayList list) {
        removeApps(list);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void showPanel(Launcher launcher, boolean animated, boolean fromWorkspace) {
        // Pending loads are cancelled only when the panel opens from the workspace.
        if (fromWorkspace) {
            cancelPendingLoadTasks();
        }
    }

    @Override
    public void onPress(PagedViewIcon activeIcon) {
        // Only another icon is unlocked: unlocking the pressed one refreshes its state, which
        // calls onPress again while the finger is down.
        if (this.activeIcon != null && this.activeIcon != activeIcon) {
            this.activeIcon.unlock();
        }
        this.activeIcon = activeIcon;
    }

    @Override
    public void addApps(ArrayList arraylist) {
    }

    @Override
    public void scrollToPage(int newPage) {

    }

    // Pages are kept in reverse child order.
    @Override
    public int indexToPage(int i) {
        // For example, with 4 children page 0 is child 3 and page 3 is child 0. The mapping is its
        // own inverse.
        return getChildCount() - i - 1;

    }

    @Override
    protected void onPageChanged(int oldPage, int newPage, int num) {
        super.onPageChanged(oldPage, newPage, num);
        // Stays null until setPageIndicator is called.
        if (pageIndicator != null) {
            pageIndicator.setCurrentPage(newPage);
        }
    }

    @Override
    public void moveToPage(int i, boolean deferred) {
    }

    @Override
    protected void onTouchStart(MotionEvent ev) {
        // Touches are reported to the launcher only on large screens.
        if (LauncherApplication.isScreenLarge()) {
            launcher.setUserTouching(true);
        }
    }

    @Override
    public void hidePanel(Launcher launcher, boolean animated, boolean showWorkspace) {
    }

    @Override
    public void removeApps(ArrayList arraylist) {
    }

    @Override
    public void onScreenChanged() {
    }

    @Override
    protected void overScroll(float f) {
        dampedOverScroll(f);
    }

    /**
     * On large screens the limits come from the model's cell counts: landscape uses X for width
     * and Y for height, and portrait swaps them. Elsewhere the limits stay unbounded unless an
     * override applies. An override of -1 or less is ignored; otherwise the smaller value wins, so
     * maxWidth 5 with override 4 gives 4.
     */
    protected void updateGridLimits(int guessedWidth, int guessedHeight) {
    	int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        
        if (LauncherApplication.isScreenLarge()) {
            maxWidth = isLandscape ? LauncherModel.getCellCountX()
                    : LauncherModel.getCellCountY();
            maxHeight = isLandscape ? LauncherModel.getCellCountY()
                    : LauncherModel.getCellCountX();
        }

        if (maxWidthOverride > -1) {
            maxWidth = Math.min(maxWidth, maxWidthOverride);
        }
        if (maxHeightOverride > -1) {
            maxHeight = Math.min(maxHeight, maxHeightOverride);
        }

        spacingLayout.setCellDimensions(contentWidth, contentHeight);
    }

    @Override
    protected void onTouchRelease(MotionEvent ev) {

    }

    @Override
    public void animatePanel(Launcher launcher, boolean leftToRight, boolean fromWorkspace) {
        // Long press is allowed only when the panel does not come from the workspace.
        // onPageEndMoving turns it back on.
        allowLongPress = !fromWorkspace;
    }

    @Override
    public void updateApps(ArrayList arraylist) {

    }

    @Override
    protected void screenScrolled(int screenCenter) {
    	super.screenScrolled(screenCenter);
        // Page effects run only with the transition animation preference on; otherwise only the
        // base class scroll handling applies.
        if (LauncherPreferences.isMainMenuTransitionAnimation(getContext())) {
            applyScrollEffects(screenCenter);
        }
    }

    @Override
    protected boolean beginDragging(View v) {
        return super.beginDragging(v);
    }

    @Override
    public void onPagesChanged() {
      
        Logger.info("BGMainMenuPagedView", "wjx onPackagesUpdated in");

        // The reload is deferred by 500 ms through PackagesUpdateTask, which calls reloadPages.
        postDelayed(new PackagesUpdateTask(this), 500);
    }

    /**
     * Before the data is ready only a layout pass is requested. After that, pending loads are
     * cancelled and the page data invalidated, so the pages load again.
     */
    public void refreshPages() {
        if (!isDataReady()) {
            requestLayout();
        } else {
            cancelPendingLoadTasks();
            invalidatePageData();
        }
    }

    @Override
    public boolean isDragSourceEnabled() {
        return true;
    }

    @Override
    public void releaseResources() {
        cancelPendingLoadTasks();
    }

    @Override
    public void onDragCancelled() {
        // A cancelled drag forces drag mode to end.
        updateLauncherVisibility(null, true, true);
    }

    @Override
    public void hideMenu() {
        if (activeIcon != null) {
            activeIcon.unlock();
            activeIcon = null;
        }
    }

    @Override
    public View getContent() {
        return null;
    }

    public CellLayout getCurrentLayout() {
        // Every page must be a BGCellLayout, or this cast fails.
        return (BGCellLayout) getPageAt(getCurrentPage());

    }

    @Override
    protected String getCurrentPageDescription() {

        // While a scroll heads to mNextPage, meaning it is anything but -2, the target page is
        // described; otherwise the current page.
        int page = (mNextPage != -2) ? mNextPage : mCurrentPage;
        int stringId = R.string.default_scroll_format;
        int count = 0;

        // Pages below appsPageCount use the apps format with the apps page count; other pages use
        // the default format with a count of 0. The page is shown 1-based, so page 2 of 5 gives
        // the arguments 3 and 5.
        if (page < appsPageCount) {
            stringId = R.string.apps_customize_apps_scroll_format;
            count = appsPageCount;
        }

        return String.format(getContext().getString(stringId), page + 1, count);

    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getDropPage() {
        // During a scroll, drops go to the page being scrolled to; once the scroller has finished,
        // to the current page.
        return mScroller.isFinished() ? mCurrentPage : mNextPage;
    }

    /**
     * Returns the overall index of the middle item on the current apps page. It returns -1 when
     * there are no pages, on a non-apps page, or on an empty page. For example, a 4x5 grid (20 per
     * page) on page 2 with 7 children gives 40 + 3 = 43.
     */
    protected int getMiddleComponentIndexOnCurrentPage() {
        int i = -1;

        if (this.getPageCount() > 0) {
            int currentPage = this.getCurrentPage();
            if (currentPage < appsPageCount) {
                BGCellLayout layout = (BGCellLayout) getPageAt(currentPage);
                int numItemsPerPage = cellCountX * cellCountY;
                int childCount = layout.getPageChildCount();
                i = (childCount <= 0) ? -1 : (currentPage * numItemsPerPage)
                        + (childCount / 2);
            }
        }
        return i;
    }

    public int getPageContentWidth() {
        return pageContentWidth;
    }

    @Override
    protected void init() {
        super.init();
        fadeAdjacentPages = false;
        // The config integer is a percentage, so 50 becomes a threshold of 0.5.
        setDragSlopeThreshold(getResources().getInteger(R.integer.config_appsCustomizeDragSlopeThreshold) / 100f);
    }

    @Override
    public void showMenu() {

    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    protected int getLowerPage(int i) {

        int pageCount = getChildCount();
        int sidePages = 3;
        int lowerPage;
        
        // In cycle mode with more than 6 pages, the window starts 3 pages before i and wraps: 10
        // pages with i=1 give 8. Otherwise the seven-page window is kept inside 0 to count-1: 10
        // pages with i=8 give min(5, 3) = 3, and i=1 gives max(min(-2, 3), 0) = 0.
        if (isCycleScreen() && pageCount > sidePages * 2) {
            lowerPage = i - sidePages;
            if (lowerPage < 0) {
                // wrap around to the last pages
                lowerPage = pageCount - Math.abs(lowerPage);
            }
            Logger.debug("BGMainMenuPagedView", "wjx getLowerPage lower=" + lowerPage);
        } else {
            // keep a window of at most seven pages
            lowerPage = Math.max(Math.min(i - sidePages, pageCount
                    - Math.min(pageCount, sidePages * 2 +1)), 0);
            Logger.debug("BGMainMenuPagedView", "wjx getLowerPage windowMinIndex=" + lowerPage);
        }
        return lowerPage;
    }
    
    @Override
    public void refreshLayout() {
    }

    @Override
    protected int getUpperPage(int i) {

        int pageCount = getChildCount();
        int sidePages = 3;
        int upperPage;
        
        // In cycle mode 10 pages with i=8 give 11-10 = 1. Otherwise 10 pages with i=1 give max(4,
        // 6) = 6, so the window 0 to 6 still spans seven pages, and i=8 gives min(11, 9) = 9.
        if (isCycleScreen() && pageCount > sidePages * 2) {
            upperPage = i + sidePages;
            if (upperPage > pageCount - 1) {
                // wrap around to the first pages
                upperPage = upperPage - pageCount;
            }
            Logger.debug("BGMainMenuPagedView", "wjx getUpperPage upper=" + upperPage);
        } else {
            // keep a window of at most seven pages
            upperPage = Math.max(i + sidePages, Math.min(pageCount, sidePages * 2 +1) - 1);
            upperPage = Math.min(upperPage, pageCount - 1);
            Logger.debug("BGMainMenuPagedView", "wjx getUpperPage windowMaxIndex=" + upperPage);
        }
        return upperPage;
    }

    protected int getPageIndexOf(int index) {
        // Negative indexes map to page 0. For example, index 43 in a 20-item grid is on page 2.
        // Both cell counts must be nonzero here.
        return (index < 0) ? 0 : (index / (cellCountX * cellCountY));
    }

    @Override
    public void onClick(View v) {
        if (launcher.isWorkspaceVisible() && launcher.getWorkspace().isSwitchingState()) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingLoadTasks();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return KeyEventHandler.handleKeyEvent(v, keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        // Once paging stops, long press is allowed again and the pending page is cleared.
        allowLongPress = true;
        pendingPage = -1;
    }

    public void setAppFilter(int filteredApps) {
    }

    @Override
    public void setApps(ArrayList alist) {

    }

    @Override
    public void setCycleScreenProxy(boolean rollout) {
        setCycleScreen(rollout);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setMenu(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void setPageIndicator(PageIndicator pageIndicator) {
        // Fills the indicator with the current apps page count and page right away; later updates
        // come through schedulePageIndicatorUpdate. A null argument throws here.
        this.pageIndicator = pageIndicator;
        this.pageIndicator.setPageCount(appsPageCount);
        this.pageIndicator.setCurrentPage(mCurrentPage);
    }

    @Override
    public void reset() {
        // Old views go first and the load tasks are cancelled before the views are rebuilt, so no
        // stale task writes to the new pages. The old pages give up their icons, which the icon
        // cache hands to the new pages.
        for (int i = 0; i < getChildCount(); i++) {
            // Only CellLayout pages have their own children removed. removeAllViews then drops
            // every page.
            if (getChildAt(i) instanceof CellLayout) {
                ((CellLayout) getChildAt(i)).removeAllViews();
            }
        }
        removeAllViews();
        cancelPendingLoadTasks();
        rebuildViews();
    }
    
}
