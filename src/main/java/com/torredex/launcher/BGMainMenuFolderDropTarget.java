/*
 * Drop target that creates a folder from what is dropped on it through the ItemViewFactory given
 * to setFolderCreator. At drag start it sets acceptingDrop: false when the dragged info is an
 * ItemInfo of item type 3, 2 or 6, true for anything else, and drag end clears it. isDropEnabled
 * also needs the view shown, while acceptDrop itself returns true. Hovering tints the drag view,
 * and leaving clears the tint and resets the background. setLauncher must run before
 * getLocationInDragLayer.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher2.DragObject;
import com.android.launcher2.DragSource;
import com.android.launcher2.DragSource2;
import com.android.launcher2.DropTarget;
import com.android.launcher2.ItemInfo;
import com.android.launcher2.Launcher;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGMainMenuFolderDropTarget extends LinearLayout implements DropTarget, DragSource2 {    
    private ItemViewFactory folderCreator;    
    protected Launcher launcher; 
    protected int hoverTint = 0;
    protected boolean acceptingDrop;
    protected final int transitionDuration;
    /**
     * Added to the bottom of the hit rectangle, extending the drop area downward.
     */
    private int dragPadding;
    public BGMainMenuFolderDropTarget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGMainMenuFolderDropTarget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final Resources resources = this.getResources();
        this.transitionDuration = resources.getInteger(R.integer.config_dropTargetBgTransitionDuration);
        this.dragPadding = resources.getDimensionPixelSize(R.dimen.drop_target_drag_padding);
        this.hoverTint = resources.getColor(R.color.folder_target_hover_tint);
    }

    @Override
    public void onDragStart(final DragSource source, final Object info, final int dragAction) {
        if (this.isFolderItem(info)) {
            this.acceptingDrop = false;
        } else {
        	this.acceptingDrop = true;
        }
        
    }

    @Override
    public void onFlingToDelete(final DragObject d, final int x, final int y, final PointF vec) {
    }

    @Override
    public void getLocationInDragLayer(final int[] array) {
        this.launcher.getDragLayer().getLocationInDragLayer(this, array);
    }

    /**
     * Always true. Gating happens in isDropEnabled().
     */
    @Override
    public boolean acceptDrop(final DragObject dragObject) {
       Logger.info("BGMainMenuFolderDropTarget", "acceptDrop___d.dragInfo=" + dragObject.dragInfo);       
       return true;        
    }

    /**
     * Anything that is not an ItemInfo counts as not a folder item and is accepted.
     */
    protected boolean isFolderItem(final Object info) {
        if (info instanceof ItemInfo && (((ItemInfo)info).itemType == 3 || ((ItemInfo)info).itemType == 2 || ((ItemInfo)info).itemType == 6)) {
        	return true;
        }
        return false;
    }

    @Override
    public void onDragEnd() {
    	acceptingDrop = false;
    }

    @Override
	public void onDrop(DragObject d) {
    	// Needs setFolderCreator to have run; the drag view cleanup is then not deferred past the
    	// drop animation.
    	folderCreator.createFolder(d); 		
		d.deferDragViewCleanupPostAnimation = false;
	}

	@Override
	public void onDragEnter(DragObject d) {
		d.dragView.setColor(this.hoverTint);		
	}
	
	@Override
	public boolean isDropEnabled() {
		return isShown() && acceptingDrop;
	}

	@Override
	public void onDragOver(DragObject d) {
		
	}

	@Override
	public void onDragExit(DragObject d) {
		d.dragView.setColor(0);
		setBackgroundResource(R.drawable.add_new_folder_bg);
	}

	@Override
	public DragSource2 getDropTargetDelegate(DragObject d) {
		return null;
	}
	
	/**
	 * Example: a hit rectangle with bottom 100 and padding 20 ends at 120.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		super.getHitRect(outRect);		
		outRect.bottom += dragPadding;
	}
	public void setFolderCreator(ItemViewFactory folderCreator) {
		this.folderCreator = folderCreator;
	}
	
	void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        
    }

	
}
