/*
 * Builds a popup grid of wallpaper choices and shows it under an anchor view, with an arrow
 * pointing at the anchor. getPopupWindow must run first: it creates the window, grid, arrow and
 * flipper once, and every later call returns that same window. showNearView then measures the
 * anchor, clamps the popup's x to the screen and places the arrow. It also builds a scale-in
 * animation pivoted at the arrow and shows the window. A menu-key listener is added 200 ms later
 * and removed on dismiss, when the registered dismiss listeners are told in order.
 */
package com.torredex.launcher.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WallpaperPopup implements PopupWindow.OnDismissListener {
	
	private static final String tag = "WallpaperPopup";

    RelativeLayout rootView;
    
    ViewFlipper flipper;
    View contentView;
    
    PopupWindow popupWindow;
    Context context;
    
    GridView gridView;
    
    DisplayMetrics displayMetrics;
    
    int arrowWidth;
    WallpaperAdapter adapter;
    
    ImageButton arrowButton;
    
    /**
     * Raw list of listeners that onDismiss calls in the order they were added; a listener added
     * twice is called twice.
     */
    private ArrayList dismissListeners = new ArrayList();

    public WallpaperPopup(Context context) {
        Resources r = context.getResources();
        displayMetrics = r.getDisplayMetrics();
        
        // Arrow width comes from the drawable's intrinsic size and is used by positionArrow to
        // center the arrow on its target.
        arrowWidth = r.getDrawable(R.drawable.wallpaper_popup_arrow).getIntrinsicWidth();
        this.context = context;
    }
    
    private void positionArrow(int newX, int offset){
    	
    	ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) arrowButton.getLayoutParams();
    	
    	// The left margin is newX minus half the arrow width, so the arrow's middle sits at newX
    	// from the popup's left edge; with a 40 px arrow and newX 320 the margin is 300.
    	lp.setMargins(newX - arrowWidth / 2, offset, 0, 0);
    	arrowButton.setLayoutParams(lp);
    }
    
    private void getViewCenter(View v, int[] c) {
    	
    	int[] location = new int[2];
        
        v.getLocationInWindow(location);
        Logger.d(tag, "getViewCenter___" + location[0] + "___" + location[1]);
        
        int x = location[0];
        int y = location[1];
        
        // Center is the window position plus half the size; showNearView uses c[0] as the arrow
        // target and c[1] as the base for the popup's y.
        c[0] = x + v.getWidth() / 2;
        c[1] = y + v.getHeight() / 2;
        
    }
    
    /**
     * Writes only popupXY[0]. The popup is centered on the anchor's x unless that would cross a
     * screen edge, in which case it is pinned to that edge. On a 1080 px screen with a 600 px
     * popup, center 500 gives 200 and center 200 gives 0; center 800 gives 480 because 280 is not
     * above 300.
     */
    private void computePopupX(int[]center, int[]popupXY) {
    	
    	int popupWidth = popupWindow.getWidth();
    	
    	// Either clip to the left or right edge of the window depending on
        // where the anchor is located on the screen.
        
        if (popupWidth >= displayMetrics.widthPixels ) {
        	// A popup at least as wide as the screen starts at the left edge.
        	popupXY[0] = 0;
        } else if (center[0] < displayMetrics.widthPixels / 2) {
        	if (center[0] > popupWidth / 2) {
            	popupXY[0] = center[0] - popupWidth / 2;
            }else{
            	popupXY[0] = 0;
            }
            
        } else {
        	
        	if(displayMetrics.widthPixels - center[0] > popupWidth / 2){
        		
        		popupXY[0] = center[0] - popupWidth / 2;
        	}else{
        		
        		popupXY[0] = displayMetrics.widthPixels - popupWidth;
        	}
            
        }
        
    }
    
    public PopupWindow getPopupWindow(Context mContext, int popupType) {
        
        // Built only once, so popupType and mContext are read only on the first call; later calls
        // with other values return the first window unchanged.
        if (popupWindow == null) {
            flipper = new ViewFlipper(mContext);
            contentView = rootView = (RelativeLayout) View.inflate(mContext, R.layout.wallpaper_popup, null);
            
            gridView = (GridView)rootView.findViewById(R.id.gridview);
            arrowButton = (ImageButton)rootView.findViewById(R.id.arrow);
            
            if(adapter == null){
            	
            	adapter = new WallpaperAdapter(mContext,popupType);
                Logger.d(tag, "count=" + adapter.getCount());
                
            	gridView.setAdapter(adapter); 
            	
            }
            
            
            
            int colCount = 0;
            
            
            // Columns are the item count capped at 4: 2 items give 2 columns, 9 give 4, and an
            // empty adapter gives 0 columns and a zero-wide window.
            if(adapter.getCount() < 4){
            	colCount = adapter.getCount();
            }else{
            	colCount = 4;
            }
            
            gridView.setNumColumns(colCount);
            
            
            flipper.addView(contentView);
            
            flipper.setFlipInterval(10);
            
            
            // Window width is one cell width per column, so the window fits the grid.
            int w = mContext.getResources().getDimensionPixelSize(R.dimen.apps_customize_cell_width);
            
            // Create the popup
            popupWindow = new PopupWindow(flipper, w * colCount, WindowManager.LayoutParams.WRAP_CONTENT);
            
            // A transparent background, with outside-touchable and focusable set, lets a touch
            // outside the window dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Dismiss events come back to onDismiss, which removes the key listener and passes the
            // event on to listeners added with addOnDismissListener.
            popupWindow.setOnDismissListener(this);
            
            // The animation style depends on popupType (2, 0 or any other value) and on whether
            // the grid has 4 columns.
            if(popupType == 2){
            	
            	if(colCount > 3){
            		popupWindow.setAnimationStyle(R.style.WallPaperPopupAnimationPreview_1_4);
            	}else{
            		popupWindow.setAnimationStyle(R.style.WallPaperPopupAnimationPreview_1_3);
            	}
            	
            }else if(popupType == 0){
            	
            	if(colCount > 3){
            		popupWindow.setAnimationStyle(R.style.WallPaperPopupAnimationPreview_2_4);
            	}else{
            		popupWindow.setAnimationStyle(R.style.WallPaperPopupAnimationPreview_2_3);
            	}
            }else{
            	
            	popupWindow.setAnimationStyle(R.style.WallPaperPopupAnimationPreview_3_2);
            }
            
        }
        
        return popupWindow;
    }
    
    public void dismiss() {
    	
    	// Needs getPopupWindow to have run; the dismiss reaches onDismiss through the listener set
    	// there.
    	popupWindow.dismiss();

    }
    
    public void showNearView(View panelButton) {
        int[] pos = new int[2];
        
        getViewCenter(panelButton, pos);
        
        int[] xy = new int[2];
        
        
        computePopupX(pos, xy);
        // y lands three quarters of the way down the anchor: its center plus a quarter of its
        // height.
        xy[1] = pos[1] + panelButton.getHeight() / 4;
        
        Logger.d(tag, "show___" + xy[0] + "___" + xy[1]);
        
        // The arrow's x is the anchor center measured from the popup's left edge.
        positionArrow(pos[0] - xy[0], 0);
        
        // pivotX is the arrow's fraction of the popup width. With anchor center 800, popup x 480
        // and a 600 px popup it is 0.533, so the scale grows out of the arrow while the top edge
        // stays fixed (pivotY 0).
        float pivotX = (float)(pos[0] - xy[0]) / (float)popupWindow.getWidth();
        
        
        
        // The cast needs the loaded resource to be an AnimationSet; the scale is added to it and
        // the set becomes the flipper's in-animation.
        AnimationSet animationSet = (AnimationSet)AnimationUtils.loadAnimation(context,R.anim.wallpaper_popup_fade_in);
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(scaleAnimation);

        
        flipper.setInAnimation(animationSet);
        
        showAtOffset(panelButton, xy[0], xy[1]);
    }
    
    public void showAtOffset(View panelButton, int x, int y) {
    	showAtLocation(panelButton, Gravity.TOP | Gravity.LEFT, x, y);
    }
    
    public void showAtLocation(View panelButton, int gravity, int x, int y) {
    	Logger.d(tag, "show");
    	popupWindow.showAtLocation(panelButton, gravity, x , y);
    	// showNext on the flipper plays whatever in-animation showNearView last set on the shown
    	// content.
    	flipper.showNext();
    	// The key listener is attached 200 ms later by PopupKeyInstaller and cleared again in
    	// onDismiss.
    	rootView.postDelayed(new PopupKeyInstaller(this), 200);
    }
    
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        
        // gridView exists only after getPopupWindow has run.
        gridView.setOnItemClickListener(listener);
    }
    
    public void addOnDismissListener(PopupWindow.OnDismissListener listener) {
        
    	dismissListeners.add(listener);
    }
    
    public boolean isShowing() {
        // False until getPopupWindow has created the window.
        return popupWindow != null && popupWindow.isShowing();
    }

	@Override
	public void onDismiss() {
		// Clearing the key listener keeps a later menu press from reaching this popup.
		rootView.setOnKeyListener(null);
		
		Iterator iterator = this.dismissListeners.iterator();
		
		while(iterator.hasNext()){
			
			PopupWindow.OnDismissListener next = (PopupWindow.OnDismissListener)iterator.next();
			next.onDismiss();
		}
		
	}
	
    
    
}
