/*
 * Extends the launcher workspace with a fixed home-screen count and default page kept in
 * LauncherPreferences, a lazily found page indicator, and per-page transition effects delegated to
 * ScreenEffectHelper. dispatchDraw draws only the visible page pair: it draws them plainly while a
 * drag is in progress, lets the helper draw them while a page swipe is moving, and otherwise clips
 * and transforms each page itself. The constructor turns on single-wallpaper mode, which switches
 * off the superclass's wallpaper-offset syncing. Adding, removing and reordering pages also
 * rewrites the screen numbers of desktop items in LauncherModel and updates the stored screen
 * count and default page.
 */
package com.torredex.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.IWindowManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher2.CellLayout;
import com.android.launcher2.FolderInfo;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.LauncherAppWidgetHost;
import com.android.launcher2.LauncherAppWidgetInfo;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.Workspace;
import com.common.CustomSettings;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;
import com.screen.effect.core.ScreenEffectHelper;
import com.screen.effect.core.ScreenEffectListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BGWorkspace extends Workspace implements ScreenEffectListener {

	/**
	 * Horizontal speed factor for the self-drawn wallpaper relative to mScrollX; onMeasure
	 * recomputes it, and only when lwpSupport is false.
	 */
	private float wallpaperScale;
	/**
	 * Wallpaper bitmap loaded once by getCurrentDrawingWallpaper and reused by every later
	 * self-drawn frame.
	 */
	private Bitmap cachedWallpaper;

	/**
	 * Scroll position at the moment a page move began; -1 while no move is in progress, so
	 * dispatchDraw can tell whether the scroll has changed since the move started.
	 */
	private float lastScrollX = -1;
	/**
	 * False only when setWallpaperHack enabled the hack and no live wallpaper is set; in that case
	 * this view measures and draws the static wallpaper itself.
	 */
	private boolean lwpSupport = true;
	private boolean wallpaperHack = true;
	private boolean wallpaperFollowsScroll = true;

	/**
	 * Vertical offset for the self-drawn wallpaper, set in onSizeChanged.
	 */
	private int wallpaperY;

	/**
	 * Shared paint whose alpha each wallpaper draw overwrites, so every draw must set its own
	 * alpha first.
	 */
	private Paint wallpaperPaint = new Paint();
	
	/**
	 * Found lazily in the parent by getNumberIndicator; stays null until this view has a parent.
	 */
	PageIndicator pageIndicator;

	public BGWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: setWallpaperHack reads the wallpaper manager to decide lwpSupport, and
	 * setSingleWallpaperMode sets mSingleWallpaper, which updateWallpaperOffsets,
	 * syncWallpaperOffsetWithScroll and drawWallpaper all check.
	 */
	public BGWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWallpaperHack(LauncherPreferences.isDisabled(context));
		initHelpers(context);
		setSingleWallpaperMode();
		setDefaultWallpaperIfNeeded();
		setAllowOverScroll(false);
		Logger.d("BGWorkspace", "BGWorkspace 0000" + " cycleScreen=" + mCycleScreen);
	}

	/**
	 * Creates the effect helper only if none exists, then loads the stored effect type; type 1
	 * means a random effect, so a concrete type is drawn before asking the helper whether it is a
	 * hardware effect.
	 */
	private void initHelpers(Context context) {
		if (effectHelper == null) {
			effectHelper = new ScreenEffectHelper(context);
		}

		mTransitionEffect = LauncherPreferences.getEffectType(mLauncher);

		int effectType = mTransitionEffect;

		if (mTransitionEffect == 1) {
			effectType = randomTransEffect();
			setHardWareAccEnable(effectHelper.isHardwareEffect(effectType));
		} else {
			setHardWareAccEnable(effectHelper.isHardwareEffect(effectType));
		}
		// Filter shared by the manual page-drawing path in dispatchDraw so that transformed pages
		// are drawn smoothed.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void initWorkspace() {
		// Loads the screen count and default page before the superclass initialises. A default
		// page past the last configured screen is reset to the middle child, for example (5 - 1) /
		// 2 = 2; with no children, (0 - 1) / 2 truncates to 0.
		Context context = getContext();
		cfgScreenCount = LauncherPreferences.getDesktopScreens(context);
		mDefaultPage = LauncherPreferences.getDefaultScreen(context);
		Logger.d("BGWorkspace", "mCfgScreenCount=" + cfgScreenCount + ",mDefaultPage=" + mDefaultPage);
		if (mDefaultPage > cfgScreenCount - 1) {
			setDefaultPage((getChildCount() - 1) / 2);
		}
		super.initWorkspace();
	}

	@Override
	protected void updateWallpaperOffsets() {
		// In single-wallpaper mode the system wallpaper offset is not moved as pages scroll.
		if (!mSingleWallpaper) {
			super.updateWallpaperOffsets();
		}
	}

	@Override
	protected void syncWallpaperOffsetWithScroll() {
		if (!mSingleWallpaper) {
			super.syncWallpaperOffsetWithScroll();
		}
	}
	
	/**
	 * Cross-fades while the user drags left past page 0. With width 720 and mScrollX -180, 180 *
	 * 255 / 720 = 63, so the normal wallpaper is drawn at alpha 192. Over it, the rightmost
	 * view-width strip of the bitmap (trimmed by the navigation bar height when a bar exists) is
	 * stretched into the visible window at alpha 63, and that strip fully replaces the normal
	 * wallpaper once the drag reaches a whole page width.
	 */
	private void drawLeftWallpaper(Canvas canvas, Bitmap wallpaperBg, float x) {
		int y = this.wallpaperY;
		Logger.d("BGWorkspace", "Workspace___dispatchDraw____x="+x+"__y="+y);

		int alpha = Math.abs(mScrollX);
		int oldalpha =  (255 - Math.min(255, (alpha * 255) / getWidth()));
		if (oldalpha > 0) {
			wallpaperPaint.setAlpha(oldalpha);
			canvas.drawBitmap(wallpaperBg, x, y, wallpaperPaint);
			Logger.d("BGWorkspace", "draw 111 old wallpaper with alpha alpha " + oldalpha +",x="+x +",mCurrentPage="+mCurrentPage);
		}

		Rect localRect = new Rect(wallpaperBg.getWidth() - getWidth(), 0, wallpaperBg.getWidth(),
					hasNavigationBar() ? wallpaperBg.getHeight() - getNavigationBarHeight() : wallpaperBg.getHeight());
		
		float left = mScrollX;
		float right = left + getWidth();
		Logger.d("BGWorkspace", "left="+left +",right="+right + ",mScrollX="+mScrollX);
		RectF localRectF = new RectF(left, y, right, getBottom());
		int newalpha = Math.min(255, (alpha * 255) / getWidth());
		wallpaperPaint.setAlpha(newalpha);
		canvas.drawBitmap(wallpaperBg, localRect, localRectF, wallpaperPaint);
	}

/*左边已空，不应该让位置变为最后一屏*/
	private boolean isOutFirstScreen(){
		Logger.d("BGWorkspace", "isOutFirstScreen mScrollX="+mScrollX +", mCurrentPage="+mCurrentPage);
		return mScrollX < 0 && mCurrentPage == 0;
	}
/*右边已空，不应该让位置变为最后一屏*/	
	private boolean isOutLastScreen(){
		// True once the scroll passes the left edge of the last page while the last page is
		// current.
		return mScrollX > getWidth() * (getChildCount() - 1) && mCurrentPage == (getChildCount() - 1);
	}
		

	@Override
	public boolean drawCyclePages(Canvas canvas, int page, long drawingTime) {
		return false;
	}

	@Override
	public void setPageAlpha(int page, float alpha) {
		// Sets the alpha on the child view itself, so it stays until something resets it;
		// dispatchDraw resets it to 1 when the helper handles effects.
		getChildAt(page).setAlpha(alpha);
	}

	/**
	 * Also persists the page, so the default survives restarts and initWorkspace reads it back.
	 */
	public void setDefaultPage(int page) {
		mDefaultPage = page;
		LauncherPreferences.setDefaultScreen(mLauncher, page);
	}

	public int getDefaultPage() {
		return mDefaultPage;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Creates one empty page per configured screen, using the count initWorkspace loaded; a
		// count of 0 leaves the workspace without pages.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < cfgScreenCount; i++) {
			addView((CellLayout) inflater.inflate(R.layout.workspace_screen, this, false));
		}
	}

	/**
	 * Marks single-wallpaper mode in system settings and in mSingleWallpaper, then asks for a
	 * wallpaper sized to the display held upright. The context must be an Activity for the display
	 * lookup.
	 */
	public void setSingleWallpaperMode() {
		Logger.d("BGWorkspace", "__test wallpaper :is a single wallpaper");
		Settings.System.putString(getContext().getContentResolver(), "SINGLE_WALLPAPER_KEY", "true");
		mSingleWallpaper = true;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int specialW;
		int specialH;

		// Takes the short side as width and the long side as height whatever the rotation, so a
		// 1920x1080 landscape display yields 1080x1920.
		if (metrics.widthPixels > metrics.heightPixels) {
			specialW = metrics.heightPixels;
		} else {
			specialW = metrics.widthPixels;
		}

		if (metrics.widthPixels < metrics.heightPixels) {
			specialH = metrics.heightPixels;
		} else {
			specialH = metrics.widthPixels;
		}

		int wHint = specialW;
		int hHint = specialH;
		// If the hint query fails, both hints keep the computed values, so no new size is
		// suggested.
		try {
			wHint = mWallpaperManager.getIWallpaperManager().getWidthHint(Display.DEFAULT_DISPLAY);
			hHint = mWallpaperManager.getIWallpaperManager().getHeightHint(Display.DEFAULT_DISPLAY);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Only suggests dimensions when the current hints differ, so the request is not repeated
		// when they already match.
		if (wHint != specialW || hHint != specialH) {
			mWallpaperManager.suggestDesiredDimensions(specialW, specialH);
		}

	}


	
	public void setDefaultWallpaperIfNeeded(){
	       // Installs the bundled wallpaper at most once: it returns if there is no default
	       // wallpaper or the external flag is already set, and it sets the flag before reading
	       // the file, so a failed read is not retried.
	       if (!CustomSettings.hasDefaultWallpaper() || CustomSettings.isExternalWallpaper()) { 
	               return;    
	       }   
	       CustomSettings.setExternalWallpaper();  
	       WallpaperManager wallpaperManager = (WallpaperManager) getContext().getSystemService(Context.WALLPAPER_SERVICE);
	       FileInputStream in = null;
	       try { 
	               in = new FileInputStream("/system/etc/custom_config/app/examplevendor/default_wallpaper.jpg");
	               wallpaperManager.setStream(in); 
	       } catch (IOException e) { 
	               e.printStackTrace(); 
	       } finally {
	               if (in != null) {
	                       try {
	                               in.close();
	                       } catch (IOException e) {
	                               e.printStackTrace();
	                       }
	               }
	       }
	       
	}

	@Override
	public void onScreenChanged() {
		// In random mode a new effect type is picked at each page change.
		if (mTransitionEffect == 1) {
			int effectType = randomTransEffect();
			setHardWareAccEnable(effectHelper.isHardwareEffect(effectType));
		}
	}

	/**
	 * Places the self-drawn wallpaper in canvas coordinates. Normally it scrolls at wallpaperScale
	 * times the page scroll, never leaving a gap at its right edge. In left overscroll its left
	 * edge is pinned to the view, and past the last page its right edge is. When it does not
	 * follow scroll, or there is one page, it is centred: scroll 0, width 1440, right 720 gives
	 * -360.
	 */
	private float computeWallpaperX() {
		float wallpaperX = mScrollX * wallpaperScale;
		Logger.d("BGWorkspace", "dispatchDraw wallpaperX=" + wallpaperX);

		if (mWallpaperWidth + wallpaperX < getRight() - getLeft()) {
			wallpaperX = getRight() - getLeft() - mWallpaperWidth;
		}

		if (mScrollX < 0) {
			wallpaperX = mScrollX;
		}
		if (mScrollX > getChildAt(getChildCount() - 1).getRight() - (mRight - mLeft)) {
			wallpaperX = (mScrollX - mWallpaperWidth + (mRight - mLeft));
		}
		
		if (!wallpaperFollowsScroll || getChildCount() == 1) {
			wallpaperX = getScrollX() - mWallpaperWidth / 2 + getRight() / 2;
		}
		return wallpaperX;
	}
	
	/**
	 * dispatchDraw uses this to choose the plain, effect-free drawing path while a drag is in
	 * progress.
	 */
	private boolean shouldSkipWallpaperDraw() {
		return isShown() && mDragController.isDragging();
	}

	private boolean hasNavigationBar() {
		// Asks the window manager service on every call; a remote failure is logged and counted as
		// no navigation bar.
		IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));

		boolean hasBar = false;
		try {
			hasBar = windowManager.hasNavigationBar(Display.DEFAULT_DISPLAY);
		} catch (RemoteException e) {
			Logger.error("BGWorkspace", "hasNavigationBar RemoteException:", e);
		}
		return hasBar;
	}

	private int getNavigationBarHeight() {
		return mLauncher.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
	}

	void drawWallpaper(Canvas canvas) {
		// Draws only in the overscroll cases, and only when the static wallpaper is drawn by this
		// view with a cached bitmap; canvas.save/restore wraps the clip so it does not leak into
		// the page drawing.
		if (mSingleWallpaper) {
			return;
		}
		Logger.d("BGWorkspace", "Enter drawWallPaper lwpSupport=" + lwpSupport);
		if (!lwpSupport && cachedWallpaper != null) {
			Logger.d("BGWorkspace", "draw ourself WallPapaer");
			canvas.save();
			float wallpaperX = computeWallpaperX();
			Logger.d("BGWorkspace", "alpha mScrollX=" + mScrollX);
			
			if(isOutFirstScreen()){
				Logger.d("BGWorkspace", "drawWallpaper left border");
				canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY + mBottom - mTop);
				drawLeftWallpaper(canvas, getCurrentDrawingWallpaper(), wallpaperX);
			} else if (isOutLastScreen()) {
				Logger.d("BGWorkspace", "drawWallpaper right border");
				canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY + mBottom
						- mTop);
				drawRightWallpaper(canvas, getCurrentDrawingWallpaper(), wallpaperX);
			}

			canvas.restore();
		}
	}

	/**
	 * Returns how far the scroll sits from the nearest visible page origin, signed by direction.
	 * With width 720, current page 1 and pages 1..2 visible, mScrollX 900 gives 900 - 720 = 180;
	 * with pages 0..1 visible and mScrollX 540, the right branch gives 540 - 720 = -180. Without
	 * cycling, a full width is taken off so the offset stays within one page.
	 */
	private float computeDragOffset(int leftScreen, int rightScreen) {
		Logger.d("BGWorkspace", "leftScreen=" + leftScreen + ",rightScreen=" + rightScreen
				+ ",mCurScreen=" + mCurrentPage);

		float dScrollX;
		if (leftScreen >= mCurrentPage && mScrollX >= 0) {
			dScrollX = mScrollX - getWidth() * leftScreen;
			Logger.d("BGWorkspace", "trag to left 111 dScrollx ="
					+ dScrollX);
			if (dScrollX >= getWidth() && !isCurrentScreenCycle()) {
				dScrollX = dScrollX - getWidth();
			}
			Logger.d("BGWorkspace", "trag to left 222 dScrollx ="
					+ dScrollX);
		} else {
			dScrollX = mScrollX - getWidth() * rightScreen;
			Logger.d("BGWorkspace", "trag to right 111 dScrollX=" + dScrollX);
			if (dScrollX <= -getWidth() && !isCurrentScreenCycle()) {
				dScrollX = dScrollX + getWidth();
			}
			Logger.d("BGWorkspace", "trag to right 222 dScrollX=" + dScrollX);
		}
		return dScrollX;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!mSingleWallpaper) {
			drawWallpaper(canvas);
		}
		// While the guide view is showing, the pages are not drawn at all.
		if (mLauncher.getGuideView().getVisibility() == View.VISIBLE) {
			Logger.d("BGWorkspace", "return from dispatchDraw ");
			return;
		}
		final int halfScreenSize = getMeasuredWidth() / 2;
		final int screenCenter = mOverScrollX + halfScreenSize;
		// Calls screenScrolled only when the screen centre moves, unless a redraw was forced.
		if (screenCenter != mLastScreenCenter|| mForceScreenScrolled) {
			screenScrolled(screenCenter);
			mLastScreenCenter = screenCenter;
			mForceScreenScrolled = false;
		}
		getVisiblePages(mTempVisiblePagesRange);
		int leftScreen = mTempVisiblePagesRange[0];
		int rightScreen = mTempVisiblePagesRange[1];
		Logger.d("BGWorkspace", "dispatchDraw leftScreen=" + leftScreen + ",rightScreen="
				+ rightScreen);
		CellLayout currentPage = (CellLayout) getChildAt(mCurrentPage);

		// While dragging, pages are drawn without transforms from right to left, so the left page
		// ends up on top.
		if (shouldSkipWallpaperDraw() || currentPage.isDragOverlapping()) {
			if (leftScreen != -1 && rightScreen != -1) {
				final long drawingTime = getDrawingTime();
				canvas.save();
				canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY
						+ mBottom - mTop);
				for (int i = rightScreen; i >= leftScreen; i--) // decreasing stacking order
				{
					drawChild(canvas, getPageAt(i), drawingTime);
				}

				canvas.restore();
			}
		} else {
			final long drawingTime = getDrawingTime();
			// scroll is the page position as a fraction, such as 1.25 between pages 1 and 2;
			// leftOnPage is true when sitting exactly on a page or when the drag offset is zero.
			float scroll = (float) mScrollX / getWidth();
			float dragOffset = computeDragOffset(leftScreen, rightScreen);
			final boolean leftOnPage = scroll == leftScreen || dragOffset == 0;
			final boolean handleScreenEffects = effectHelper.handlesScreenEffects();
			final boolean portrait = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
			// lastScrollX holds the position when the move began, so a move that has not yet
			// shifted the scroll is still drawn by the manual path.
			final boolean scrollChanged = (lastScrollX != mScrollX);

			if (leftScreen >= 0 && leftScreen < getChildCount()) {
				// The helper draws the page itself only during a page move in portrait with a
				// changed scroll; otherwise the page is drawn manually below.
				if (handleScreenEffects && mIsPageMoving && portrait && scrollChanged) {
					effectHelper.drawScreen(this, canvas, leftScreen, true, dragOffset,
							drawingTime);
				} else {
					canvas.save();
					canvas.setDrawFilter(drawFilter);
					canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY
							+ mBottom - mTop);
					Logger.d("BGWorkspace", "drawright screen dispatchDraw leftScreen");
					boolean isDragScreen = isDragScreen(leftScreen, true);
					if (isCurrentScreenCycle()) {
						translateCanvasForCycle(canvas, true);
					}
					if (portrait) {
						if (!handleScreenEffects) {
							effectHelper.applyTransform(canvas, leftScreen, isDragScreen, leftOnPage,
									dragOffset);
						} else {
							// When the helper owns the effects, a page left faded by an earlier
							// effect is restored to full alpha before the plain draw.
							if (getChildAt(leftScreen).getAlpha() != 1f) {
								getChildAt(leftScreen).setAlpha(1f);
							}
						}
					}
					drawChild(canvas, getChildAt(leftScreen), drawingTime);
					canvas.setDrawFilter(null);
					canvas.restore();
				}
			}

			// A right page is drawn only when the scroll sits between pages, since at a whole page
			// the left page fills the view.
			if (scroll != leftScreen && rightScreen >= 0 && rightScreen < getChildCount()) {
				if (handleScreenEffects && mIsPageMoving && portrait && scrollChanged) {
					effectHelper.drawScreen(this, canvas, rightScreen, false, dragOffset,
							drawingTime);
				} else {
					Logger.d("BGWorkspace", "drawright screen dispatchDraw rightScreen");
					canvas.save();
					canvas.setDrawFilter(drawFilter);
					canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY
							+ mBottom - mTop);
					boolean isDragScreen = isDragScreen(rightScreen, false);
					if (isCurrentScreenCycle()) {
						translateCanvasForCycle(canvas, false);
					}
					if (portrait) {
						if (!handleScreenEffects) {
							effectHelper.applyTransform(canvas, rightScreen, isDragScreen, leftOnPage,
									dragOffset);
						} else {
							if (getChildAt(rightScreen).getAlpha() != 1f) {
								getChildAt(rightScreen).setAlpha(1f);
							}
						}
					}

					drawChild(canvas, getChildAt(rightScreen), drawingTime);
					canvas.setDrawFilter(null);
					canvas.restore();

				}
			}
		}
	}

	@Override
	public void setCurrentPage(int currentPage) {
		super.setCurrentPage(currentPage);
		// getNumberIndicator finds the indicator on first use, and this call only updates it once
		// that succeeds.
		if (getNumberIndicator() != null) {
			pageIndicator.setCurrentPage(getCurrentPage());
		}
	}

	@Override
	protected void snapToPage(int whichPage, int velocityX, int velocityY) {
		Logger.d("BGWorkspace", "snapToPage whichPage=" + whichPage);
		super.snapToPage(whichPage, velocityX, velocityY);
		// Moves the indicator to the target page at once instead of waiting for the scroll to
		// finish.
		if (pageIndicator == null) {
			getNumberIndicator();
		}
		if (pageIndicator != null) {
			pageIndicator.setCurrentPage(whichPage);
		}
	}
	
	/**
	 * screenOrder.get(i) is the old index of the page moving to position i, so [2, 0, 1] puts old
	 * page 2 first. Database rows are rewritten first, while pages are still at their old indices,
	 * then the views are detached and re-added in the new order with their screen numbers updated.
	 */
	public void reorderScreens(ArrayList screenOrder) {
		final int pageCount = getChildCount();
		for (int i = 0; i < screenOrder.size(); i++) {
			if ((Integer) screenOrder.get(i) != i) {
				updateShortcutsScreen((Integer) screenOrder.get(i), i);
			}
		}

		ArrayList<BGCellLayout> shuffledPages = new ArrayList<BGCellLayout>(pageCount);
		for (int i = 0; i < pageCount; i++) {
			shuffledPages.add(i, (BGCellLayout) getChildAt(i));
		}
		detachAllViewsFromParent();
		for (int i = 0; i < screenOrder.size(); i++) {
			shuffledPages.get((Integer) screenOrder.get(i)).setScreen(i);
			addView(shuffledPages.get((Integer) screenOrder.get(i)));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs IndicatorSyncRunnable 200 ms after every layout pass.
		postDelayed(new IndicatorSyncRunnable(this), 200);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mLauncher != null) {
			// Offset by how much this view differs in height from the window's decor view; with h
			// 1600 and a decor height of 1920 the wallpaper is drawn 320 pixels above the view's
			// top.
			wallpaperY = (h - mLauncher.getWindow().getDecorView().getHeight());
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (pageIndicator == null) {
			getNumberIndicator();
		}

		if (pageIndicator != null) {
			// While all apps are showing, the indicator stays hidden whatever this view's
			// visibility is.
			if(mLauncher.isAllAppsVisible()) {
				((View) pageIndicator).setVisibility(View.INVISIBLE);
				return;
			}
			if (visibility == View.VISIBLE) {
				((View) pageIndicator).setVisibility(View.VISIBLE);
			} else {
				((View) pageIndicator).setVisibility(View.INVISIBLE);
			}
		}
	}

	protected View getNumberIndicator() {
		if (pageIndicator == null) {
			ViewGroup wrapper = (ViewGroup) getParent();
			if (wrapper != null) {
				pageIndicator = (PageIndicator) wrapper.findViewById(R.id.workspaceIndicator);
				pageIndicator.setPageCount(getChildCount());
				// The page set before the indicator was found, as the default page at start.
				pageIndicator.setCurrentPage(getCurrentPage());
			}
		}
		return (View) pageIndicator;
	}

	public void hideIndicator() {
		if (pageIndicator != null) {
			((View) pageIndicator).setAlpha(0f);
			((View) pageIndicator).setVisibility(View.INVISIBLE);
		}
	}

	public void showIndicator() {
		if (pageIndicator != null) {
			((View) pageIndicator).setAlpha(1f);
			((View) pageIndicator).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public boolean isDragScreen(int screen, boolean left) {
		// A page counts as the one being dragged out when it lies at or after the current page for
		// the left slot, or at or before it for the right slot; in cycle mode a page wrapped
		// around from the opposite end is excluded.
		boolean drawSwitchPage;
		if (left) {
			if (isCurrentScreenCycle()) {
				Logger.d(
						"BGWorkspace",
						" isCurrentScreenCycle isOutFirstScreen=" + isOutFirstScreen() + ","
								+ "screen >= mCurrentScreen =" + (screen >= mCurrentPage));
				drawSwitchPage = screen >= mCurrentPage && !isOutFirstScreen();
			} else {
				drawSwitchPage = screen >= mCurrentPage;
			}
		} else {
			if (isCurrentScreenCycle()) {
				drawSwitchPage = mCurrentPage >= screen && !isOutLastScreen();
			} else {
				drawSwitchPage = mCurrentPage >= screen;
			}
		}
		return drawSwitchPage;
	}

	@Override
	public int getCurrScrollX() {
		return mScrollX;
	}
	
	public int getCurrScrollY(){
		return mScrollY;
	}

	/**
	 * Rewrites the stored screen of every desktop item on page screen to newScreen; items in other
	 * containers are left as they are.
	 */
	protected void updateShortcutsScreen(int screen, int newScreen) {
		CellLayout cell = ((CellLayout) getChildAt(screen));
		ViewGroup container = cell.getShortcutsAndWidgets();
		int itemCount = container.getChildCount();
		for (int j = 0; j < itemCount; j++) {
			View item = container.getChildAt(j);
			ItemInfo info = (ItemInfo) item.getTag();
			// -100 is the desktop container
			if (info.container == -100L) {
				LauncherModel.moveItemInDatabase(mLauncher, info, info.container, newScreen, info.getCellX(), info.getCellY());
			}
		}
	}

	/**
	 * Shifts the screen number of each page after screen by offset, and shifts every desktop item
	 * on those pages by the same amount in the database.
	 */
	private void shiftScreensAfter(int screen, int offset) {
		for (int page = screen + 1; page < getChildCount(); page++) {
			BGCellLayout cell = (BGCellLayout) getChildAt(page);
			cell.setScreen(cell.getScreen() + offset);
			ViewGroup container = cell.getShortcutsAndWidgets();
			int itemCount = container.getChildCount();
			for (int j = 0; j < itemCount; j++) {
				ItemInfo info = (ItemInfo) container.getChildAt(j).getTag();
				if (info.container == -100L) {
					LauncherModel.moveItemInDatabase(mLauncher, info, info.container, info.screen + offset,
							info.getCellX(), info.getCellY());
				}
			}
		}
	}

	@Override
	public boolean isOverScrolled(boolean isDragToLeft) {
		// Overscrolled means before page 0 when dragging left, or past mMaxScrollX when dragging
		// right.
		return (mOverScrollX < 0 && isDragToLeft) || (mOverScrollX > mMaxScrollX && !isDragToLeft);
	}

	@Override
	public void removeScreen(final int screen) {
		mCachedPageLayout = null;
		CellLayout cell = ((CellLayout) getChildAt(screen));
		ViewGroup container = cell.getShortcutsAndWidgets();
		int itemCount = container.getChildCount();

		// Deletes every item on the page from the database; folders also have their folder rows
		// deleted, and widgets give their widget id back to the host.
		for (int j = 0; j < itemCount; j++) {
			View view = container.getChildAt(j);
			ItemInfo info = (ItemInfo) view.getTag();

			if (info instanceof FolderInfo) {
				FolderInfo folder = (FolderInfo) info;
				LauncherModel.deleteFolderFromDatabase(mLauncher, folder);
			} else if (info instanceof LauncherAppWidgetInfo) {
				final LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
				final LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
				if (appWidgetHost != null) {
					appWidgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
				}
			}
			LauncherModel.deleteFavoriteFromDatabase(mLauncher, info);
		}

		// Update the positions of other screens
		shiftScreensAfter(screen, -1);
		removeView(getChildAt(screen));

		if (pageIndicator == null) {
			getNumberIndicator();
		}
		if (pageIndicator != null) {
			pageIndicator.setPageCount(getChildCount());
		}

		// Keeps the current page in range after removal, for example current 4 of 5 becomes 3.
		if (getChildCount() <= mCurrentPage) {
			mCurrentPage = getChildCount() - 1;
			setCurrentPage(mCurrentPage);
		}

		// Keeps the default on the same page: removing page 1 with default 3 makes it 2, and
		// removing the default itself resets it to the middle page.
		if (mDefaultPage == screen) {
			setDefaultPage((getChildCount() - 1) / 2);
		} else if (screen < mDefaultPage) {
			setDefaultPage(mDefaultPage - 1);
		}

		// Update config
		LauncherPreferences.setDesktopScreens(mLauncher, getChildCount());
	}

	@Override
	public CellLayout addScreen(int atPos) {
		// Refuses with null once the resource maximum is reached; otherwise the new page is always
		// appended at the end, numbered as the last screen.
		if (getChildCount() >= getResources().getInteger(R.integer.workspace_max_screen)) {
			return null;
		}

		BGCellLayout layout = (BGCellLayout) LayoutInflater.from(mLauncher).inflate(
				R.layout.workspace_screen, this, false);
		layout.setScreen(getChildCount());
		addView(layout, getChildCount());
		mLastAddedPage = getChildCount() - 1;

		layout.setOnLongClickListener(mLongClickListener);
		LauncherPreferences.setDesktopScreens(mLauncher, getChildCount());

		if (pageIndicator == null) {
			getNumberIndicator();
		}

		if (pageIndicator != null) {
			pageIndicator.setPageCount(getChildCount());
		}

		mCachedPageLayout = null;
		return layout;
	}
	
	public boolean hasWallpaper() {
		// True only when a live wallpaper is set; a static image gives null info.
		return mWallpaperManager.getWallpaperInfo() != null;
	}
	
	/**
	 * Mirror of drawLeftWallpaper for dragging past the last page. The overscroll is clamped to
	 * one width, and the leftmost view-width strip of the bitmap fades in over the normal
	 * wallpaper: 360 past the end at width 720 gives new alpha 127 and old alpha 128.
	 */
	private void drawRightWallpaper(Canvas canvas, Bitmap wallpaperBg, float x) {
		int y = wallpaperY;
		int alpha = mScrollX - (getChildCount() - 1) * getWidth();
		alpha = Math.min(getWidth(), Math.abs(alpha));
		Logger.d("BGWorkspace", "wallpaper bitmapW=" + wallpaperBg.getWidth() + ",wallpaperHeight="
				+ wallpaperBg.getHeight());

		int oldalpha = 255 - Math.min(255, (alpha * 255) / getWidth());
		if (oldalpha > 0) {
			wallpaperPaint.setAlpha(oldalpha);
			canvas.drawBitmap(wallpaperBg, x, y, wallpaperPaint);
			Logger.d("BGWorkspace", "draw 111 old wallpaper with alpha alpha " + oldalpha + ",x=" + x
					+ ",mCurrentPage=" + mCurrentPage);
		}

		Rect localRect = new Rect(0, 0, getWidth(), hasNavigationBar() ? wallpaperBg.getHeight()
				- getNavigationBarHeight() : wallpaperBg.getHeight());

		float left = mScrollX;
		float right = left + getWidth();
		RectF localRectF = new RectF(left, y, right, getBottom());
		int newalpha = Math.min(255, (alpha * 255) / getWidth());
		Logger.d("BGWorkspace", " drawAlphaWallpaperAtRightBorder draw, left=" + left + ",right=" + right
				+ ",mScrollX=" + mScrollX + ",alpha=" + newalpha);
		wallpaperPaint.setAlpha(newalpha);
		canvas.drawBitmap(wallpaperBg, localRect, localRectF, wallpaperPaint);
	}
	
	/**
	 * In cycle mode, shifts the canvas one full workspace width so that the page wrapped from the
	 * far end is drawn beside the overscrolled edge.
	 */
	private void translateCanvasForCycle(Canvas canvas, boolean translateLeft) {
		if (mOverScrollX < 0 && translateLeft) {
			if (mOverScrollX < 0) {
			}
			canvas.translate(-getMeasuredWidth() * getChildCount(), 0);
		} else if (mOverScrollX > mMaxScrollX && !translateLeft) {
			canvas.translate(getMeasuredWidth() * getChildCount(), 0);
		}
	}
	
	private Bitmap getCurrentDrawingWallpaper() {
		if (cachedWallpaper == null) {
			cachedWallpaper = mWallpaperManager.getBitmap();
		}
		return cachedWallpaper;
	}

	private int randomTransEffect() {
		// Picks 0..9; a draw of 1, which is the random setting itself, is replaced by 2..8, so 1
		// is never returned.
		int effectType = (int) (Math.random() * 10);

		if (effectType == 1) {
			effectType += (int) (Math.random() * 7) + 1;
		}
		return effectType;
	}
	
	public void setHardWareAccEnable(boolean enable) {
		Logger.d("BGWorkspace", "setHardWareAccEnable enable=" + enable);
		if (enable) {
			setLayerType(View.LAYER_TYPE_NONE, null);
		} else {
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}
	
	@Override
	protected void onPageBeginMoving() {
		// Recorded before the superclass starts the move, so dispatchDraw can compare against it.
		lastScrollX = mScrollX;
		super.onPageBeginMoving();
	}

	@Override
	protected void onPageEndMoving() {
		lastScrollX = -1;
		super.onPageEndMoving();
	}
	
	@Override
	public void setCycleScreen(boolean isCycle) {
		Logger.d("BGWorkspace", "setCycleScreen =" + isCycle);
		this.mCycleScreen = isCycle;
	}
	
	public void setTransEffect(int transEffect) {
		mTransitionEffect = transEffect;
		// Any value other than 1 is used directly; 1 picks a random type to decide hardware use.
		if (transEffect != 1) {
			setHardWareAccEnable(effectHelper.isHardwareEffect(mTransitionEffect));
		} else {
			if (mTransitionEffect == 1) {
				int effectType = randomTransEffect();
				setHardWareAccEnable(effectHelper.isHardwareEffect(effectType));
			}
		}
	}
	
	public void setWallpaperHack(boolean enabled) {
		wallpaperHack = enabled;
		// lwpSupport becomes false only when the hack is enabled and no live wallpaper is set.
		if (wallpaperHack && mWallpaperManager.getWallpaperInfo() == null) {
			lwpSupport = false;
		} else {
			lwpSupport = true;
		}
	}


	protected ScreenEffectHelper effectHelper;
	protected int cfgScreenCount;
	private boolean measurePending;
	private PaintFlagsDrawFilter drawFilter;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!lwpSupport) {
			if (measurePending) {
				measurePending = false;
			}

			int count = getChildCount();
			int w = MeasureSpec.getSize(widthMeasureSpec);

			// Spreads the wallpaper's travel over the scroll range. With 3 pages at width 720 and
			// a wallpaper 1440 wide, (2160 - 1440) / 1440 = 0.5, so at the last page (scroll 1440)
			// the wallpaper sits at x 720 and its right edge meets the view's right edge. A
			// wallpaper no wider than the view keeps scale 1.
			int maxWallPaperW = count * w;
			int wallPaperTravelWidth = maxWallPaperW - mWallpaperWidth;
			float scale = 1.0f;
			if (mWallpaperWidth > w) {
				scale = wallPaperTravelWidth / (float) ((count - 1) * w);
			}
			wallpaperScale = scale;
		}
	}

}
