/*
 * Top toolbar of the main menu, holding four tab buttons, a widget control and an edit control
 * that contains the folder drop target. onFinishInflate looks up the children once, and
 * BGMainMenuView then drives the bar. The show*Tab methods select one tab and swap the two
 * controls, and clearSelection switches to the edit layout. setOnClickListener and setupListeners
 * depend on the lookups having run, so they must come after inflation.
 */
package com.torredex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.launcher2.DragControllerBase;
import com.android.launcher2.Launcher;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class BGMenuToolBar extends FrameLayout{
    private Context context;
    private Button widgetsButton;
    private Button appsButton;
    private Button recentButton;
    private Button runningButton;
    private BGMainMenuFolderDropTarget folderDropTarget;

    private View widgetControl;
    private View editControl;

    private int selectedTextColor;
    private int normalTextColor;
    /**
     * Guard so that the child lookups and the wallpaper styling run only on the first
     * onFinishInflate.
     */
    private boolean needsInflate = true;
    private int screenSize = 0; 

    public BGMenuToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenSize = LauncherPreferences.getNoEffectType(context);
        ThemeUtils.setBackgroundById(this, R.string.main_menu_toolbar_bg);
        normalTextColor = context.getResources().getColor(R.color.mainmenu_tool_bar_text_color_normal);
        selectedTextColor = context.getResources().getColor(R.color.mainmenu_tool_bar_text_color_selected);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        appsButton.setOnClickListener(l);
        recentButton.setOnClickListener(l);
        runningButton.setOnClickListener(l);
        widgetsButton.setOnClickListener(l);
        super.setOnClickListener(l);
    }

    @Override
    protected void onFinishInflate() {
        if (!needsInflate ) {
            super.onFinishInflate();
            return;
        }
        needsInflate=false;

        try {
            widgetsButton = (Button) findViewById(R.id.to_widgets_btn);
            editControl = findViewById(R.id.edit_control);
            appsButton=(Button) findViewById(R.id.to_apps_btn);
            widgetControl = findViewById(R.id.widget_control);
            recentButton=(Button) findViewById(R.id.to_recent_app);
            runningButton=(Button) findViewById(R.id.to_running_app);

            // Edit controls start hidden; clearSelection shows them in edit mode, and the show*Tab
            // methods and resetEditControl hide them again.
            editControl.setVisibility(View.INVISIBLE);
            folderDropTarget = (BGMainMenuFolderDropTarget) findViewById(R.id.folderCreator);
        } catch ( Resources.NotFoundException ex ) {
            Logger.debug("MenuToolBar", "Can't find necessary layout elements for AllAppsTabbed");
        }

        // With the wallpaper preference on, the bar and both controls get transparent backgrounds.
        if (LauncherPreferences.isMainMenuWallpaper(context)){
            setBackgroundColor(Color.TRANSPARENT);
            editControl.setBackgroundColor(Color.TRANSPARENT);
            widgetControl.setBackgroundColor(Color.TRANSPARENT);
        }
        super.onFinishInflate();
    }
    
    public void setFolderCreator(ItemViewFactory folderCreator) {
        // The drop target receives the factory it uses to create folders; BGMainMenuView passes
        // its apps page.
        folderDropTarget.setFolderCreator(folderCreator);
    }
    
    void resetEditControl(){
        widgetControl.setVisibility(View.VISIBLE);
        editControl.setVisibility(View.INVISIBLE);
        widgetsButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Edit mode: no tab is selected and the folder zone stands in place of the widget control.
     */
    void clearSelection() {
        setSelectedBtn(null);
        widgetControl.setVisibility(View.INVISIBLE);
        editControl.setVisibility(View.VISIBLE);
    }

    private void setSelectedBtn(Button selBtn) {
        // Exactly one button ends up selected when it matches; passing null clears all four.
        appsButton.setSelected(appsButton==selBtn);
        widgetsButton.setSelected(widgetsButton==selBtn);
        recentButton.setSelected(recentButton==selBtn);
        runningButton.setSelected(runningButton==selBtn);
    }
    
    void showAppsTab(){
        // Unlike the recent and running tabs, this also makes the bar visible again after hide().
        setVisibility(View.VISIBLE);
        editControl.setVisibility(View.INVISIBLE);
        widgetControl.setVisibility(View.VISIBLE);
        setSelectedBtn(appsButton);
    }
    
    void showRecentTab(){
        editControl.setVisibility(View.INVISIBLE);
        widgetControl.setVisibility(View.VISIBLE);
        widgetsButton.setVisibility(View.VISIBLE);
        setSelectedBtn(recentButton);
    }
    
    void showRunningTab(){
        editControl.setVisibility(View.INVISIBLE);
        widgetControl.setVisibility(View.VISIBLE);
        widgetsButton.setVisibility(View.VISIBLE);
        setSelectedBtn(runningButton);
    }
    
    void showWidgetsTab(){
        setVisibility(View.VISIBLE);
        editControl.setVisibility(View.INVISIBLE);
        widgetControl.setVisibility(View.VISIBLE);
        setSelectedBtn(widgetsButton);
    }
    void showAppsWithoutToolbar() {
        // Leaves the bar's own visibility and the widget control as they were, changing only the
        // edit control and the selected tab.
        editControl.setVisibility(View.INVISIBLE);
        setSelectedBtn(appsButton);
    }
    
    public void hide(){
        setVisibility(View.INVISIBLE);
    }
    
    public void setupListeners(Launcher launcher, DragControllerBase dragManager) {
        // The folder target is registered as both a drop target and a drag source.
        dragManager.addDropTarget(folderDropTarget);
        dragManager.addDragSource(folderDropTarget);
        folderDropTarget.setLauncher(launcher);
    }
}
