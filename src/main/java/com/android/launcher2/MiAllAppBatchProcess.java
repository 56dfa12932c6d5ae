/*
 * Shows a horizontal strip of desktop-page thumbnails so that an app dragged from the main menu
 * can be dropped onto a workspace page, and it also acts as that drag's drop target, drag source
 * and edge scroller. The constructor derives thumbnail scale factors from attributes and screen
 * size, onFinishInflate binds the container and scroll view, and setupNavigationParams must supply
 * the Launcher before the view becomes visible, because onVisibilityChanged then rebuilds the
 * thumbnails from the workspace. During a drag, onDragEnter and onDragOver map the drag centre to
 * a thumbnail through getCurScreenIndex, zoom the hovered thumbnail through the animation helper
 * and post delayed runnables on mHandler. onDrop either appends a page through the trailing add
 * slot or maps the point to a cell and hands it to the workspace. mPreOnDragOverIndex and the
 * mAniInStarted, mAniOutStarted and mHasZoomInScreen flags are the shared state that keeps
 * zoom-ins and zoom-outs from overlapping.
 */
package com.android.launcher2;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torredex.launcher.BGWorkspace;
import com.torredex.launcher.MenuEditAnimation;
import com.torredex.launcher.MenuEditAnimation2;
import com.torredex.launcher.PageHorizontalScrollView;
import com.torredex.launcher.StyleableIds;
import com.common.LauncherHelper;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class MiAllAppBatchProcess extends FrameLayout implements View.OnClickListener, DropTarget, DragScroller, DragSource, DragSource2
{
    private final String mLogTag = "MiAllAppBatchProcess";

    /**
     * Animation helper
     */
    private MenuEditAnimation mAnimationHelper;

    /**
     * Inflater
     */
    private LayoutInflater mInflater;

    /**
     *  UI element : Scroll view
     */
    private PageHorizontalScrollView mScrollView;

    /**
     *  Maximum duration of the drop animation
     */
    int mMaxAnimDuration = 600;

    /**
     * UI Element : item container view
     */
    private LinearLayout mItemContainer = null;

    /**
     * Workspace
     */
    BGWorkspace mWorkspace;

    /**
     * Launcher
     */
    Launcher mLauncher;

    /**
     * Workspace enter spring load mode runnuable
     */
    Runnable mEnterSpringLoadedRunnable = null;

    /**
     * Runnable that scrolls to a page
     */
    UpdateBatchRunnable mScrollRunnable = null;

    /**
     * Handler for posting a runnable
     */
    Handler mHandler = new Handler();

    /**
     * Store the previous drag-over index
     */
    private int mPreOnDragOverIndex = 0;

    /**
     * Store the current index of the screen
     */
    int mCurScreenIndex = 0;

    /**
     * Found when an item is dragging.
     */
    private float[] mDragViewCenter = new float[2];

    /**
     * Last drop index
     */
    int mLastDropIndex = 0;

    /**
     * Whether an item is dragging
     */
    private boolean mIsDragging = false;

    /**
     * Item width/height defined in xml
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    private int mItemImgWidth = 0;
    private int mItemImgHeight = 0;
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private float mItemXScale = 0;
    private float mItemYScale = 0;

    /**
     * Flag for indicate if animation started
     */
    boolean mAniInStarted = false;
    /**
     * Set by getZoomOutAnimator; while it or mAniInStarted is true, onDragOver does no
     * highlighting and starts no new zoom, and neither getter hands out a second animator of its
     * kind.
     */
    boolean mAniOutStarted = false;

    /**
     * Flag for setting if there is a zoom in animator
     */
    boolean mHasZoomInScreen = false;

    /**
     * Set when the drag enters a screen region
     */
    private boolean mDragInProgress;

    /**
     * Drag controller saved on drag enter, restored on drag exit
     */
    private DragScroller mSavedDragScroller;

    /**
     * Store the location in this view
     */
    private int[] mTempLocation = new int[2];

    /**
     * Chains to the three-argument constructor with no attributes, so every dimension read from
     * attributes keeps its default of 0.
     */
    public MiAllAppBatchProcess(Context context)
    {
        this(context, null);
    }

    public MiAllAppBatchProcess(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    /**
     * Posted 200 ms after each drag exit by postUpdateRunnable and removed again by onDrop when an
     * item is actually placed on a page.
     */
    private Runnable mUpdateRunnable = new BatchStartRunnable(this);
    /**
     * Does all size setup; nothing here touches mLauncher, so it is safe to run before
     * setupNavigationParams.
     */
    public MiAllAppBatchProcess(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        //TypedArray 是一个数组容器，用于存放由Context.obtainStyledAttributes()获得的属性的值。
        //TypedArray中的数据必须被回收，在调用TypedArray.recycle()方法即可
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NavigationGallery, defStyle, 0);

        // Each read passes the field's current value as the default, so an attribute missing from
        // the XML leaves the size at 0.
        mItemWidth = a.getDimensionPixelSize(StyleableIds.NavigationGallery_itemWidth, mItemWidth);
        mItemHeight = a.getDimensionPixelSize(StyleableIds.NavigationGallery_itemHeight, mItemHeight);
        mPaddingLeft = a.getDimensionPixelSize(StyleableIds.NavigationGallery_itemXOffset, mPaddingLeft);
        mPaddingTop = a.getDimensionPixelSize(StyleableIds.NavigationGallery_itemYOffset, mPaddingTop);
        
        // The top and bottom workspace paddings are subtracted so the vertical scale maps only the
        // height the pages actually occupy.
        int workspacePaddingY = getResources().getDimensionPixelSize(R.dimen.workspace_top_padding) + getResources().getDimensionPixelSize(R.dimen.workspace_bottom_padding);
        int realWorkspaceHeight = dm.heightPixels - workspacePaddingY;
        int realWorkspaceWidth = dm.widthPixels;
        mItemImgWidth = (int)context.getResources().getDimension(R.dimen.batch_item_img_width);
        mItemImgHeight = (int)context.getResources().getDimension(R.dimen.batch_item_img_height);

        //携带整个workspace
        mItemXScale = ((float)mItemImgWidth * MenuEditAnimation2.maxScale / realWorkspaceWidth);
        // Both scales map a full workspace page onto a thumbnail image enlarged by maxScale. For
        // example, with a 120 px image width and a 720 px screen, mItemXScale is maxScale / 6.
        // drawItemPreview and computeDropLocation both depend on these two factors agreeing.
        mItemYScale = ((float)mItemImgHeight * MenuEditAnimation2.maxScale / (realWorkspaceHeight));
        Logger.debug(mLogTag, "mItemYScale =" + mItemYScale + ", cellheight=" + realWorkspaceHeight);

        // The TypedArray is recycled only after all four attributes have been read; reading from
        // it afterwards is not allowed.
        a.recycle();

        mInflater = LayoutInflater.from(context);

        // The extra 100 ms gives the zoom time to finish before DropScreenRunnable, which
        // onDragOver posts with this delay, runs.
        mMaxAnimDuration = getResources().getInteger(R.integer.config_dropAnimMaxDuration) + 100;
    }

    //获得当前drop在item container中的index
    private int getCurScreenIndex(DragObject d, Rect r)
    {
        // The visual centre of the drag view is computed from the touch point and the drag offsets
        // and stored in mDragViewCenter. getCellCoordinates and getDragViewVisualCenter read this
        // stored value later, so this method must run first in each step.
        mDragViewCenter = LauncherHelper.computeDragOffset(
                d.x, d.y, d.xOffset, d.yOffset, d.dragView, mDragViewCenter);

        Logger.debug(mLogTag, "getCurScreenIndex dragview.x=" +
                mDragViewCenter[0] + ",dragviewc.y=" + mDragViewCenter[1]);

        //bounds in laucnher
        Rect rect = new Rect();

        // Children include the trailing add slot, so a match on it returns the page count. The
        // first child whose drag-layer bounds contain the centre wins, and r, when given, receives
        // those bounds.
        for (int i = 0; i < mItemContainer.getChildCount(); i++)
        {
            View child = mItemContainer.getChildAt(i);

            Logger.debug(mLogTag, "getCurScreenIndex 1111 child.left=" +
                    child.getLeft() + ",rect.top=" + child.getTop() + ",width=" + child.getWidth());

            getViewBoundsInLauncher(child, rect);

            Logger.debug(mLogTag, "getCurScreenIndex 2222 i=" + i + ", rect=" + rect.toString());

            if (rect.contains((int)mDragViewCenter[0], (int)mDragViewCenter[1]))
            {
                if (r != null)
                {
                    r.set(rect);
                }
                mCurScreenIndex = i;
                return mCurScreenIndex;
            }
        }

        // -1 means the centre lies over no thumbnail. Callers treat it as no hover, and acceptDrop
        // and onDrop refuse it.
        mCurScreenIndex = -1;
        return mCurScreenIndex;
    }

    private void setItemBackground(int index, int resId)
    {
        // ViewGroup.getChildAt returns null for an index outside the children, so an index of -1
        // is silently ignored here.
        View v = mItemContainer.getChildAt(index);
        if (v != null)
        {
            v.setBackgroundResource(resId);
        }
    }

    //绘制每个小格子的图片
    private void drawItemPreview(ImageView imageView, int index)
    {
        // The add slot's index equals the page count, so this check draws nothing for it;
        // rebuildItems gives that slot an icon instead.
        Workspace ws = mLauncher.getWorkspace();
        if (index < ws.getChildCount())
        {
            // The bitmap is the thumbnail image size times maxScale. Scaling the canvas by
            // mItemXScale and mItemYScale then fits a whole screen-sized page into it. The
            // translate comes after the scale, so the padding offsets are in page pixels and
            // shrink with the page.
            Bitmap b = Bitmap.createBitmap((int)(mItemImgWidth * MenuEditAnimation2.maxScale), (int)(mItemImgHeight * MenuEditAnimation2.maxScale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);

            canvas.scale(mItemXScale, mItemYScale);
            canvas.translate(mPaddingLeft, mPaddingTop);
            CellLayout child = (CellLayout)ws.getChildAt(index);
            // Only the page currently showing is drawn between beginPreviewDraw and
            // endPreviewDraw; other pages are drawn as they are.
            if (index == ws.getCurrentPage())
            {
                child.beginPreviewDraw();
                child.dispatchDraw(canvas);
                child.endPreviewDraw();
            }
            else
            {
                child.dispatchDraw(canvas);
            }
            imageView.setImageBitmap(b);
        }
    }

    private void highlightDropCell(DragObject d, int curScreen)
    {
        // The previously hovered thumbnail's background is reset first; onDragOver calls this
        // before it updates mPreOnDragOverIndex, so the old index is still the one reset. The "no
        // room" background and toast appear only when the target page has no free area of the
        // item's span.
        final CellLayout childLayout = (CellLayout)mWorkspace.getChildAt(curScreen);
        ItemInfo info = (ItemInfo)d.dragInfo;
        int spanX = info.spanX;
        int spanY = info.spanY;

        setItemBackground(mPreOnDragOverIndex, R.drawable.navigation_drawable);

        if (childLayout != null)
        {
            if (!childLayout.findCellForSpan(new int[2], spanX, spanY))
            {
                LauncherHelper.showOutOfSpaceToast(mLauncher, false);
                setItemBackground(curScreen, R.drawable.navigation_drawable_noroom);
            }
        }
    }
    
    /**
     * Both bounds are inclusive, so a point on the line between two cells matches both; the loops
     * below stop at the first match and pick the lower index.
     */
    private boolean isInRange(float value, int lower, int upper)
    {
      if(value >= lower && value <= upper)
        return true;
      else
        return false;
    }

    /**
     * Maps mDragViewCenter inside the hovered thumbnail's bounds to a column and row. For example,
     * a 200 px wide rect at left 100 with 4 columns gives 50 px columns, and a centre x of 180
     * falls in 150..200, so the column is 1. A coordinate matching no band leaves that entry at 0.
     */
    private int[] getCellCoordinates(Rect rect)
    {
        int[]cell = new int[2];
        
        int countX = LauncherModel.getCellCountX();
        int countY = LauncherModel.getCellCountY();
        
        // Integer division drops the remainder, so up to countX-1 pixels at the right edge belong
        // to no column.
        int width = rect.width() / countX;
        int height = rect.height() / countY;

        int lx = rect.left;
        int ly = rect.top;

        for (int i = 0; i < countX; ++i)
        {
            if (isInRange(mDragViewCenter[0], (width * i + lx), ((i + 1 ) * width + lx))) 
            {
                cell[0] = i;
                break;
            }
        }

        for (int j = 0; j < countY; ++j)
        {
            if (isInRange(mDragViewCenter[1], (height * j + ly), ((j + 1) * height + ly))) 
            {
                cell[1] = j;
                break;
            }
        }

        return cell;
    }

    private void scheduleScrollToPage(int to)
    {
        // Any pending scroll runnable is removed before the new one is created, so only the most
        // recent target page is scrolled to. Posting with a delay of 0 still defers the scroll to
        // a later pass of the message loop.
        mHandler.removeMessages(0);
        if (mScrollRunnable != null)
        {
            mHandler.removeCallbacks(mScrollRunnable);
        }
        mScrollRunnable = new UpdateBatchRunnable(this);
        mScrollRunnable.screen = to;
        mHandler.postDelayed(mScrollRunnable, 0);
    }

    private View createItemView(int index)
    {
        // Inflated without a parent; rebuildItems assigns the layout params. The click listener
        // keeps the index that the item had when it was built, which is why the strip is rebuilt
        // whenever pages change.
        View view = mInflater.inflate(R.layout.apps_batch_process_item, null);
        view.setOnClickListener(new BatchClickListener(this, index));
        return view;
    }

    /**
     * Adds a desktop page at index and rebuilds the strip so its thumbnail shows.
     */
    void addScreen(int index)
    {
        // Adding the page alone would leave the strip stale, so the thumbnails are rebuilt right
        // after.
        addScreenAndDrop(index);
        rebuildItems();
    }

    /**
     * The zoom-out that scrollToPage waited for has ended: the deferred scroll is scheduled now.
     */
    void onScreenAnimationEnd(int position)
    {
        scheduleScrollToPage(position);
    }

    private void addScreenAndDrop(int index)
    {
        Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess onDrop addedbefore addWorkpaceScreen 000 !!!!"
                +",position="+index+",mLauncher.getWorkspace().getChildCount()="+mLauncher.getWorkspace().getChildCount());
        
        // Only adds the page to the workspace and requests a layout; each caller rebuilds the
        // thumbnails itself afterwards.
        Workspace workspace = mLauncher.getWorkspace();
        if (mLauncher != null)
        {
            workspace.addScreen(index);
            workspace.requestLayout();
        }
    }

    private boolean isLastScreen(int index)
    {
        // The add slot sits right after the last page, so "last screen" here means the index equal
        // to the page count, not the final existing page.
        return index == mLauncher.getWorkspace().getChildCount();
    }

    private int getDragScreenIndex(DragObject d)
    {
        return getCurScreenIndex(d, null);
    }

    private void initScrollView()
    {
        // Five thumbnails per scroll page matches the i % 5 margin rule in rebuildItems.
        mScrollView.setPerPageCout(5);

        //rebuild items according to workspace
        rebuildItems();

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
    }

    final void rebuildItems()
    {
        // Rebuilds the strip from scratch: one thumbnail per workspace page, plus an add slot
        // while the page count is below the configured maximum.
        final int pageCount = mLauncher.getWorkspace().getChildCount();
        final int singlePageLeftMargin = getResources().getDimensionPixelSize(R.dimen.first_item_margin_left);
        final int itemMargin_left = getResources().getDimensionPixelSize(R.dimen.other_item_margin_left);
        final int itemMargin_left_5n_plus_1 = getResources().getDimensionPixelSize(R.dimen.un_first_page_first_item_margin_left);

        final int maxScreens = getResources().getInteger(R.integer.workspace_max_screen);

        LinearLayout.LayoutParams lp;
        View item;
        mItemContainer.removeAllViews();
        for (int i = 0; i < pageCount; i++)
        {
            item = createItemView(i);

            lp = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            // Index 0 gets the first-item margin, and every fifth index (5, 10, …) starts a new
            // scroll page with its own margin. For example, with 7 pages, item 5 gets the
            // later-page margin and the add slot goes at index 7.
            if (i == 0)
            {
                lp.leftMargin = singlePageLeftMargin;
            }
            else if (i % 5 == 0)
            {
                lp.leftMargin = itemMargin_left_5n_plus_1;
            }
            else if (i == pageCount - 1 && pageCount == maxScreens)
            {
                // last item for the last page
                lp.leftMargin = itemMargin_left;
                // The item has not been laid out yet, so getLeft() is 0 and this right margin
                // equals the scroll view width minus the first-item margin.
                lp.rightMargin = mScrollView.getWidth() - item.getLeft() - singlePageLeftMargin;
            }
            else
            {
                lp.leftMargin = itemMargin_left;
            }

            item.setLayoutParams(lp);

            // The preview is drawn before the item is added, from the page at the same index.
            drawItemPreview((ImageView)item.findViewById(R.id.item_image), i);

            mItemContainer.addView(item, i);
        }

        // When the maximum is reached there is no add slot, so no index equals the page count and
        // the "last screen" branches never match.
        if (pageCount < maxScreens)
        {
            item = createItemView(pageCount);
            lp = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            
            if (pageCount % 5 == 0)
            {
                lp.leftMargin =itemMargin_left_5n_plus_1;
            }
            else
            {
                lp.leftMargin = itemMargin_left;
            }
            lp.rightMargin = mScrollView.getWidth() - item.getLeft() - singlePageLeftMargin;

            item.setLayoutParams(lp);

            ImageView imageView = (ImageView)item.findViewById(R.id.item_image);
            // The add slot shows a fixed add icon instead of a page preview.
            imageView.setImageResource(R.drawable.ic_bottom_add);

            mItemContainer.addView(item, pageCount);
        }
    }

    final Animator getZoomInAnimator()
    {
        // At most one zoom-in at a time, and only while a thumbnail is hovered. The animation
        // helper starts the animator before it is returned.
        if (!mAniInStarted && mPreOnDragOverIndex != -1)
        {
            // The helper may return null, in which case no flags change and a later call can try
            // again.
            Animator ani = mAnimationHelper.getShowAnimator(mPreOnDragOverIndex);
            if (ani != null)
            {
                mAniInStarted = true;
                mHasZoomInScreen = true;
                ani.addListener(new AnimationStateResetListener(this));
                return ani;
            }
        }
        return null;
    }

    private void postUpdateRunnable()
    {
        // The runnable is removed before it is posted, so quick repeated drag exits restart the
        // 200 ms delay instead of queuing several runs.
        removeCallbacks(mUpdateRunnable);
        postDelayed(mUpdateRunnable, 200);
    }
    
    final Animator getZoomOutAnimator()
    {
        Logger.debug(mLogTag,"MiAllAppBatchonDrop startOutAnimatior mAniOutStarted="+mAniOutStarted+",mHasZoomInScreen="+mHasZoomInScreen);
        
        // A zoom-out is only produced after a zoom-in has happened and while a thumbnail index is
        // still recorded. The returned animator can be given more listeners by its caller, as
        // scrollToPage and onDragOver do.
        if (!mAniOutStarted && mHasZoomInScreen&&(mPreOnDragOverIndex != -1))
        {
            mAniOutStarted = true;
            Animator ani = mAnimationHelper.getHideAnimator(mPreOnDragOverIndex);
            ani.addListener(new AnimationFlagsResetListener(this));
            return ani;
        }
        return null;
    }

    public float getViewBoundsInLauncher(View view, Rect rect)
    {
        // The location is reset to 0,0 so the mapping starts at the view's own top-left corner.
        mTempLocation[0] = 0;
        mTempLocation[1] = 0;
        float scale = getLocationInParent(view, mTempLocation);
        // Coordinates are in the drag layer, where getLocationInParent stops climbing, as the drag
        // object's are. Width and height use only the view's own scale.
        rect.set(mTempLocation[0], mTempLocation[1], mTempLocation[0] + (int)(view.getWidth() * view.getScaleX()), (int)(mTempLocation[1] + view.getHeight() * view.getScaleY()));
        return scale;
    }

    /**
     * pos is both input, a point inside v, and output. It is mapped through each view's matrix and
     * shifted by left/top, minus each parent's scroll, until the drag layer or a non-View parent
     * is reached. v's own scroll is not subtracted. Returns the product of the X scales on the way.
     */
    public float getLocationInParent(View v, int[] pos)
    {
        float[] pt = {
                pos[0], pos[1]
        };

        v.getMatrix().mapPoints(pt);

        float scale = 1.0f;
        scale *= v.getScaleX();
        pt[0] += v.getLeft();
        pt[1] += v.getTop();

        ViewParent parent = v.getParent();

        // Climbing stops at the drag layer or at the first non-View parent, such as the view root,
        // so the result is in drag-layer coordinates when the view sits under the drag layer.
        while (parent instanceof View && parent != mLauncher.getDragLayer())
        {
            View p = (View)parent;
            p.getMatrix().mapPoints(pt);
            scale *= p.getScaleX();

            pt[0] += (p.getLeft() - p.getScrollX());
            pt[1] += (p.getTop() - p.getScrollY());
            parent = p.getParent();
        }

        // Rounding happens only once, at the end, so fractional offsets from scaled parents do not
        // add up errors along the way.
        pos[0] = Math.round(pt[0]);
        pos[1] = Math.round(pt[1]);
        return scale;
    }

    public void scrollToPage(int to)
    {
        // If a zoom-out is produced, the scroll waits for it through the end listener, which
        // reaches onScreenAnimationEnd. Otherwise it is scheduled at once.
        Animator ani = getZoomOutAnimator();
        //动画执行结束后，开始跳转到对应的界面
        if (ani != null)
        {
            ani.addListener(new BatchAnimationEndListener(this, to));
        }
        else
        {
            scheduleScrollToPage(to);
        }
    }

    void computeDropLocation(int currWsIdx, int cellX, int cellY, int spanX, int spanY, int[] dropLocation)
    {
        // Produces the window position of the centre of the target cell inside the thumbnail
        // image, given cell and span counts in page cells.
        int cellCountX = LauncherModel.getCellCountX();
        Logger.warn(mLogTag, "cellCountX=" + cellCountX + "___cellCountY=" + LauncherModel.getCellCountY());

        int[] upperLoc = new int[2];
        mItemContainer.getChildAt(currWsIdx).getLocationInWindow(upperLoc);

        View view = mItemContainer.getChildAt(currWsIdx);
        // The thumbnail image's window position, not the item frame's, becomes the origin for all
        // the cell offsets below.
        view.findViewById(R.id.item_image).getLocationInWindow(upperLoc);

        Logger.debug(mLogTag, "childScaleX=" + view.getScaleX() + ",childRawWidth=" + view.getWidth());

        CellLayout targetLayout = mWorkspace.getCurrentDropLayout();

        // One cell step is cell size plus gap, scaled into the thumbnail. For example, a 100 px
        // cell with a 20 px gap at a scale of 0.2 gives 24 px.
        int realItemWidth = (int)((targetLayout.getCellWidth() + targetLayout.getWidthGap()) * mItemXScale);
        int cellX_start = upperLoc[0];
        float paddingLeft = getResources().getDimension(R.dimen.cell_layout_left_padding) * mItemXScale;

        int cellHeight = targetLayout.getCellHeight();
        float rawCellHeight = targetLayout.getHeightGap() + cellHeight;
        int realItemHeigth = (int)(mItemYScale * rawCellHeight);

        int cellY_start = (int)(upperLoc[1] + mPaddingTop * mItemYScale);

        Logger.debug(mLogTag, "rawCellHeight=" + rawCellHeight + ",cellHeight=" + realItemHeigth);

        float paddingTop = getResources().getDimension(R.dimen.cell_layout_top_padding) * mItemYScale;

        // For example, with a step of 24, an origin x of 300, a scaled padding of 4, cellX 2 and
        // spanX 1, the x is 24*1/2 + 300 + 4 + 48 = 364. The half-span term uses integer division.
        dropLocation[0] = (int)(realItemWidth * spanX / 2 + (cellX_start + paddingLeft + realItemWidth * cellX));
        dropLocation[1] = (int)(cellY_start + paddingTop + realItemHeigth * cellY + realItemHeigth * spanY / 2);

    }

    @Override
    public void onDropCompleted(View view, DragObject d, boolean isFlingToDelete, boolean success)
    {

    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction)
    {
        Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess onDragStart ");
        // Clears the edge-scroll flag so onDragOver can highlight again at the start of a new
        // drag.
        mDragInProgress = false;
    }

    @Override
    public void onFlingToDelete(DragObject d, int x, int y, PointF vec)
    {

    }

    /**
     * Rebuilds the navigation items when enabled.
     */
    public void setNavigationEnabled(boolean enabled)
    {
        // Disabling does nothing; the strip is rebuilt only when it is enabled.
        if (enabled)
        {
            initScrollView();
        }
    }

    @Override
    public void getLocationInDragLayer(int[] dropLocation)
    {
        // The drag layer computes this view's position within itself.
        mLauncher.getDragLayer().getLocationInDragLayer(this, dropLocation);
    }

    @Override
    public boolean onEnterScrollArea(int x, int y, int region)
    {
        // While this is true, onDragOver neither highlights nor zooms, so paging at the edges does
        // not start thumbnail animations.
        mDragInProgress = true;
        return true;
    }

    @Override
    public boolean acceptDrop(DragObject d)
    {
        Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess acceptDrop ");
        // Accepts, while shown, only the drops that onDrop places: on the add slot under the
        // screen limit, or on the hovered thumbnail of a page with room. A refused drop leaves
        // the app in the main menu.
        int dropWsIdx = getCurScreenIndex(d, new Rect());
        // The ternary mirrors the first two branches of onDrop. An index of -1 is never the add
        // slot, so it falls to the second branch and fails the >= 0 test.
        return isShown() && (isLastScreen(dropWsIdx)
                ? mLauncher.getWorkspace().getChildCount() < getResources().getInteger(R.integer.workspace_max_screen)
                : dropWsIdx >= 0 && dropWsIdx == mPreOnDragOverIndex && mWorkspace.acceptDropOnScreen(d, dropWsIdx));
    }

    @Override
    public void onDrop(DragObject d)
    {

        Logger.debug(mLogTag, "Enter onDrop, debugdrop");
        Rect rect = new Rect();
        // The rect receives the hovered thumbnail's bounds, which getCellCoordinates divides into
        // cells; when nothing is hovered it stays empty.
        int dropWsIdx = getCurScreenIndex(d, rect);
        int[] cell = getCellCoordinates(rect);

        // A drop on the add slot appends a page and rebuilds the strip, then ends the drag here;
        // this branch places no item.
        if (isLastScreen(dropWsIdx) && (mLauncher.getWorkspace().getChildCount() < getResources().getInteger(R.integer.workspace_max_screen)))
        {
            addScreenAndDrop(dropWsIdx);
            rebuildItems();

            mLauncher.getDragController().endDrag(d.dragView);
            // Clearing the hover index means no later zoom-out or spring-load runnable targets a
            // thumbnail that is no longer hovered.
            mPreOnDragOverIndex = -1;
        }
        else if (!isLastScreen(dropWsIdx) && (dropWsIdx >= 0) && (dropWsIdx == mPreOnDragOverIndex)
                && mWorkspace.acceptDropOnScreen(d, dropWsIdx))
        {
            // ok to put the item
            removeCallbacks(mUpdateRunnable);
            // The drop is accepted only on the thumbnail that onDragOver last recorded. The
            // workspace resolves the free target cell and its position, which is converted to a
            // window point using a 1x1 span whatever the item's span is.
            int[] targetCell = new int[2];
            int[] wsDropPos = new int[2];
            int[] dropLocation = new int[2];
            mWorkspace.findDropCell(d, dropWsIdx, cell, targetCell, wsDropPos);
            computeDropLocation(dropWsIdx, wsDropPos[0], wsDropPos[1], 1, 1, dropLocation);
            mWorkspace.dropToScreen(d, dropWsIdx, targetCell, dropLocation);
        }
        else
        {
            // Any other drop, such as one outside the thumbnails or on a full page, just ends the
            // drag.
            mLauncher.getDragController().endDrag(d.dragView);
            mPreOnDragOverIndex = -1;
        }
    }

    @Override
    public void onDragEnter(DragObject d)
    {
        // The main menu's folder target is reset when the drag moves onto this strip.
        mLauncher.getMainMenuPagedView().resetFolderTarget();

        mIsDragging = true;

        mSavedDragScroller = mLauncher.getDragController().getDragScroller();
        // This view takes over as drag scroller while the drag is over it. The previous
        // scroller is restored in onDragExit.
        mLauncher.getDragManager().setDragScroller(this);
        Logger.info(mLogTag, "test deug draginmiAllAppBatchProcess onDragEnter ");
        // A spring-load runnable left over from an earlier visit is cancelled, so it cannot fire
        // for a thumbnail chosen before this entry.
        if (mEnterSpringLoadedRunnable != null)
        {
            mHandler.removeCallbacks(mEnterSpringLoadedRunnable);
            Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess onDragEnter removeCallbacks is called!!!! ");
            mEnterSpringLoadedRunnable = null;
        }

        // The index is recorded before the zoom-in because getZoomInAnimator animates
        // mPreOnDragOverIndex.
        mPreOnDragOverIndex = getDragScreenIndex(d);
        Logger.debug(mLogTag, "onDragEnter ...mPreOnDragOverIndex::" + mPreOnDragOverIndex);

        if (getDragScreenIndex(d) != -1)
        {
            // Force play zoom in animation
            getZoomInAnimator();
        }
    }

    @Override
    public boolean isDropEnabled()
    {
        // Drops are enabled only while the strip is actually on screen.
        return isShown();
    }

    @Override
    public void scrollLeft()
    {
        // While a thumbnail is zoomed, an edge scroll first zooms it out and clears the hover
        // instead of paging; paging resumes once mHasZoomInScreen is false again.
        if (mHasZoomInScreen)
        {
            getZoomOutAnimator();
            mPreOnDragOverIndex = -1;
        }
        else if (mScrollView != null)
        {
            mScrollView.previousPage();
            mDragInProgress = false;
        }
    }

    @Override
    public void scrollRight()
    {
        if (mHasZoomInScreen)
        {
            getZoomOutAnimator();
            mPreOnDragOverIndex = -1;
        }
        else if (mScrollView != null)
        {
            mScrollView.nextPage();
            mDragInProgress = false;
        }
    }

    @Override
    public DragSource2 getDropTargetDelegate(DragObject info)
    {
        // No delegate, so drops are handled by this view itself.
        return null;
    }

    @Override
    public void onDragOver(DragObject d)
    {

        mIsDragging = true;
        int curWorkspace = getDragScreenIndex(d);
        // Work happens only over a thumbnail, outside the edge-scroll area and with no zoom
        // running, and only when the thumbnail changed or the drag view moved. This keeps a still
        // pointer from restarting animations every frame.
        if (curWorkspace != -1 && !mDragInProgress && (curWorkspace != mPreOnDragOverIndex || d.dragView.hasMoved())
                && !mAniInStarted && !mAniOutStarted)
        {
            Logger.debug(mLogTag, "Enter onDragOver, canAddItemToWorkspace");
            //相对排布上展示出所在的空间是否有空间进行容纳
            highlightDropCell(d, curWorkspace);

            // With no thumbnail recorded, the new one is zoomed in directly with no zoom-out
            // first.
            if (mPreOnDragOverIndex == -1)
            {
                mPreOnDragOverIndex = curWorkspace;
                getZoomInAnimator();
            }
            else
            {
                // The zoom-out animator is taken before the index is updated, so it targets the
                // thumbnail being left; the finish listener is attached to that same animator.
                Animator ani = getZoomOutAnimator();
                mPreOnDragOverIndex = curWorkspace;
                if (ani != null)
                {
                    ani.addListener(new BatchAnimationFinishListener(this));
                }

                Logger.debug(mLogTag, "in1 mPreOnDragOverIndex::" + mPreOnDragOverIndex + "__enterSpringLoadedDragModeRunnable::" + mEnterSpringLoadedRunnable);
                if (mEnterSpringLoadedRunnable != null)
                {
                    mHandler.removeCallbacks(mEnterSpringLoadedRunnable);
                    mEnterSpringLoadedRunnable = null;
                }

                // The index range test excludes the add slot and -1, so only existing pages get
                // the delayed spring-load runnable.
                if (mPreOnDragOverIndex >= 0 && mPreOnDragOverIndex < mWorkspace.getChildCount())
                {
                    // Created only for existing screens, not the add slot. It runs once the zoom has
                    // had mMaxAnimDuration to play.
                    mEnterSpringLoadedRunnable = new DropScreenRunnable(this);
                    mHandler.postDelayed(mEnterSpringLoadedRunnable, mMaxAnimDuration);
                }
            }
        }
    }

    @Override
    public void onFlingToDeleteCompleted()
    {

    }

    @Override
    public void onDragExit(DragObject d)
    {
        // Clearing the flag makes isDragMode false and isNotDragging true while the strip stays
        // shown.
        mIsDragging = false;

        // Restore only if still ours, so a scroller installed by another target in the meantime
        // is not overwritten.
        if (this == mLauncher.getDragController().getDragScroller())
        {
            mLauncher.getDragController().setDragScroller(mSavedDragScroller);
        }

        // The update runnable runs 200 ms after the exit unless another exit reposts it first or a
        // drop on a page removes it.
        postUpdateRunnable();
        Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess onDragExit ");
        Logger.debug(mLogTag, "onDragExit ...mPreOnDragOverIndex::" + mPreOnDragOverIndex);

        // A pending spring-load runnable is cancelled so it cannot fire after the pointer has
        // left.
        if (mEnterSpringLoadedRunnable != null)
        {
            mHandler.removeCallbacks(mEnterSpringLoadedRunnable);
            Logger.verbose(mLogTag, "test deug draginmiAllAppBatchProcess onDragExit removeCallbacks is called!!!! ");
            mEnterSpringLoadedRunnable = null;
        }
        Logger.debug(mLogTag, "enterSpringLoadedDragModeRunnable::" + mEnterSpringLoadedRunnable);
    }

    @Override
    public boolean onExitScrollArea()
    {
        // Leaving the edge area lets onDragOver highlight and zoom again.
        mDragInProgress = false;
        return true;
    }

    @Override
    public boolean supportsFlingToDelete()
    {
        // Fling-to-delete is not supported, so the empty fling callbacks above are not reached
        // through this source.
        return false;
    }

    @Override
    public void onDragEnd()
    {
        mIsDragging = false;
        // Any zoomed thumbnail is zoomed out when the drag ends, whether or not the drop
        // succeeded.
        getZoomOutAnimator();
        // No thumbnail is hovered once the drag ends, so a zoom-out still running does not zoom
        // in again.
        mPreOnDragOverIndex = -1;

        mDragInProgress = false;
    }
    
    public void handleScreenSelect(int position)
    {
        // Tapping the add slot appends a page; tapping a page snaps the workspace to it, shows the
        // workspace and posts a refresh runnable one second later.
        if(position == mLauncher.getWorkspace().getChildCount())
        {
            addScreenAndDrop(position);
            rebuildItems();
        }
        else
        {
            postDelayed(new LauncherRefreshRunnable(this), 1000);
            mWorkspace.snapToPage(position);
            mLauncher.showWorkspace(false);
        }
    }
    /**
     * Accessor for mDragViewCenter
     */
    public float[] getDragViewVisualCenter()
    {
        // Returns the live array that getCurScreenIndex overwrites, so a caller sees it change on
        // the next drag step.
        return mDragViewCenter;
    }

    public void cancelPendingScroll()
    {
        // Removes the what-0 messages from mHandler, as scheduleScrollToPage does before posting.
        mHandler.removeMessages(0);
    }

    public boolean isDragMode()
    {
        // Both checks need the strip to be shown, so a hidden strip reports false from both.
        return isShown() && mIsDragging;
    }

    public boolean isNotDragging()
    {
        return isShown() && !mIsDragging;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_btn:
                // The arrow buttons page only when there are more workspace pages than fit on one
                // scroll page.
                if (mWorkspace.getChildCount() > mScrollView.getPerPageCout())
                {
                    mScrollView.previousPage();
                }
                break;
            case R.id.right_btn:
                if (mWorkspace.getChildCount() > mScrollView.getPerPageCout())
                {
                    mScrollView.nextPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // These views must be bound before rebuildItems or initScrollView runs, since both
        // dereference them.
        mItemContainer = (LinearLayout)findViewById(R.id.scroll_container);
        mScrollView = (PageHorizontalScrollView)findViewById(R.id.all_app_scrollview);

        // The animation helper gets this view and later animates the thumbnails at the indices
        // passed to its show and hide calls.
        mAnimationHelper = new MenuEditAnimation2(getContext(), this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        // This also fires when an ancestor's visibility changes, so the strip is rebuilt each time
        // it becomes visible, picking up any pages added or removed meanwhile.
        if (visibility == View.VISIBLE)
        {
            setNavigationEnabled(true);
        }
        else
        {
            setNavigationEnabled(false);
        }
    }

    public void setupNavigationParams(Launcher launcher)
    {
        // The workspace is cached only when a Launcher is given; a null launcher leaves mWorkspace
        // unchanged.
        this.mLauncher = launcher;
        if (this.mLauncher != null)
        {
            mWorkspace = launcher.getWorkspace();
        }
    }
}
