/*
 * Main-menu container that switches between the apps page, widgets page, top toolbar, bottom
 * toolbar, page indicators and the batch-process bar. Each show* method records a numeric code in
 * status, usually sets the matching display mode on the apps page, and toggles the pages,
 * indicators and toolbars. Clicks from both toolbars and from the popup menu lead into these
 * switches. onBackPressed reads status and the apps page's display mode to choose where to go back
 * to, or returns true to let the caller leave the menu. Most switches dereference launcher, so
 * setupListeners must run before them, and onFinishInflate wires the children beforehand.
 */
package com.torredex.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.launcher2.CellLayout;
import com.android.launcher2.DragControllerBase;
import com.android.launcher2.DragSource;
import com.android.launcher2.Folder;
import com.android.launcher2.Launcher;
import com.android.launcher2.MiAllAppBatchProcess;
import com.torredex.memory.CleanCallback;
import com.torredex.memory.MemoryCleanTask;
import com.torredex.popup.PopupMenu;
import com.torredex.theme.drawable.DialogStyler;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

/**
 * This is the main menu.
 *
 */
public class BGMainMenuView extends LinearLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener, CleanCallback, LayoutCallbacks, PagedViewHost{
	
    /**
     * Last mode code written by the show* methods, onLayoutRefresh (9) and setContentType, and
     * read by onBackPressed. It starts at 1, the code showApps uses.
     */
    private int status=1;
    /**
     * appsLayout and appsPage are the same child view, seen through two types.
     */
    private  LayoutCallbacks appsLayout;
    BGAppsPagedView appsPage;
    private PagedViewHost widgetsPage;
    private BGMenuToolBar menuToolBar;
    private BGBottomMenuToolBar bottomToolBar;
    private Button menuButton;
    private Launcher launcher;
    private PopupMenu appMenu;
    private ProgressBar loadBar;
    /**
     * Bottom padding that showApps re-applies to the apps indicator.
     */
    private int indicatorPadding;
    private int screenSize;
    AlertDialog menuDialog;
    /**
     * The dialogs are kept in fields so that refreshLayout can dismiss and clear them.
     */
    AlertDialog undoClassifyDialog;
    AlertDialog classifyDialog;
    AlertDialog folderDialog;
    
    private PageIndicator appsIndicator;
    private PageIndicator widgetsIndicator;
    /**
     * setBatchProcessing works on the launcher's batch view through a local of the same name, not
     * on this field.
     */
    private MiAllAppBatchProcess batchProcess;

    
    public BGMainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The popup is built in the constructor so it exists when onFinishInflate hands it to the
        // apps page.
        appMenu = new PopupMenu(context);
        appMenu.create(context, 1);
        appMenu.setItemClickListener(this);

        indicatorPadding = this.getResources().getDimensionPixelOffset(
                R.dimen.main_menu_idicator_padding_bottom);
        screenSize = LauncherPreferences.getNoEffectType(context);
    }
    
    /**
     * Status and display mode are both 5. onBackPressed tests display mode 5 first and returns to
     * showApps.
     */
    private void showHideMode(){
    	loadBar.setVisibility(View.GONE);
        status = 5;
        launcher.setMenuEditMode(false);
        appsPage.setVisibility(View.VISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);
        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        appsPage.setDisplayMode(5);
        bottomToolBar.showHideAppsBar();
    }

    /**
     * Status 6 matches no branch in onBackPressed, so back falls through to showApps.
     */
    private void showHiddenApps(){
    	loadBar.setVisibility(View.GONE);
        status = 6;
        launcher.setMenuEditMode(false);
        appsPage.setVisibility(View.VISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);
        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        appsPage.setDisplayMode(6);
        bottomToolBar.showHideAppsBar();
    }
    
    /**
     * Full return to the normal apps view, including the indicator padding reset, the batch bar
     * and both toolbars.
     */
    void showApps() {
    	loadBar.setVisibility(View.GONE);
        status = 1;
        launcher.setMenuEditMode(false);
        appsPage.setVisibility(View.VISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);

        ((View)appsIndicator).setPadding(this.getPaddingLeft(), this.getPaddingTop(),
                this.getPaddingRight(), indicatorPadding);

        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        batchProcess.setVisibility(View.INVISIBLE);
        appsPage.setDisplayMode(1);
        
        // MenuRefreshTask runs on the UI thread 500 ms later.
        postDelayed(new MenuRefreshTask(this), 500);
        menuToolBar.showAppsWithoutToolbar();
        bottomToolBar.showNormalBar();
    }
    /**
     * Differs from showApps: the batch bar becomes GONE instead of INVISIBLE, the top toolbar is
     * made visible with the apps tab selected, and there is no padding reset or delayed refresh.
     */
    private void showAppsPage() {
        loadBar.setVisibility(View.GONE);
        launcher.setMenuEditMode(false);
        status = 1;
        appsPage.setDisplayMode(1);
        appsPage.setVisibility(View.VISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);
        batchProcess.setVisibility(View.GONE);
        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        menuToolBar.showAppsTab();
        bottomToolBar.showNormalBar();
    }
    public void showWidgets() {
        // exitFullMode clears the apps page's mode before it is hidden. setBatchProcessing(true)
        // below also hides the bottom toolbar.
        loadBar.setVisibility(View.GONE);
        status = 3;
        appsPage.setVisibility(View.INVISIBLE);
        appsPage.exitFullMode();
        widgetsPage.setVisibility(View.VISIBLE);
        batchProcess.setVisibility(View.VISIBLE);
        setIndicatorsVisibility(View.GONE, View.VISIBLE);
        menuToolBar.showWidgetsTab();
        widgetsPage.onStart();
        setBatchProcessing(true);
        bottomToolBar.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Hides both pages and leaves launcher's edit flag and the bottom toolbar untouched. With
     * status 4, back dismisses the widget cling and returns true.
     */
    public void showFolderEdit() {
    	loadBar.setVisibility(View.GONE);
        status = 4;
        appsPage.setVisibility(View.INVISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);
        batchProcess.setVisibility(View.VISIBLE);
        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        menuToolBar.resetEditControl();
    }
    
    public void showRecentApps(){
    	loadBar.setVisibility(View.GONE);
        // With status 100 both indicators are gone and back returns true.
        status = 100;
        launcher.setMenuEditMode(false);
        appsPage.setDisplayMode(100);
        appsPage.setVisibility(View.VISIBLE);
        widgetsPage.setVisibility(View.INVISIBLE);
        batchProcess.setVisibility(View.INVISIBLE);
        setIndicatorsVisibility(View.GONE, View.GONE);
        menuToolBar.showRecentTab();
        bottomToolBar.hideToolBar();
    }
    
    /**
     * Unlike the other switches, this leaves the load bar and the apps page visibility as they
     * are. It moves the apps indicator back to page 0 and offers memory clearing on the bottom
     * bar.
     */
    public void showRunningApps() {
        status = 11;
        launcher.setMenuEditMode(false);
        appsPage.setDisplayMode(11);
        widgetsPage.setVisibility(View.INVISIBLE);
        batchProcess.setVisibility(View.INVISIBLE);
        appsIndicator.setCurrentPage(0);
        setIndicatorsVisibility(View.VISIBLE, View.GONE);
        menuToolBar.showRunningTab();
        bottomToolBar.showClearMemory();
    }
    
    /**
     * Changes only status, the bottom bar and the display mode, so pages and indicators keep their
     * prior state. Back in this mode asks to undo the grouping through a dialog.
     */
    public void enterClassifyMode(){
    	loadBar.setVisibility(View.GONE);
        status = 10;
        bottomToolBar.showClassifyBar();
        appsPage.setDisplayMode(10);
    }

    /**
     * Display mode 2 makes back go through handleFolderBack, and the launcher is told that menu
     * edit mode is on.
     */
    public void gotoEditMode(){
    	 Logger.debug("BGMainMenuView", "xyz gotoEditMode in");
    	 loadBar.setVisibility(View.GONE);
    	 status = 2;
    	 launcher.setMenuEditMode(true);
    	 appsPage.setDisplayMode(2);
         appsPage.setVisibility(View.VISIBLE);
         widgetsPage.setVisibility(View.INVISIBLE);
         setIndicatorsVisibility(View.VISIBLE, View.GONE);
         batchProcess.setVisibility(View.VISIBLE);
         menuToolBar.clearSelection();
         bottomToolBar.hideToolBar();
    }
    /**
     * The candidate list comes from the apps page. This view is the task's callback, so the result
     * arrives in onCleaned.
     */
    private void clearMemory(){
		MemoryCleanTask task = new MemoryCleanTask(appsPage.getCanClearList(), mContext);
		task.setCallback(this);
		task.execute(new Boolean[0]);
	}
    
    @Override
    public boolean onBackPressed() {
    	boolean exitApp = false;
        Logger.info("BGMainMenuView", "onBackPressed appDispalyMode="+
                appsPage.getDisplayMode() + ",mStatus="+status);
        if (appsPage.getDisplayMode() == 5) {
        	showApps();
        } else if (appsPage.getDisplayMode() ==
                2) {
        	handleFolderBack();
        } else if (status==1||status==100) {
        	exitApp = true;
        }else if (status==9) {
        	cancelFolderEdit();
        }else if ( status==3 || status==8 ||
        		status==4) {
        	launcher.dismissWidgetCling(null);
        	exitApp = true;
        }else if (status==10) {
            showUndoClassifyDialog();            
        }else if ( status==11) {
        	launcher.dismissEffectCling(null);
        	exitApp = true;
        } else {
            showApps();
        }
        return exitApp;
    }

    @Override
    public void onLayoutStart(){
    }
    @Override
    public void onLayoutEnd(){
    }
    
    @Override
    public void onLayoutRefresh(){
        status=9;
        appsLayout.onLayoutRefresh();
        menuToolBar.hide();
        bottomToolBar.showFolderEditBar();
        Logger.info("BGMainMenuView", "setEditFolderMode mStatus="+status);
    }

    private void cancelFolderEdit(){
    	// Cancel calls onLayoutStart on the apps layout, while the OK button calls onLayoutEnd;
    	// both then leave through finishFolderEdit.
    	appsLayout.onLayoutStart();
    	finishFolderEdit();
    }

    private void finishFolderEdit(){
    	// Returns to edit mode if the apps page was in mode 2, otherwise to the normal apps view.
    	if(appsPage.getDisplayMode()==2){
    		gotoEditMode();
    	}else{
    		showApps();
    	}
    }

    private void showMenuPopup() {
        int xoff = getResources().getDimensionPixelSize(
                R.dimen.main_menu_popup_x_offset);
        int yoff = getResources().getDimensionPixelSize(
                R.dimen.main_menu_popup_y_offset);
        // The popup is anchored to the menu button, shifted by the dimension offsets.
        appMenu.show(menuButton, xoff, yoff);
    }

    
    private void showUndoClassifyDialog() {
    	undoClassifyDialog = new AlertDialog.Builder(getContext(),
				R.style.DesttopSettingStyle_Dialog_Alert)
				.setTitle(R.string.classify_dialog_title)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(R.string.undo_classify_dialog_message)
				.setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).create(); 
    	undoClassifyDialog.show(); 
    	DialogStyler.styleDialog(undoClassifyDialog);
    }
    
    private void showClassifyDialog() {
    	classifyDialog = new AlertDialog.Builder(getContext(),
				R.style.DesttopSettingStyle_Dialog_Alert)
				.setTitle(R.string.classify_dialog_title)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(R.string.classify_dialog_message)
				.setPositiveButton(android.R.string.ok, new ActionDialogListener(this))
				.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).create(); 
    	classifyDialog.show(); 
    	DialogStyler.styleDialog(classifyDialog);
    }

    /**
     * Offers a list from ClassifyAdapter, and SecondClassifyDialogListener handles the pick.
     */
    private void showSecondClassifyDialog() {
        Logger.debug("BGMainMenuView", "showSecondClassifyDialog");
    	ClassifyAdapter adapter = new ClassifyAdapter(launcher);
    	folderDialog = new AlertDialog.Builder(getContext(),
				R.style.DesttopSettingStyle_Dialog_Alert)
				.setTitle(R.string.classify_dialog_title)
				.setAdapter(adapter, new SecondClassifyDialogListener(this)).create(); 
    	folderDialog.show(); 
    	DialogStyler.styleDialog(folderDialog);
    }

    /**
     * Back steps out one level at a time: it finishes a rename, else closes the open folder, and
     * only with no folder open returns to the apps view.
     */
    private void handleFolderBack(){
        Folder currentFolder = launcher.getOpenFolder();
        if (currentFolder != null && currentFolder.isRenaming()) {
            currentFolder.finishRename();
        } else if (currentFolder != null) {
            launcher.closeFolder(currentFolder);
        } else {
        	showApps();
        }
    }
    
    @Override
    public void onClick(View v) {

    	switch (v.getId()) {
            case R.id.to_apps_btn:
                showAppsPage();
                break;
            case R.id.to_widgets_btn:
                showWidgets();
                break;
            case R.id.to_recent_app:
            	showRecentApps();
            	break;
            case R.id.to_running_app:
            	showRunningApps();
            	break;
            case R.id.search_btn:
                launcher.showSearch(true);
                Logger.info("BGMainMenuView", "case search_btn");
                break;
            case R.id.menu_btn:
                showMenuPopup();
                break;
            case 2:
            	if (appMenu.isShowing()) {
                    appMenu.dismiss();
                }
            	// With the smart type set, the folder-list dialog opens. On the first attempt the
            	// intro dialog opens and the flag is cleared, so later attempts go straight to
            	// classify mode.
            	if(LauncherPreferences.isSmartType(getContext())){
		    		showSecondClassifyDialog();
		    	} else if (LauncherPreferences.isFirstClassify(getContext())) {
					LauncherPreferences.setFirstClassify(getContext(), false);
					showClassifyDialog();
				} else {
					enterClassifyMode();
				}
            	break;
            case 3:
            	if (appMenu.isShowing()){
                    appMenu.dismiss();
            	}
            	 showHideMode();
            	break;
            case 4:
            	if (appMenu.isShowing()){
                    appMenu.dismiss();
            	}
            	showHiddenApps();
            	break;
            case R.id.classify_ok_btn:
            	// No break: after saving the smart type this falls through to showApps, like the
            	// give-up and hide-done buttons.
            	LauncherPreferences.setSmartType(getContext(), true);
            case R.id.classify_give_up_btn:
            case R.id.hide_done_btn:
            	showApps();
            	break;
            case R.id.folder_edit_cancel_btn:
            	cancelFolderEdit();
            	break;
            case R.id.folder_edit_ok_btn:
            	appsLayout.onLayoutEnd();
            	finishFolderEdit();
            	break;
            case R.id.clear_memory:
           		clearMemory();
        		break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int row, long id) {
        if (appMenu.isShowing()) {
            appMenu.dismiss();
        }
        switch (view.getId()) {
        	case R.string.display_hide_apps:            
                showHiddenApps();
                break;
        	case R.string.apps_classify:
        		if(LauncherPreferences.isSmartType(getContext())){
		    		showSecondClassifyDialog();
		    	} else if (LauncherPreferences.isFirstClassify(getContext())) {
					LauncherPreferences.setFirstClassify(getContext(), false);
					showClassifyDialog();
				} else
				enterClassifyMode();
        		break;
        	case R.string.apps_hide:
        		showHideMode();
        		break;
        }
    }

    /**
     * Visibility is set only when it differs from the current value, for each indicator
     * separately.
     */
    public void setIndicatorsVisibility(int appsIndicatorVisibility,
            int widgetsIndicatorVisibility) {
        if (widgetsIndicatorVisibility != (
            (View)widgetsIndicator).getVisibility()) {
            ((View) widgetsIndicator).setVisibility(widgetsIndicatorVisibility);
        }
        if (appsIndicatorVisibility != ((View)appsIndicator).getVisibility()) {
            ((View) appsIndicator).setVisibility(appsIndicatorVisibility);
        }
    }

    public void setDisplayMode(int mode) {
        // do nothing
    }

    public void setAppFilter(int mode) {
    }

    public int getDisplayMode() {
        return -1;
    }

    @Override
    protected void onFinishInflate() {
        appsPage = (BGAppsPagedView) findViewById(R.id.mifavor_apps_content);
        appsLayout = (LayoutCallbacks)findViewById(R.id.mifavor_apps_content);
        widgetsPage= (PagedViewHost) findViewById(R.id.mifavor_widgets_content);
        
        menuToolBar = (BGMenuToolBar) findViewById(R.id.menu_tool_bar);
        loadBar = (ProgressBar)findViewById(R.id.loadBar);
        bottomToolBar = (BGBottomMenuToolBar) findViewById(R.id.bottom_menu_tool_bar);
        // In BGMenuToolBar, setOnClickListener forwards to its tab buttons. It relies on that
        // toolbar's own onFinishInflate having run first, which the inflater does for children
        // before their parent.
        bottomToolBar.setOnClickListener(this);
        menuButton = (Button) findViewById(R.id.menu_btn);

        appsIndicator = (PageIndicator)findViewById(R.id.pageIndicator_apps);
        widgetsIndicator = (PageIndicator)findViewById(R.id.pageIndicator_widgets);

        menuToolBar.setOnClickListener(this);
        menuToolBar.setFolderCreator(appsPage);
        
        appsPage.setVisibility(View.VISIBLE);
        appsPage.setPageIndicator(appsIndicator);
        appsPage.setMenu(appMenu);
        appsPage.setLoadView(loadBar);
        widgetsPage.setVisibility(View.INVISIBLE);
        widgetsPage.setPageIndicator(widgetsIndicator);

        batchProcess = (MiAllAppBatchProcess) findViewById(R.id.all_app_batch_process_view);
        batchProcess.setVisibility(View.INVISIBLE);
        
        super.onFinishInflate();
    }

	@Override
	public void hideMenu() {
		
	}

	@Override
	public void showMenu() {
		// Opens the popup only while the menu button is actually on screen.
		if (menuButton.isShown())
			showMenuPopup();
		
	}

	@Override
	public View getCurrentLayout() {
		return  appsLayout.getCurrentLayout();
	}

	@Override
	public void refreshLayout() {
		// Puts the menu back into a neutral state: the normal apps view, the popup closed, and
		// every tracked dialog dismissed and released.
		if(appsPage.getDisplayMode()!=1){
			showApps();
		}
		if (appMenu.isShowing()) {
            appMenu.dismiss();
        }       
        if(menuDialog != null){
        	menuDialog.dismiss();
        	menuDialog = null;
        }
        if(undoClassifyDialog != null){
        	undoClassifyDialog.dismiss();
        	undoClassifyDialog = null;
        }
        if(classifyDialog != null){
        	classifyDialog.dismiss();
        	classifyDialog = null;        	
        }
        if(folderDialog != null){
        	folderDialog.dismiss();
        	folderDialog = null;        	
        }
	}
	
    @Override
    public void onCleaned(int cleanedSize) {
		 // Divides by 1024 in float and truncates, so 5000 becomes 4 and 1,048,576 becomes 1024.
		 // The running list is reloaded afterwards.
		 bottomToolBar.onMemoryCleared((int)(cleanedSize/1024f));
		 appsPage.reloadRunningApps();
		 System.gc();
		 System.gc();
		 System.gc();
	}
	
    @Override
	public void setPageIndicator(PageIndicator pageIndicator) {
		// do nothing in this layout;
	}
	
	public void setMenu(PopupMenu popuMenu){
		// do nothing in this layout;
	}

	@Override
	public void onScreenChanged() {
		appsPage.onScreenChanged();
		widgetsPage.onScreenChanged();
	}

	@Override
	public View findViewByTag(Object tag) {
		return appsPage.findViewByTag(tag);
	}

	@Override
	public void refresh() {
		appsPage.refresh();
		widgetsPage.refresh();
	}

	@Override
	public void removeComponent(ComponentName componentName) {
		appsPage.removeComponent(componentName);
	}

	@Override
	public void onItemDropped(View view, DragSource source) {
		appsPage.onItemDropped(view, source);
	}

	@Override
	public void addCellLayout(CellLayout cellLayout) {
		appsPage.addCellLayout(cellLayout);
	}

	@Override
	public void setupListeners(Launcher launcher, DragControllerBase dragManager) {
		Logger.info("BGMainMenuView", "setup BGMainMenuView  enter listerner");
		this.launcher = launcher;
		appsPage.setupListeners(launcher, dragManager);
		widgetsPage.setupListeners(launcher, dragManager);
		menuToolBar.setupListeners(launcher, dragManager);
	}

	@Override
	public void onAppsLoaded(ArrayList list) {
		appsPage.onAppsLoaded(list);
	}

	@Override
	public void scrollToPage(int contentType) {
		setContentType(contentType);
	}

	@Override
	public void onStart() {
		appsPage.onStart();
	}

	@Override
	public void onAppsRemoved(ArrayList list) {
		appsPage.onAppsRemoved(list);
	}

	@Override
	public void onAppsAdded(ArrayList list) {
		appsPage.onAppsAdded(list);
	}

	@Override
	public void onPagesChanged() {
		appsPage.onPagesChanged();
		widgetsPage.onPagesChanged();
	}

	@Override
	public void setApps(ArrayList list) {
		appsPage.setApps(list);
	}

	@Override
	public void setCycleScreenProxy(boolean cycleProxy) {
		appsPage.setCycleScreenProxy(cycleProxy);
		widgetsPage.setCycleScreenProxy(cycleProxy);
	}
	
	/**
	 * Enabling shows the launcher's batch bar with navigation and hides the bottom toolbar.
	 * Disabling reverses that and returns to the apps view if all-apps is visible.
	 */
	public void setBatchProcessing(boolean enable){
		MiAllAppBatchProcess batchProcess = launcher.getBatchProcess();
		if (enable) {
			batchProcess.setVisibility(View.VISIBLE);
			batchProcess
					.setNavigationEnabled(true);
            bottomToolBar.setVisibility(View.INVISIBLE);
		} else {
            bottomToolBar.setVisibility(View.VISIBLE);
			batchProcess.setVisibility(View.INVISIBLE);
			batchProcess
					.setNavigationEnabled(false);
			if (launcher.isAllAppsVisible()) {
				showApps();
			}
		}
	}

    public void setContentType(int contentType) {
        // The show* methods overwrite status again. Unknown codes fall to showApps, so 7 ends with
        // status 1, while 11 ends with 11.
        status = contentType;
        switch (status) {
            case 1:
                showApps();
                return;
            case 3:
                showWidgets();
                return;
            case 4:
            	showFolderEdit();
            	return;
            case 11:
                showRunningApps();
                return;
            default:
                showApps();
                return;
        }

    }
}
