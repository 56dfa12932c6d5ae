/*
 * Lays a folder's shortcut list out over cell-layout pages. bindFolder stores the folder and list,
 * recounts pages, rebuilds them and fills each one; syncPageItems gives every shortcut a page and
 * cell from its list position and inflates a clickable icon for it. Grid size comes from
 * folder_count_x and folder_count_y, falling back to LauncherModel's counts when either is
 * negative. Clicks, long clicks and drop completion are forwarded to the bound Folder, and
 * onMeasure and the page count read the list, so bindFolder must run first. A page built while it
 * is the only child is cut down to the rows the shortcuts need.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.launcher2.CellLayout;
import com.android.launcher2.DragObject;
import com.android.launcher2.Folder;
import com.android.launcher2.IconCache;
import com.android.launcher2.IconKeyEventListener;
import com.android.launcher2.LauncherApplication;
import com.android.launcher2.LauncherModel;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.ShortcutItem;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class BGFolderPagedView extends BGAppsPagedView{
	/**
	 * Raw list of ShortcutItem supplied by bindFolder; list order decides each item's page and
	 * cell, and it is null until then.
	 */
	private ArrayList folderShortcuts;
	private IconCache iconCache;
	private Folder folder;

	public BGFolderPagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        iconCache = ((LauncherApplication) context.getApplicationContext()).getIconCache();
		// Attributes are read by position 0..3 (max cells X and Y, then width and height gaps), so
		// the styleable's order must match.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.AppsCustomizePagedView, 0, 0);
		maxCellCountX = a.getInt(0, -1);
		maxCellCountY = a.getInt(1, -1);
		widthGap = a.getInt(2, 0);
		heightGap = a.getInt(3, 0);
		a.recycle();

		Resources r = context.getResources();
		cellCountX = r.getInteger(R.integer.folder_count_x);
		cellCountY = r.getInteger(R.integer.folder_count_y);
		// A negative count such as -1 would give a negative items-per-page, so both values are
		// replaced together below.
		itemsPerPage = cellCountX * cellCountY;
		if (cellCountX < 0 || cellCountY < 0) {
			cellCountX = LauncherModel.getCellCountX();
			cellCountY = LauncherModel.getCellCountY();
			itemsPerPage = cellCountX * cellCountY;
		}
	}
	
	/**
	 * The helper is prepared with the view before the drag starts.
	 */
	private void beginIconDrag(View view) {
        BGDragHelper.getInstance().prepareDrag(view);
        BGDragHelper.getInstance().startDrag(view, this, true);
    }
	
	private void setupPage(BGCellLayout layout) {
		// Counted after addPage has inserted this page, so the first page built sees 1.
		int childcount=this.getChildCount();
		Logger.log("BGFolderPagedView", "wjx setupPage childcount="+childcount,true);
		
		if(childcount==1){
			int shortsize=this.folderShortcuts.size();
			Logger.log("BGFolderPagedView", "wjx setupPage shortsize="+shortsize+"_mCellCountX="+cellCountX+"_mCellCountY="+cellCountY,true);
			if(shortsize>cellCountX*cellCountY){
				layout.setCellCount(cellCountX, cellCountY);
			}else{
				// Rows needed, rounded up. Example: 4 columns and 6 shortcuts give (6-1)/4+1 = 2
				// rows; an empty list gives -1/4 = 0 in integer division, then 1 row.
				int y=(shortsize-1)/cellCountX+1;
				Logger.log("BGFolderPagedView", "wjx setupPage shortsize="+shortsize+"_x="+cellCountX+"_y="+y,true);
				layout.setCellCount(cellCountX, y);
			}
		}else{
			
			layout.setCellCount(cellCountX, cellCountY);
		}
		
		// Children stay hidden while the page is measured against this view's size and are shown
		// again afterwards.
		super.setChildrenVisibility(layout, View.GONE);
		int widthMeasure = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int heightMeasure = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		layout.setMinimumWidth(getPageContentWidth());
		layout.measure(widthMeasure, heightMeasure);
		
		super.setChildrenVisibility(layout, View.VISIBLE);
	}
	
	@Override
	protected void schedulePageIndicatorUpdate() {
		Logger.debug("BGFolderPagedView", " mFolderShortcuts.size()="+folderShortcuts.size()+", mCellCountX=" + cellCountX+",mCellCountY="+cellCountY); 

		// Pages needed, rounded up: 13 shortcuts on a 4x3 grid give ceil(13/12) = 2; an empty list
		// gives 0, which rebuildViews lifts to 1.
		appsPageCount = (int) Math.ceil((float) folderShortcuts.size()
				/ (cellCountX * cellCountY));

		super.schedulePageIndicatorUpdate();
	}
	
	@Override
	public void reloadPages() {
		Logger.info("BGFolderPagedView", "wjx updatePackages in");	
		schedulePageIndicatorUpdate();
		refreshPageData();	
	}
	
	/**
	 * Each new page is inserted at index 0, before any existing pages, and sized at once by
	 * setupPage.
	 */
	public CellLayout addPage() {
		BGCellLayout newScreen = (BGCellLayout) inflater.inflate(R.layout.folder_screen,
				this, false);

		Logger.log("BGFolderPagedView", "wjx setupPage ___invoke __start__",true);
		this.addView(newScreen, 0);
		setupPage(newScreen);
		Logger.log("BGFolderPagedView", "wjx setupPage ___invoke __end",true);
		return newScreen;
	}
	
	public void reloadFolder(){

		schedulePageIndicatorUpdate();
		refreshPages();	
		syncAllPages();	
	}
	
	public boolean isScrollFinished(){
		return mScroller.isFinished();
	}
	
	@Override
	protected void rebuildViews(){
		Logger.debug("BGFolderPagedView", "wjx syncPages .... mNumPage="+appsPageCount);
		// An empty folder still gets one page so there is a layout to return and drop onto.
		if(appsPageCount==0){
			appsPageCount=1;
		}
		for (int i = 0; i < appsPageCount; ++i) {			
			addPage();
		}
		
	}


	/**
	 * Returns the layout of the current page after every page has been refilled.
	 */
	public CellLayout bindFolder(Folder folder, ArrayList list) {
		this.folder = folder;
		this.folderShortcuts = list;
		schedulePageIndicatorUpdate();
		refreshPageData();
		refreshPages();

		int pageCount = getPageCount();
		for (int i = 0; i < pageCount; ++i) {		
			syncPageItems(i, true);
		}
		CellLayout layout=getCurrentLayout();
		Logger.debug("BGFolderPagedView", "mCurrPageNum="+this.mCurrentPage+",page="+layout);		
		return layout;
	}

	@Override
	public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete,
			boolean success) {

		folder.onDropCompleted(target, d, isFlingToDelete, success);
		
	}
	
	/**
	 * The tag carries the ShortcutItem so the folder's click and long-click handlers can find it;
	 * index -1 appends the view and the item id, cast to int, becomes its view id.
	 */
	protected boolean addFolderItem(BGCellLayout layout,ShortcutItem item){
		TextView iconView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.application,
                this, false);
        iconView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(item.getIcon(iconCache)), null, null);
        iconView.setText(item.title);
        iconView.setTag(item);
        iconView.setOnClickListener(this);
        iconView.setOnLongClickListener(this);
        Logger.debug("BGFolderPagedView", "item.CellX="+item.getCellX()+",item.cellY="+item.getCellY()+",celllayout.countx="+layout.getCountX()+",county="+layout.getCountY());

        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.getCellX(),item.getCellY(),item.spanX,item.spanY);
        iconView.setOnKeyListener(new IconKeyEventListener());
        int index=-1;
        layout.addViewToCellLayout(iconView, index, (int) item.id, lp, true);
		return true;
	}
	
	@Override
	public void syncPageItems(int page, boolean immediate) {
		
		Logger.debug("BGFolderPagedView", "syncPageItems page="+page);
		int numCells = itemsPerPage;
		// Example: 12 cells per page, 4 columns, page 1 of 20 items runs i from 12 to 20; i = 17
		// gives slot 17%12 = 5, so cell x = 5%4 = 1 and y = 5/4 = 1.
		int offset = page * numCells;
		int end = Math.min(offset + numCells, folderShortcuts.size());

		BGCellLayout layout = (BGCellLayout) getPageAt(page);

		if (layout != null) {
			layout.refreshPages();
			
			for (int i = offset; i < end; ++i) {
				ShortcutItem item = (ShortcutItem) folderShortcuts.get(i);
				item.screen = page;
				item.setCellX(i % numCells % cellCountX);
				item.setCellY(i % numCells / cellCountX);
				// Normally the source item's live position follows its folder slot. In smart mode
				// or display mode 10 only its smart* fields are written, and the live position is
				// left alone.
				if (item.appInfo != null) {
					
					if (!LauncherPreferences.isSmartType(getContext())
							&& (folder.getDisplayMode()!=10)) {
						item.appInfo.screen = item.screen;						
						item.appInfo.setCellX(item.getCellX());
						item.appInfo.setCellY(item.getCellY());
					} else {
						item.appInfo.smartScreen = item.screen;						
						item.appInfo.smartCellX = item.getCellX();
						item.appInfo.smartCellY = item.getCellY();
					}
				}					
					
				this.addFolderItem(layout, item);

			}	
			// Called once after the whole page has been filled.
			layout.onItemsAdded();
		}	
	}
	
	@Override
	protected void updateGridLimits(int width, int height) {
		Logger.debug("BGFolderPagedView", "Enter onDataReady ");
		
		super.updateGridLimits(width, height);
		spacingLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);		
		spacingLayout.calculateCellCount(width, height, this.maxWidth, this.maxHeight);
		cellCountX=getResources().getInteger(R.integer.folder_count_x);
		cellCountY=getResources().getInteger(R.integer.folder_count_y);
		itemsPerPage = cellCountX * cellCountY;
		
						
		if (cellCountX < 0 || cellCountY < 0) {
			cellCountX = LauncherModel.getCellCountX();
			cellCountY = LauncherModel.getCellCountY();
			itemsPerPage = cellCountX * cellCountY;
		}
		schedulePageIndicatorUpdate();
		int widthMeasure = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
		int heightMeasure = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		spacingLayout.measure(widthMeasure, heightMeasure);

		pageContentWidth = spacingLayout.getContentWidth();
		int page=Math.max(0, getPageIndexOf(this.pendingPage));
		invalidatePageData(page, false);
	}

	

	@Override
	protected boolean beginDragging(final View v) {		
		if(!super.beginDragging(v)){
            return false;
        }
        folder.currentDragPage= getCurrentPage();
		if (v instanceof PagedViewIcon) {
			beginIconDrag(v);
        }
        postDelayed(new FolderHideTask(this), 150);
        return true;
	}

	public void syncAllPages() {
		int pageCount = getPageCount();
		for (int i = 0; i < pageCount; i++) {	
			syncPageItems(i, true);
		}
	} 
	
	@Override
	protected void refreshPageData() {
		Logger
				.debug("BGFolderPagedView", "isDataReady ="+this.isDataReady());
		if (!this.isDataReady()) {
			requestLayout();
		} else {
			this.cancelPendingLoadTasks();

			this.invalidatePageData();
			
		}
		Logger.debug("BGFolderPagedView", "Leave invalidateOnDataChange");
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {
		
	}
	public void onClick(View v) {
		folder.onClick(v);
		
		
	}
	public boolean onLongClick(View v) {
		Logger.debug("BGFolderPagedView", "onLongClick v = " + v);
		// The drag helper is switched on before the folder handles the long click, so a drag can
		// begin from it.
		if (BGDragHelper.isEnabled() && !BGDragHelper.isActive()) {
			BGDragHelper.activate();			
		}		
		return folder.onLongClick(v);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
		final int PREFERED_FOLDER_HEIGHT = 240;
		Logger.debug("BGFolderPagedView", "onMeasure isDataReady=" + this.isDataReady() + ",isEmpty="
						+ folderShortcuts.isEmpty() + ",height=" + h);
		// The first measure with a non-empty list marks data ready and sets up the grid with the
		// incoming height; the folder is asked to lay out again on every measure until then.
		if (!this.isDataReady()) {
			if (!folderShortcuts.isEmpty()) {				
				setDataIsReady();				
				setMeasuredDimension(w, PREFERED_FOLDER_HEIGHT);
				updateGridLimits(w, h);
				
			}

			folder.requestLayout();			
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
