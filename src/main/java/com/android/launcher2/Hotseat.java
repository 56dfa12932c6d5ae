/*
 * Runs the launcher dock, which lays its icons along one row in portrait (cellY 0) or one column
 * in landscape (cellX 0). Its length follows its contents, is capped at five when it grows or is
 * stored, and is kept under "count" in the "hotseatInfo" preferences. As a drop target, it adds
 * one placeholder cell when a foreign item enters and slides icons toward the pointer with
 * realTimeReorder. On drop, it either hands the item to a folder icon or places it and rebuilds
 * the dock with refreshDockView. As a drag source, a long click lifts an icon and records its cell
 * in emptyCell; the icon is later put back there, its position is saved, or the dock shrinks when
 * it leaves. The fields targetCell, emptyCell, isCellAdded and existingFolder carry state between
 * callbacks, so the code relies on onDragStart, onDragEnter, onDragOver, onDrop and onDragEnd
 * arriving in that order.
 */
package com.android.launcher2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torredex.launcher.BGCellLayout;
import com.torredex.launcher.BGWorkSpaceFolderDropTarget;
import com.torredex.launcher.StyleableIds;
import com.common.LauncherHelper;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

/**
 * Serves as both ends of a drag. Its own icons start drags through onLongClick, and the DropTarget
 * callbacks accept items from this dock or from elsewhere.
 */
public class Hotseat extends FrameLayout  implements View.OnLongClickListener, DropTarget, DragSource, DragSource2{

    Launcher launcher;
    private Context context;
    private CellLayout cellLayout; 
	
	/**
	 * Last cell computed by acceptDrop, onDragOver or addDroppedItem. Each of them overwrites it,
	 * so it only reflects the most recent of those calls.
	 */
	int[] targetCell = new int[2];
	/**
	 * The cell for which the reorder alarm was last scheduled. onDragEnter resets it to (-1,-1) so
	 * that the first onDragOver of a drag always schedules a reorder.
	 */
	private int[] previousTargetCell = new int[2];
	/**
	 * The placeholder cell. startDrag sets it to the lifted icon's own cell, and onDragEnter sets
	 * it to the appended cell. realTimeReorder moves it to the target, and onDrop and
	 * addDroppedItem place the dropped view there.
	 */
	int[] emptyCell = new int[2];
	
	/**
	 * Both are set in startDrag. They are read by onDrop, onDropCompleted and collectItems to find
	 * the view being dragged out of this dock.
	 */
	private View currentDragView; 
	private ItemInfo currentDragInfo; 
	private BubbleTextView allAppsButton; 
	/**
	 * Only one axis changes at run time: X in portrait and Y in landscape. The other stays as
	 * inflated.
	 */
	private int cellCountX, cellCountY; 
    boolean isLandscape;
    private int allAppsButtonRank;


	/**
	 * Fires reorderListener once the pointer has settled on a cell. enterAlarm is only cancelled
	 * in the code shown.
	 */
	private AppItem reorderAlarm = new AppItem();
	private AppItem enterAlarm = new AppItem();
	/**
	 * Shared result buffer for collectItems. Each call clears it, so a list returned earlier
	 * changes on the next call.
	 */
	private ArrayList itemViews = new ArrayList();
	/**
	 * Upper bound for the dock length. It is checked when onDragEnter grows the dock and when
	 * saveHotseatInfo stores the count.
	 */
	private final int maxCellCount = 5;
	/**
	 * True from the moment onDragEnter appends a placeholder cell until a successful
	 * addDroppedItem or onDragEnd clears it. While it is true, onDragEnter will not grow the dock
	 * again.
	 */
	private boolean isCellAdded = false;
    /**
     * Drag centre in pixels. It is reused between acceptDrop, onDragOver, onDrop and
     * createFolderIfPossible.
     */
    private float[] dragCoords = new float[2];

	/**
	 * Pixel gaps between cells for docks of 2, 3 and 4 items, read once from dimension resources
	 * and applied by setGap.
	 */
	private int gap2, gap3, gap4; 
    
    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A missing cellCountY attribute yields -1, which onFinishInflate replaces. The TypedArray is
     * recycled after the last read.
     */
    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        Logger.info("Hotseat", "Hotseat1");
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.Hotseat, defStyle, 0);
        cellCountX = LauncherModel.getMaxIconCount();
        cellCountY = attributes.getInt(StyleableIds.Hotseat_cellCountY, -1);
        allAppsButtonRank = context.getResources().getInteger(R.integer.hotseat_all_apps_index);
        isLandscape = context.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE;
        
        Resources resources = context.getResources();
	    gap2 = resources.getDimensionPixelSize(R.dimen.hotseat_gap_2);
        gap3 = resources.getDimensionPixelSize(R.dimen.hotseat_gap_3);
	    gap4 = resources.getDimensionPixelSize(R.dimen.hotseat_gap_4);
        attributes.recycle();
    }

    /**
     * Must run before any drag or click reaches this view. Nearly every callback dereferences
     * launcher, and the folder helpers use folderController.
     */
    public void setup(Launcher launcher) {
        this.launcher = launcher;
        folderController = new FolderController(launcher);
        setOnKeyListener(new KeyListener());
    }

    /**
     * Orders cells row first, then column. For example, a=(0,1) and b=(3,0) give true because row
     * 1 follows row 0; a=(2,0) and b=(2,0) give false.
     */
    boolean isAfterCell(int[] a, int[] b){
    	return a[1] > b[1] || (a[1] == b[1] && a[0] > b[0]);
    }

    /**
     * Maps a rank to a column: the rank itself in portrait, and column 0 in landscape where the
     * dock is one column.
     */
    int toCellX(int rank){
		return (isLandscape ? 0 : rank);
	}
	
	/**
	 * In landscape, rows are counted from the bottom. With 4 rows, row 0 maps to y 3; in portrait,
	 * the rank is returned unchanged.
	 */
	int toCellY(int rank, int row){
		return (isLandscape ? (cellLayout.getCountY() - row - 1) : rank);
	}
	/**
	 * With 4 rows in landscape, index 0 gives 3 and index 3 gives 0, so reading order is stored
	 * bottom-up. Portrait always returns 0.
	 */
	int toRank(int i){
	    return isLandscape ? cellLayout.getCountY() - (i+1) : 0;
	}
	
	/**
	 * Compares a rank with the position configured in the hotseat_all_apps_index integer resource.
	 */
	public boolean isAllAppsButtonRank(int rank){
        Logger.warn("Hotseat", "isAllAppsButtonRank________mAllAppsButtonRank= " + allAppsButtonRank );
        
    	return rank == allAppsButtonRank;
	}
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Loads the stored length for the current orientation first. The fallbacks below then fill
        // only an axis that is still negative.
        getHotseatInfo();

        if (cellCountX < 0) cellCountX = LauncherModel.getMaxIconCount();
        if (cellCountY < 0) cellCountY = LauncherModel.getCellCountY();

        cellLayout = (CellLayout) findViewById(R.id.layout);
        // The CellLayout must know its size before any view is placed. Marking it as the hotseat
        // is left to that class.
        cellLayout.setCellCount(cellCountX, cellCountY);
        cellLayout.setIsHotseat(true);
    }

    public View getAllAppsButton() {
        return allAppsButton;
    }

    /**
     * Tries to build a folder from the item being dragged at the nearest vacant cell to the last
     * drag centre. It returns false and shows an out-of-space toast when the layout has no free
     * 1x1 cell.
     */
    public boolean createFolderIfPossible( DragObject d) {
    	Logger.debug("Hotseat", "creatFolder___dragSource=" + d.dragSource);
    	isFolderPending = true;
    	boolean success = false;
    	
    	if (currentDragView != null) {
	    	int[] cell = {0,0};
	    	CellLayout.LayoutParams lp = (CellLayout.LayoutParams) currentDragView.getLayoutParams();
	    	cell[0] = lp.cellX;
	    	cell[1] = lp.cellY;
			Logger.debug("Hotseat", "creatFolder___cellX=" + cell[0] + "___cellY=" + cell[1]);
	    	View finalView = null; 
			final int[] originPos = {0, 0};
			// Uses dragCoords as left by the latest acceptDrop or onDragOver, so those must have
			// run during this drag.
			int[] vacant = findVacantCell((int) dragCoords[0], (int) dragCoords[1], 1, 1, null, cellLayout, originPos);
	    	// The log line evaluates acceptDrop, which also recomputes dragCoords and targetCell.
	    	Logger.debug("Hotseat", "----- vacantX=" + vacant[0] +  "___vacantY=" + vacant[1] + "___acceptDrop=" + acceptDrop(d));
			if (cellLayout.canAddView(null, 1, 1, null)) {
				Logger.debug("Hotseat", "-----11111 -------");
				final ItemInfo i = (ItemInfo) d.dragInfo;
				final View child = launcher.createShortcut(R.layout.application, cellLayout, (ShortcutItem) i);
				// The new shortcut view only supplies its ShortcutItem tag. createFolderFromDrop
				// creates the folder at the vacant cell and moves the item into it.
				createFolderFromDrop(child, -101L, cellLayout, vacant, false, d.dragView, null);
				success = true; 
				finalView = child;
			} else {
				Logger.debug("Hotseat", "-----22222 -------");
                LauncherHelper.showOutOfSpaceToast(launcher,true);
			}
		
			// Reached only when there was no room. finalView is still null here, and
			// FolderCallback is given the animation end.
			if (!success) {
				FolderCallback fc = new FolderCallback(this);
				isCreatingFolder = true;
				launcher.getDragLayer().animateViewIntoPosition(d.dragView, finalView, -1, fc, this);
			} 
    	}
    	return success;
    }
    
    @Override
    public boolean acceptDrop(DragObject d) {
		// Moves within the dock are always accepted, because the lifted icon's own cell stays
		// reserved as emptyCell.
		if (d.dragSource == this) {
			Logger.debug("Hotseat","acceptDrop__333__d.dragInfo =" + d.dragInfo);
			return true; 
		}
        // Widgets and search items are refused outright; onDragEnter and onDragOver skip them in
        // the same way.
        if (d.dragInfo instanceof LauncherAppWidgetInfo || d.dragInfo instanceof SearchDragInfo) {
            return false;
        }
		Logger.debug("Hotseat", "acceptDrop_dragSource is deskTop");
        // Converts the touch point into the drag region's centre, then into this view's
        // coordinates, so it can be matched against cells.
        dragCoords = computeDragPoint(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragCoords);
		offsetByView(this, dragCoords);
		DragInfo dragInfo = null;
		View ignoreView = null;
        // A span recorded by the drag layer wins over the item's own span, and its view is ignored
        // when testing for room.
        dragInfo = launcher.getDragLayer().getDragInfo();
		int w = 0, h = 0;
		if (dragInfo != null) {
		    w = dragInfo.spanX;
		    h = dragInfo.spanY;
		    ignoreView = dragInfo.view;
		}else {
		    ItemInfo item = (ItemInfo)d.dragInfo;
            w = item.spanX;
            h = item.spanY;
        }
        // Picks the nearest cell by distance alone, so a folder icon sitting there can be found.
        targetCell = findVacantCellNoView((int)dragCoords[0], (int)dragCoords[1], w, h, cellLayout, targetCell);
        Logger.debug("Hotseat","acceptDrop_mTargetCell[0]=  "+targetCell[0]+" +mTargetCell[1]= "+targetCell[1]);
        // Dropping onto a folder icon that accepts the item needs no free cell.
        if(willAddToExistingFolder((ItemInfo) d.dragInfo, cellLayout, targetCell)){
			Logger.debug("Hotseat","acceptDrop_willAddToExistingUserFolder ");
			return true;

		}
		 Logger.debug("Hotseat","acceptDrop__222__d.dragInfo =" + d.dragInfo);
		// Otherwise the drop is accepted when a cell of this span is free.
		if (cellLayout.canAddView(null, w, h, ignoreView)) {
			Logger.debug("Hotseat","acceptDrop__333__d.dragInfo =" + d.dragInfo);
		    return true;
		}
        // Both remaining outcomes reject the drop; the check only changes which message is logged.
        if (targetCell != null && isAllAppsButtonRank(toCellY(targetCell[0], targetCell[1]))) {
            Logger.debug("Hotseat","acceptDrop_isAllAppsButtonRank ");
            return false;
        }
		Logger.debug("Hotseat","no room for the item ");
		return false;
	}
    	
    /**
     * True when the view at cell is a FolderIcon whose acceptsItem takes the item. Nothing is
     * changed on either outcome.
     */
    boolean willAddToExistingFolder(Object item, CellLayout layout, int[] cell){
    	View dropOverView = layout.getChildAtCell(cell[0], cell[1]);
    	if(dropOverView instanceof FolderIcon ){
    	Logger.debug("Hotseat","willAddToExistingUserFolder_dropOverView is FolderIcon");
    		FolderIcon fi = (FolderIcon) dropOverView;
    		if (fi.acceptsItem(item)){
    	Logger.debug("Hotseat","willAddToExistingUserFolder_acceptDrop");
    		return true;
    		}	
    	}
    	return false;
    }
    
    
	@Override
	public void onDragEnd() {
		Logger.debug("Hotseat", "onDragEnd");
		// This undoes the cell that onDragEnter added. Paths that clear isCellAdded first skip
		// the shrink.
		if (isCellAdded) {
			Logger.debug("Hotseat", "onDragEnd___mIsAdded is true");
			isCellAdded = false;
			// Gives back the placeholder cell without going below one cell, then rebuilds the dock
			// and stores the new length.
			cellCountX--;
			Logger.warn("Hotseat", "onDragEnd_mCellCountX= "+cellCountX);
			if (cellCountX < 1) {
				cellCountX = 1; 
			}
			refreshDockView();
		}
        existingFolder = false;
	}
	
	@Override
	public void onDragEnter(DragObject d) {
	    Logger.debug("Hotseat", "alex ___ onDragEnter __IN__ mCellCountX=" + cellCountX + "___ mCellCountY=" + cellCountY);
		if(d.dragInfo instanceof LauncherAppWidgetInfo || d.dragInfo instanceof SearchDragInfo) {
            Logger.warn("Hotseat", "onDragEnter ____d.dragInfo =" + d.dragInfo);
            return;
        }
	    // (-1,-1) matches no real cell, so the first onDragOver of this entry starts a reorder.
	    previousTargetCell[0] = -1;
		previousTargetCell[1] = -1;
		enterAlarm.cancelAlarm();
        existingFolder = false;
		final ItemInfo item = (ItemInfo) d.dragInfo;
		// A drag from this dock already has its placeholder in emptyCell, so only foreign items
		// make the dock grow.
		if (d.dragSource != this) {
            Logger.warn("Hotseat", "onDragEnter___dragInfo.itemType= " + item.itemType);
			if (isLandscape) {
			// A dock already at five cells gets no placeholder. Setting existingFolder then stops
			// onDragOver from scheduling reorders.
			if(cellCountY==maxCellCount && !isCellAdded) existingFolder=true;
		    Logger.warn("Hotseat", "----onDragEnter---" + "___mIsAdded=" + isCellAdded+"+ExistFolder = "+existingFolder);
			if (!isCellAdded && !existingFolder) {
				isCellAdded = true;
				// Example: a landscape dock of 3 icons becomes 4 rows. Rows 0 to 2 are marked
				// occupied, the placeholder is at (0,3), and icons then slide toward the touched
				// row.
				cellCountY++;
	            Logger.warn("Hotseat", "----onDragEnter---" + "mCellCountY ="+cellCountY);
	            
	            if (cellCountY > maxCellCount) {
	                cellCountY = maxCellCount;
                }
				// The layout is resized before gaps and occupancy are touched, so the new last
				// cell exists.
				cellLayout.setCellCount(cellCountX, cellCountY);
				setGap(cellCountY);
				emptyCell[0] = 0;
				emptyCell[1] = cellCountY - 1;
				// Marks every cell except the placeholder as taken, because the occupancy for the
				// new size does not yet know about the existing icons.
				for (int i = 0; i < cellCountY - 1; i++) {
					cellLayout.occupied[cellCountX - 1][i] = true;
				}
				int[] target = new int[2];
				// Uses the raw touch point, not the drag centre, and reorders at once so the gap
				// opens under the finger on entry.
				cellLayout.pointToCell(d.x, d.y, target);
                realTimeReorder(emptyCell, target);
	            Logger.debug("Hotseat", "alex ___ onDragEnter __IN__" + "mCellCountX=" + cellCountX + "___y=" + cellCountY);			}	
			} else { //portrait orientation
			    // Portrait mirror of the landscape branch. A dock of 3 icons becomes 4 columns
			    // with the placeholder at (3,0) and cells 0 to 2 marked occupied.
			    if(cellCountX == maxCellCount && !isCellAdded) existingFolder=true;
	            Logger.warn("Hotseat", "----onDragEnter---" + "___mIsAdded=" + isCellAdded+"+ExistFolder = "+existingFolder);
			if (!isCellAdded && !existingFolder) {
            isCellAdded = true;
			cellCountX++;
			Logger.warn("Hotseat", "----onDragEnter---" + "mCellCountX ="+cellCountX);
			if (cellCountX > maxCellCount) {
			    cellCountX=maxCellCount;
			}
			cellLayout.setCellCount(cellCountX, cellCountY);
			setGap(cellCountX);
			emptyCell[0] = cellCountX - 1;
			emptyCell[1] = 0;
			for (int i = 0; i < cellCountX - 1; i++) {
            cellLayout.occupied[i][cellCountY - 1] = true;
			}
			int[] target = new int[2];
			cellLayout.pointToCell(d.x, d.y, target);
			realTimeReorder(emptyCell, target);
			Logger.debug("Hotseat", "alex ___ onDragEnter __IN__" + "mCellCountX=" + cellCountX + "___y=" + cellCountY);
			}	
			}
		}
	
	}
	
	@Override
	public void onDragOver(DragObject d) {
	    Logger.debug("Hotseat", "alex ___ onDragOver __IN__");
	    if(d.dragInfo instanceof LauncherAppWidgetInfo || d.dragInfo instanceof SearchDragInfo) {
	        Logger.warn("Hotseat", "onDragOver ____d.dragInfo =" + d.dragInfo);
            return;
        }

		// Unlike acceptDrop, this point is not shifted by the view's offset before the nearest 1x1
		// area is chosen.
		float[] target = computeDragPoint(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragCoords);
		targetCell = cellLayout.findNearestArea((int)target[0], (int)target[1], 1, 1, targetCell);
		
		if (d.dragSource != this) {
			final ItemInfo infoData = (ItemInfo) d.dragInfo;
			final View dragOverView = cellLayout.getChildAtCell(targetCell[0], targetCell[1]);
			// Foreign items get an outline over the target cell. Internal moves skip the outline
			// and folder hover and only reorder.
			launcher.getDragLayer().showDragOutline(infoData,cellLayout, targetCell,0, false); 
			boolean isFolder = dragOverView instanceof FolderIcon;
            Logger.debug("Hotseat","mLastDragOverView = " + lastDragOverView);
            Logger.debug("Hotseat","dragOverView = " + dragOverView);
			// When the pointer moves to a different view, any pending folder is closed and the
			// previous folder icon drops its hover state.
			if (dragOverView != lastDragOverView) {
				clearFolderTarget(); 
				if (lastDragOverView != null && lastDragOverView instanceof FolderIcon) {
					FolderIcon fi = (FolderIcon) lastDragOverView;
		    		fi.clearHover(d.dragInfo);

				}
			}
			if (dragOverView != lastDragOverView) {
				
				// Hovering over a folder icon shows its hover state and removes the cell outline,
				// since the item would go into the folder.
				if (isFolder) {
					FolderIcon fi = (FolderIcon) dragOverView;
					fi.setHover(d.dragInfo);
					//clear the drag outline over the rect of the FolderIcon View
					if(cellLayout!=null){
		    		cellLayout.clearDragOutline();
				}	
			}
			  	
			}
			// Remembered so that the next call can tell whether the pointer has moved onto a
			// different view.
			lastDragOverView = dragOverView;
		}
	    Logger.debug("Hotseat", "alex ___ onDragOver _mPreviousTargetCell[0]=" + previousTargetCell[0]+ "__[1]=" + previousTargetCell[1]);
	    Logger.debug("Hotseat", "alex ___ onDragOver _mTargetCell[0]=" + targetCell[0]+ "__[1]=" + targetCell[1]);
			
			// The reorder is rescheduled each time the pointer reaches a new cell, so it only runs
			// once the pointer has rested 150 ms on one cell. A dock that was full when the drag
			// entered has no placeholder to move.
			if (!existingFolder && (targetCell[0] != previousTargetCell[0] || targetCell[1] != previousTargetCell[1])) {
				reorderAlarm.cancelAlarm();
				reorderAlarm.setOnAlarmListener(reorderListener);
                reorderAlarm.setAlarm(150L);
				previousTargetCell[0] = targetCell[0];
				previousTargetCell[1] = targetCell[1];
			}

	}
	
	@Override
	public void onDragExit(DragObject d) {
	    Logger.debug("Hotseat", "alex ___ onDragExit __IN__");
		// Leaving cancels the pending reorder and folder hover but keeps the placeholder;
		// onDragEnd shrinks the dock.
		clearFolderTargetFor(d);
		reorderAlarm.cancelAlarm();
		lastDragOverView = null;
	}
	
	@Override
	public void onDrop(DragObject d) {
	    Logger.debug("Hotseat", "alex ___ onDrop __IN__");
		// Foreign drops are handled by addDroppedItem. Drops from this dock return the lifted view
		// to emptyCell, which realTimeReorder has moved to the target.
		final ItemInfo info = (ItemInfo) d.dragInfo;
	    Logger.debug("Hotseat", "alex ___ onDrop __mCurrentDragInfo=" +  currentDragInfo);
	    Logger.warn("Hotseat", "sam_onDrop_mCurrentDragView= " + currentDragView);
		if (d.dragSource != this) {
            // Widgets are ignored here as well, so nothing is placed.
            if(d.dragInfo instanceof LauncherAppWidgetInfo ) {
                Logger.debug("Hotseat", "alex ___ onDrop __LauncherAppWidgetInfo__");
                return;
            }
			float[] target = computeDragPoint(d.x, d.y, d.xOffset, d.yOffset, d.dragView, dragCoords);
			// The drag centre in drag-layer pixels is passed on. addDroppedItem maps it to a cell.
			int[] finalTarget = new int[]{(int) target[0], (int) target[1]};
			addDroppedItem(finalTarget, d.dragInfo, false, d);
		} else {

		// Both the layout params and the ItemInfo get the placeholder cell. This keeps the view
		// and its record in step before the view is re-added.
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) currentDragView.getLayoutParams();
		lp.cellX = info.setCellX(emptyCell[0]);
		lp.cellY = info.setCellY(emptyCell[1]);
		 cellLayout.addViewToCellLayout(currentDragView, -1, (int) info.id, lp,true);
		currentDragView.setVisibility(View.VISIBLE);
		AnimationCallback ac = new AnimationCallback(this);
		// Without a drag view there is no animation, and the view simply reappears at its cell.
		if (d.dragView != null) {
			launcher.getDragLayer().animateViewIntoPosition(d.dragView, currentDragView, ac); 
		}
		}
	    Logger.debug("Hotseat", "alex ___ onDrop __setVisibility_mCurrentDragView=" +  currentDragView);
	}

	/**
	 * Writes each item's rank and its current cell. Portrait ranks follow reading order
	 * (0,1,2,...), and landscape ranks are reversed through toRank.
	 */
	private void updateItemLocationsInDatabase() {
	    Logger.debug("Hotseat","updateItemLocationsInDatabase");
	    ArrayList<View> list = getItemsInReadingOrder();
		int count = indexOfChild(cellLayout);
		for (int i = 0; i < list.size(); i++) {
            Logger.debug("Hotseat", "updateItemLocationsInDatabase___list.size = " + list.size());
			View v = list.get(i);
			ItemInfo info = (ItemInfo) v.getTag();
            Logger.debug("Hotseat", "updateItemLocationsInDatabase_ info = " + info);
            Logger.debug("Hotseat", "updateItemLocationsInDatabase_ info.cellX = " + info.getCellX());
            Logger.debug("Hotseat", "updateItemLocationsInDatabase_ info.cellY = " + info.getCellY());
            LauncherModel.moveItemInDatabase(launcher, info, -101L,
                    isLandscape ? toRank(i) : i, info.getCellX(), info.getCellY());
		}
	}
	
	
	@Override
	public boolean supportsFlingToDelete() {
		return true;
	}
	
	/**
	 * Empties the layout and re-adds the views in list order, each into the first free cell found
	 * by findCellForSpan. The cell count must already match the list size, as refreshDockView
	 * ensures.
	 */
	private void arrangeChildren(ArrayList<View> list) {
        Logger.debug("Hotseat","arrangeChildren  ");
	    int[] vacant = new int[2];
		if (list == null) {
			list = getItemsInReadingOrder();
		}
		// Removing every view first frees all cells, so findCellForSpan hands out cells in order
		// from the start.
		cellLayout.removeAllViews();
        Logger.debug("Hotseat","arrangeChildren 11 ___" + "list.size()=" + list.size());
		for (int i = 0; i < list.size(); i++) {
			View v = list.get(i);
			cellLayout.findCellForSpan(vacant, 1, 1);
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
			// The dock has one line, so the cross axis is pinned to 0.
			if (isLandscape) {
				lp.cellX = 0; 
				lp.cellY = vacant[1];
			} else {
				lp.cellX = vacant[0];
				lp.cellY = 0;
			}
			ItemInfo info = (ItemInfo) v.getTag();
            Logger.debug("Hotseat","arrangeChildren v("+i+")="+v+"____" +
                   " info="+info);
            Logger.debug("Hotseat","arrangeChildren_info.cellX = " + info.getCellX() + "+vacant[0]"+ vacant[0]);
            Logger.debug("Hotseat","arrangeChildren_info.itemType = " + info.itemType +"___i = "+i);
            Logger.debug("Hotseat","arrangeChildren____info = " +  info);
			// In landscape, the stored cellY is the bottom-up rank; in portrait, cellX equals the
			// column.
			if (isLandscape) {
				info.setCellY(toRank(lp.cellY));
			} else {
				info.setCellX(toCellX(lp.cellX));
			}
			// Also inserts items that have no database row yet, such as items just dropped from
			// elsewhere.
			LauncherModel.addOrMoveItemInDatabase(launcher, info, -101L, isLandscape ? toRank(i) : i, info.getCellX(), info.getCellY());
            Logger.info("Hotseat","arrangeChildren_setDefaultsAllAppsButtonRank = " + i);

			cellLayout.addViewToCellLayout(v, -1, (int) info.id,lp,true);
		}
        Logger.info("Hotseat","arrangeChildren_setDefaultsAllAppsButtonRank = " + allAppsButton +" +mCellCountX ="+cellCountX);
		}
    
  	/**
  	 * A count of zero or less leaves the stored value unchanged, so an emptied dock keeps its
  	 * previous length. Larger counts are capped at five, and commit writes synchronously.
  	 */
  	private void saveHotseatInfo(int count) {
		if(count>0){
		SharedPreferences prefs = context.getSharedPreferences("hotseatInfo", Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed = prefs.edit(); 
	        Logger.warn("Hotseat", "alex _saveHotseatInfo 222___count="+count);
	        if (count > maxCellCount) {
		count  = maxCellCount;
			}

	ed.putInt("count", count);
	ed.commit(); 
		}
	}
	
	/**
	 * Re-reads the stored length into the field and updates the cell gaps for it. The layout's
	 * cell count is not changed here.
	 */
	public void applyHotseatLayout() {
       getHotseatInfo();
       if (isLandscape) {
           setGap(cellCountY);
       }else {
           setGap(cellCountX);
       }

	}
	
	/**
	 * Reads the cellY column of the favorites row titled 'AppsButton'. If no row matches, it
	 * returns the current cellCountX.
	 */
	private int getMCellCountX(){
	    Logger.debug("Hotseat","getMCellCountX");
	    int mCellX = cellCountX;
	    Context context = getContext();
	    Cursor c = context.getContentResolver().query(
	            FavoritesProviderContract.favoritesNotifyUri, null, "title='AppsButton'", null, null);
        try {
            if (c.moveToNext()) { 
                mCellX = c.getInt(c.getColumnIndexOrThrow("cellY"));
                Logger.debug("Hotseat","getMCellCountX_______mCellCountX = " + cellCountX);
                
            }
        } finally {
            c.close();
        }
	    return mCellX;
	}

	/**
	 * Only the axis along the dock is loaded. Defaults are 5 rows in landscape and the model's
	 * maximum icon count in portrait.
	 */
	private void getHotseatInfo(){
		SharedPreferences prefs = context.getSharedPreferences("hotseatInfo", Context.MODE_PRIVATE);
         Logger.warn("Hotseat", "alex getHotseatInfo_111___mCellCountX=" +cellCountX);
		if (isLandscape) {
			cellCountY = prefs.getInt("count", 5); 
		}
		else {
			cellCountX = prefs.getInt("count", LauncherModel.getMaxIconCount()); 
		}
	}
    public ArrayList getItemsInReadingOrder() {
        return collectItems(true);
    }
    /**
     * Scans row by row, then column by column, so the result is in reading order. With check
     * false, the view whose tag is currentDragInfo is left out.
     */
    public ArrayList collectItems(boolean check) {
		itemViews.clear();
		for (int j = 0; j < cellLayout.getCountY(); j++) {
			for (int i = 0; i < cellLayout.getCountX(); i++) {
				View v = cellLayout.getChildAtCell(i, j);
				if (v != null) {
                    if ((ItemInfo) v.getTag() == currentDragInfo && !check) {

					} else {
						itemViews.add(v);
					}
				}
			}
		}
		return itemViews;
	}

    /**
     * Returns the centre of the drag region: the touch point minus the touch offset plus half the
     * region. Example: touch (300,100), offset (40,30) and an 80x60 region give (300,100). result is
     * reused when it is non-null.
     */
    private float[] computeDragPoint(int touchX, int touchY, int offsetX, int offsetY,
            DragView dragView, float[] result) {
        if (result == null) {
            result = new float[2];
        }
        int x = touchX - offsetX;
        int y = touchY - offsetY;
        result[0] = x + dragView.getDragRegion().width() / 2;
        result[1] = y + dragView.getDragRegion().height() / 2;
        return result;
    }

    /**
     * Turns parent coordinates into this view's coordinates. A point (300,100) in a view at left
     * 20 and top 40 becomes (280,60).
     */
    void offsetByView(View view, float[] d) {
        d[0] -= view.getLeft();
        d[1] -= view.getTop();
    }
	
    CellLayout getLayout() {
    	return cellLayout;
    }
	
	/**
	 * Only the gap along the dock is set, and the other is 0. For example, three portrait icons
	 * get hGap gap3.
	 */
	private void setGap(int nums) {
	    int hGap, vGap;
	    switch (nums) {
        case 2:
            if (isLandscape) {
                hGap = 0; vGap = gap2;
            }else {
                hGap = gap2; vGap = 0;
            }
            break;
        case 3:
            if (isLandscape) {
                hGap = 0; vGap = gap3;
            }else {
                hGap = gap3; vGap = 0;
            }
            break;
        case 4:
            if (isLandscape) {
                hGap = 0; vGap = gap4;
            }else {
                hGap = gap4; vGap = 0;
            }
            break;
        // Any other length, including 0, 1 and 5, passes -1.
        default:
            if (isLandscape) {
                hGap = 0; vGap = -1;
            }else {
                hGap = -1; vGap = 0;
            }
            break;
        }
		((BGCellLayout)cellLayout).setCellGaps(hGap, vGap);
	}

    /**
     * Closes a pending folder and resets isFolderPending. clearFolderTargetFor below leaves that
     * flag unchanged but also drops the hover on the last folder icon.
     */
    private void clearFolderTarget() {
        
		if (folderController != null && isFolderPending) {
			folderController.close();
		}
		isFolderPending = false;
		clearAlarm.cancelAlarm();
	}
    
    private void clearFolderTargetFor(final DragObject d) {

		if (folderController != null && isFolderPending) {
			folderController.close();
		}
        
		if (lastDragOverView != null && lastDragOverView instanceof FolderIcon && d != null) {
			FolderIcon fi = (FolderIcon) lastDragOverView;
			fi.clearHover( d.dragInfo);
		}
        clearAlarm.cancelAlarm();
	}

	/**
	 * Delegates to findNearestVacantArea, skipping ignoreView.
	 */
	private int[] findVacantCell(int sx, int sy, int w, int h,
			View ignoreView, CellLayout layout, int[] r) {
		return layout.findNearestVacantArea(sx, sy, w, h, ignoreView, false, r);
	}
	
	/**
	 * Delegates to findNearestArea with no ignore view. Its result can be an occupied cell.
	 */
	private int[] findVacantCellNoView(int sx, int sy, int w, int h,
			CellLayout layout, int[] r) {
		return layout.findNearestArea(sx, sy, w, h, r);
	}
	
	/**
	 * Slides icons one cell at a time from the placeholder toward the target in reading order, so
	 * the placeholder ends on the target cell. Each successful move hands the moved view's old
	 * cell to empty, which is why empty is both input and output. The start delay grows by a step
	 * that shrinks 10% each time: delay goes 0, 30, 57, 81, 102, because the int truncates 30, 27,
	 * 24.3 and 21.87 as they are added.
	 */
	final void realTimeReorder( int[] empty, int[] target) {
		
		boolean wrap;
		int r0, r1, c0, c1;
		int duration = 230;
		int delay = 0;
		float delayStep = 30;
		        Logger.debug("Hotseat","alex __realTimeReorder__target[0]=" + target[0]+ "__[1]=" + target[1]);               
                Logger.debug("Hotseat","alex __realTimeReorder__empty[0]=" + empty[0]+ "__[1]=" + empty[1]);
		// 判断是从上到下 还是从下往上插入 Placeholder
		if (isAfterCell(target, empty)) {
			if (isLandscape) {
				r0 = empty[0];
				// In landscape, j walks columns and i walks rows. When the placeholder is on the
				// last row, the scan starts in the next column.
				wrap = empty[1] >= cellLayout.getCountY() - 1;
				if (wrap) {
					r0++;
				}
			
				for(int j = r0; j <= target[0]; j++) {
					// Only the placeholder's own column starts just after it; later columns start
					// from row 0.
					c0 = (j == empty[0] ? empty[1] + 1 : 0);
					//如果不是最后一列都是 从 c0 到 行尾
					c1 = (j < target[0] ? cellLayout.getCountY() - 1 : target[1]);
					for (int i = c0; i <= c1; i++) {
						final View v = cellLayout.getChildAtCell(j, i); //把 v 移动mEmptyCell[0],[1]
						if (cellLayout.animateChildToPosition(v, empty[0], empty[1], duration, delay, true, true)) {
							empty[0] = j;
							empty[1] = i; //把mEmpty  重置到 v格子 
							delay += delayStep;
							delayStep *= 0.9;
						}
					}
				}
				
			} else { // 竖向
				c0 = empty[1];
				// In portrait, j walks rows and i walks columns. A placeholder in the last column
				// makes the scan start on the next row.
				wrap = empty[0] >= cellLayout.getCountX() - 1;
				if (wrap) {
					c0++;
				}
				
				for (int j = c0; j <= target[1]; j++) {
					// Starts one past the placeholder on its own row and from column 0 on later
					// rows. It stops at the target column on the target's row.
					r0 = (j == empty[1] ? empty[0] + 1 : 0);
					r1 = (j < target[1] ? cellLayout.getCountX() - 1 : target[0]);
					
					for (int i = r0; i <= r1; i++) {
						final View v = cellLayout.getChildAtCell(i, j);
						if (cellLayout.animateChildToPosition(v, empty[0], empty[1], duration, delay, true, true)) {
							empty[0] = i;
							empty[1] = j;
							delay += delayStep;
							delayStep *= 0.9;
						}
					}
				}
			}
		} else { // 从 空格插入到上面
			if (isLandscape) {
				r0 = empty[0];
				// Moving backward, a placeholder on row 0 makes the scan start in the previous
				// column.
				wrap = empty[1] == 0;
				if (wrap) {
					r0--;
				}
				
				for(int j = r0; j >= target[0]; j--) {
					// Scans backward from just before the placeholder, or from the last row in
					// earlier columns, down to the target.
					c0 = (j == empty[0] ? empty[1] - 1 : cellLayout.getCountY() - 1);
					c1 = (j > target[0] ? 0 :  target[1]);
					
					for(int i = c0; i >= c1; i--) {
						final View v = cellLayout.getChildAtCell(j, i);
						if (cellLayout.animateChildToPosition(v, empty[0], empty[1], duration, delay, true, true)) {
							empty[0] = j;
							empty[1] = i;
							delay += delayStep;
							delayStep *= 0.9;
						}
					}
				}
			} else {
				c0 = empty[1];
				wrap = empty[0] == 0;
				if (wrap) {
					c0--;
				}
				
				for (int j = c0; j >= target[1]; j--) {
					r0 = (j == empty[1] ? empty[0] - 1 : cellLayout.getCountX() - 1);
					r1 = (j > target[1] ? 0 : target[0]);
					
					for (int i = r0; i >= r1; i--) {
						final View v = cellLayout.getChildAtCell(i, j);
						if (cellLayout.animateChildToPosition(v, empty[0], empty[1], duration, delay, true, true)) {
							empty[0] = i;
							empty[1] = j;
							delay += delayStep;
							delayStep *= 0.9;
						}
					}
				}
			}
		}
	}
	
    /**
     * Folder hover state. isFolderPending is set by createFolderIfPossible and cleared by
     * createFolderFromDrop and clearFolderTarget.
     */
    private FolderController folderController = null;
    private boolean isFolderPending = false;
	private final AppItem clearAlarm = new AppItem();

	/**
	 * The view under the pointer at the last onDragOver. It is cleared on exit, so the next entry
	 * starts without a hovered folder.
	 */
	private View lastDragOverView = null;
	/**
	 * Set when createFolderIfPossible falls back to animating the drag view with FolderCallback.
	 */
	boolean isCreatingFolder = false;

	/**
	 * Runs when reorderAlarm fires after onDragOver has rescheduled it.
	 */
	ItemResultCallback reorderListener = new ReorderListener(this);

	/**
	 * Shortcuts from containers -200 or -1 arrive as ShortcutInfo and are wrapped as ShortcutItem,
	 * the type createShortcut takes. Folders are of type 2 or, in the smart layout, 6.
	 */
	private void addDroppedItem(int[] target, Object item, boolean finalPosition, DragObject d) {
        ExternalDropCallback fc = new ExternalDropCallback(this);
		ItemInfo i = (ItemInfo) item;
		final CellLayout layout = cellLayout;
		final View child;
		// Builds the view for the dropped item; an unrecognised type leaves child null.
		switch (i.itemType) {
            case 0:
            case 1:
                if ((i.container == -200L || i.container == -1L)
                        && i instanceof ShortcutInfo) {
                    i = new ShortcutItem((ShortcutInfo) i);
                } else if (i instanceof ShortcutItem && ((ShortcutItem) i).inMainFolder) {
                    // An app of a main-menu folder is copied too; it stays in its folder.
                    i = new ShortcutItem(((ShortcutItem) i).appInfo);
                }
                child = launcher.createShortcut(R.layout.application, layout, (ShortcutItem) i);
            	break;
            case 2:
            case 6:
                child = FolderIcon.fromXml(R.layout.folder_icon, launcher, layout, i,
                		(FolderInfo) i, ((LauncherApplication) launcher.getApplication()).getIconCache());
                break;
        	default:
        		child = null;
            	break;
		}

		// A folder icon under the drop takes the item first. dropCallback is set before the
		// hand-off, and nothing below runs.
		if (target != null) {
            Logger.debug("Hotseat","onDropExternal_folder");
			targetCell = findVacantCellNoView(target[0], target[1], 1, 1, layout, targetCell);
			d.dropCallback = fc;
			if (addToExistingFolder(child, layout, targetCell, d, true)) {
				return;
			} 
		}

		// Picks the nearest free cell to the drop point, or the first free cell when there is no
		// point.
		if (target != null) {
			targetCell = findVacantCell(target[0], target[1], 1, 1, null, layout, targetCell);
		} else {
			layout.findCellForSpan(targetCell, 1, 1);
		}
        Logger.warn("Hotseat","drag __onDropExternal__mTargetCell[0]="+targetCell[0]+"__[1]="+targetCell[1]);
        
		// In portrait, a target column of 2 gives cellX 2 and cellY 0. These values and -101 also
		// form the child id.
		final int container = -101;
		final int screen = targetCell[0];
		final int cellX = toCellX(screen);
		final int cellY = toRank(screen);
		
		i.setCellX(cellX);
		i.setCellY(cellY);
		int spanX = 1;
        int spanY = 1;
        Logger.warn("Hotseat","drag __onDropExternal__screen="+screen+"__x="+cellX+"___y="+cellY);
		// The view goes to the placeholder cell prepared by onDragEnter and realTimeReorder, not
		// to targetCell.
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		lp.cellX = emptyCell[0];
        lp.cellY = emptyCell[1];
        lp.cellHSpan = 1;
        lp.cellVSpan = 1;
        Logger.debug("Hotseat","drag __onDropExternal__mEmptyCell[0]="+emptyCell[0]+"__[1]="+emptyCell[1]);
		final int id = LauncherModel.getCellLayoutChildId(container, screen, cellX, cellY, spanX, spanY);
		launcher.setInfoShortcutMargin(child);
        // A successful add clears isCellAdded, so a later onDragEnd does not shrink the dock for
        // this drop.
        if (layout.addViewToCellLayout(child, -1, id, lp, true)) {
            Logger.debug("Hotseat", "alex ___ onDrop __addViewToCellLayout__success" ); 

            child.setOnLongClickListener(this);
            isCellAdded = false;
        }
        // The view is then detached again from the layout and its child container before
        // refreshDockView rebuilds the dock.
        if (layout == null) {
            Logger.warn("Hotseat", "null == cellLayout");
        }else {
            layout.removeFromLayout(child);
            if(layout.getShortcutsAndWidgets()==null){

	            Logger.warn("Hotseat", "null == cellLayout.getShortcutsAndWidgets()");
            }else{
            layout.getShortcutsAndWidgets().removeChildView(child);
            }
        }
        
        Logger.warn("Hotseat", "sam ___ onDrop __destop item move to dock refresh dock");
         // Recomputes the dock length from its views, stores it, re-places them and resets the
         // gaps.
         refreshDockView();
        // The callback keeps the new view so that the drag view can be animated onto it.
        fc.view = child;
        	if (d.dragView != null) {
        		launcher.getDragLayer().animateViewIntoPosition(d.dragView, child, fc);	
        	}
}

	/**
	 * Makes the dock exactly as long as the views it holds. Four icons give four cells and gap4,
	 * and every view gets its cell and database position again.
	 */
	void refreshDockView() {
        Logger.debug("Hotseat", "alex ___ onDropCompleted __IN__22");
		ArrayList<View> list = getItemsInReadingOrder();//把dock上工作界面的item 拿出来
		Logger.warn("Hotseat", "refreshDockView___list.size=" + list.size());
		// Saved before the count changes; an empty dock leaves the stored length as it was.
		saveHotseatInfo(list.size());
		if (isLandscape) {
			cellCountY = list.size();
        } else {
			cellCountX = list.size();
		}
        cellLayout.setCellCount(cellCountX, cellCountY);         
		arrangeChildren(list);//item在dock上重新放置
        if (isLandscape) {
				setGap(cellCountY);
            }else {
		setGap(cellCountX);
            }
	}
	
	boolean existingFolder=false;
	  
	/**
	 * Creates a folder at cell in the given container and moves the view's ShortcutItem into it,
	 * first clearing its cell to (-1,-1). It always returns true.
	 */
	boolean createFolderFromDrop(View view,long container, CellLayout layout,int[] cell,boolean acceptDrop,DragView dragView,Runnable drop){
		Logger.debug("Hotseat","___sam__createUserFolderFromDropTarget");
		isFolderPending = false;
		int screen = cell[0];
		Logger.debug("Hotseat","___sam__createUserFolderFromDropTarget___screen = " + screen);
		ShortcutItem addItem = (ShortcutItem)view.getTag();
		FolderIcon fi = launcher.createFolder(layout, container, screen, cell[0], cell[1], null);
		addItem.setCellX(-1);
		addItem.setCellY(-1);
		fi.addItem(addItem);
		return true;
	}
	
	/**
	 * When the view at cell is a FolderIcon that accepts the drag info, the whole drop is handed
	 * to that folder's onDrop and the method returns true.
	 */
	boolean addToExistingFolder(View view,CellLayout layout,int[] cell, DragObject d, boolean deleteInDB) {
	    Logger.debug("Hotseat","addToExistingFolderIfNecessary");
		View dropOverView = layout.getChildAtCell(cell[0], cell[1]);
		Logger.warn("Hotseat","addToExistingFolderIfNecessary_targetCell[0] = "+cell[0]+" +targetCell[1] ="+cell[1]);
		Logger.warn("Hotseat","addToExistingFolderIfNecessary_dropOverView = " + dropOverView);
		if (dropOverView instanceof FolderIcon) {
		    Logger.debug("Hotseat","addToExistingFolderIfNecessary 11");
			FolderIcon fi = (FolderIcon) dropOverView;
			if (fi.acceptsItem(d.dragInfo)) {
			    Logger.debug("Hotseat","addToExistingFolderIfNecessary 22");
				fi.onDrop(d);
				return true;
			}
		}
		return false;
	}

    @Override
	public void onFlingToDelete(DragObject dragObject, int x,
			int y, PointF vec) {
		
	}

	/**
	 * Items of type 7 cannot be lifted. For any other item, its own cell becomes the placeholder,
	 * and the view leaves the layout after dragging starts.
	 */
	public void startDrag(View v) {
        Logger.debug("Hotseat","sam ____startDrag__IN");
		final CellLayout layout = cellLayout; 
		final ItemInfo info = (ItemInfo) v.getTag();
		if (info.itemType == 7) {
			return;
		}
		currentDragInfo = info;
		emptyCell[0] = info.getCellX();
		emptyCell[1] = info.getCellY();
        Logger.debug("Hotseat","alex ___beginDraggingApplication__mEmptyCell[0]="
                +emptyCell[0]+"__[1]="+emptyCell[1]);
		currentDragView = v;
		launcher.getDragLayer().startDragging(v, this,false);
		layout.removeView(currentDragView);
	}

	/**
	 * As the source, a drop elsewhere shrinks the dock by one (at least one cell) and rebuilds it,
	 * and folder contents are deleted from the database. A move within the dock or into a
	 * workspace folder drop target only rewrites positions. A failed drop puts the view back
	 * through onDrop and rewrites positions.
	 */
	@Override
	public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) { 
		Logger.debug("Hotseat", "alex ___ onDropCompleted __IN__"+ "success=" + success +" __target=" + target);
		if (success) {
            if (target != this && !(target instanceof BGWorkSpaceFolderDropTarget)) {
				Logger.warn("Hotseat", "sam ___ onDropCompleted __move to deskScreen " + " refresh DockView&database");
			cellCountX--;
            Logger.warn("Hotseat", "sam ___ onDropCompleted __mCellCountX = " + cellCountX);
			if (cellCountX < 1) {
				cellCountX = 1;
			}
				refreshDockView();
				final ItemInfo info = (ItemInfo) currentDragView.getTag();
				// For folders, each item in the contents is deleted first, then the folder record
				// itself.
				if (info.itemType == 2 || info.itemType == 6) {
					ArrayList<ItemInfo> infos = ((FolderInfo) info).getContents();  
					for (int i = 0; i < infos.size(); i++) {
						LauncherModel.deleteFavoriteFromDatabase(launcher, infos.get(i));
					}
					LauncherModel.deleteFavoriteFromDatabase(launcher, info);
				}
			} else { 
				Logger.warn("Hotseat", "sam ___ onDropCompleted __move insider"  + " refresh database");
				updateItemLocationsInDatabase();
			}
		} else {
		Logger.warn("Hotseat", "sam ___ onDropCompleted __failed");
		// With this dock as the drag source, onDrop takes its internal branch and re-adds the view
		// at emptyCell.
		onDrop(d);
			updateItemLocationsInDatabase();
	}
	}
	
	@Override
	public DragSource2 getDropTargetDelegate(DragObject d) {
		return null;
	}
	/**
	 * Starts each drag with no placeholder counted, so onDragEnter may add one.
	 */
	@Override
    public void onDragStart(DragSource dragSource, Object dragInfo, int dragAction) {
        isCellAdded = false;
        
    }
	@Override
	public boolean isDropEnabled() {
		return true;
	}

    @Override
    public void onFlingToDeleteCompleted() {
        
    }

    @Override
    public void getLocationInDragLayer(int[] point) {
        launcher.getDragLayer().getLocationInDragLayer(this, point);
        
    }

    /**
     * Outside touch mode, the click is not consumed. While the workspace is in screen edit, it is
     * consumed but no drag starts.
     */
    @Override
    public boolean onLongClick(View view) {
        Logger.debug("Hotseat","sam ____onLongClick__IN");
        if (!view.isInTouchMode()) {
            return false;
        }
        
        if (launcher.getWorkspace().isInScreenEdit()) {
            return true;
        }
        startDrag(view);
        return true;
    }
}
