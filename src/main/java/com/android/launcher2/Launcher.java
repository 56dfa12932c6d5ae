package com.android.launcher2;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.LauncherHelper;
import com.tiuerang.qaxzscp.R;
import com.torredex.launcher.BGWorkspace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: desktop pages, dock and main menu. It hands itself to the application, which
 * gives it the model, and the model binds the saved items to it.
 */
public class Launcher extends Activity implements LauncherCallbacks, View.OnClickListener {
    private static final int APPWIDGET_HOST_ID = 1024;

    private LauncherModel model;
    private IconCache iconCache;
    private LauncherAppWidgetHost appWidgetHost;
    private LayoutInflater inflater;
    private DragLayer dragLayer;
    private DragControllerBase dragController;
    private BGWorkspace workspace;
    private View guideView;
    private HashMap folders = new HashMap();
    private ArrayList allApps = new ArrayList();
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        iconCache = app.getIconCache();
        inflater = getLayoutInflater();
        appWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
        dragController = new DragControllerBase(this);

        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setup(this, dragController);
        workspace = (BGWorkspace) findViewById(R.id.workspace);
        workspace.setDragController(dragController);
        guideView = findViewById(R.id.guide_view);

        // The loader places desktop items on a grid of the pages' cell counts.
        CellLayout page = workspace.getScreen(0);
        LauncherModel.setSavedPosition(page.getCountX(), page.getCountY());

        model = app.setLauncher(this);
        model.startLoader(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.stopLoader();
        appWidgetHost.stopListening();
    }

    public LauncherModel getModel() {
        return model;
    }

    public BGWorkspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragControllerBase getDragController() {
        return dragController;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    /**
     * The first-run hint shown over the desktop; hidden unless a hint is up.
     */
    public View getGuideView() {
        return guideView;
    }

    /**
     * The dock's cells, when the layout has a dock.
     */
    public CellLayout getHotseatLayout() {
        View hotseat = findViewById(R.id.hotseat);
        return hotseat != null ? (CellLayout) hotseat.findViewById(R.id.layout) : null;
    }

    /**
     * An icon with its title for a shortcut, which starts the shortcut's activity when tapped.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutItem info) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(layoutResId, parent, false);
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
        view.setText(info.title);
        view.setTag(info);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutItem) {
            startActivitySafely(v, ((ShortcutItem) tag).intent, tag);
        }
    }

    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherHelper.startActivitySafely(this, intent, -1);
        return true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentScreen() {
        return workspace.getCurrentPage();
    }

    @Override
    public boolean isAllAppsVisible() {
        return false;
    }

    @Override
    public void startBinding() {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            ((CellLayout) workspace.getChildAt(i)).getShortcutsAndWidgets().removeAllViews();
        }
    }

    @Override
    public void bindItems(ArrayList items, int start, int end) {
        for (int i = start; i < end; i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            if (item.container != -100L) {
                continue;
            }
            if (item.itemType == 0 || item.itemType == 1) {
                View shortcut = createShortcut(R.layout.application,
                        workspace.getScreen(item.screen), (ShortcutItem) item);
                workspace.addInScreen(shortcut, item.screen, item.cellX, item.cellY, 1, 1);
            }
        }
    }

    @Override
    public void bindFolders(HashMap folders) {
        this.folders = folders;
    }

    @Override
    public void bindAppWidget(LauncherAppWidgetInfo widget) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this)
                .getAppWidgetInfo(widget.appWidgetId);
        if (info == null || widget.container != -100L) {
            return;
        }
        AppWidgetHostView view = appWidgetHost.createView(this, widget.appWidgetId, info);
        view.setAppWidget(widget.appWidgetId, info);
        view.setTag(widget);
        workspace.addInScreen(view, widget.screen, widget.cellX, widget.cellY, widget.spanX,
                widget.spanY);
    }

    @Override
    public void onBindComplete() {
        workspace.requestLayout();
    }

    @Override
    public void bindAllApplications(ArrayList apps) {
        allApps = apps;
    }

    @Override
    public void bindAppsAdded(ArrayList apps) {
        allApps.addAll(apps);
    }

    @Override
    public void bindAppsRemoved(ArrayList apps) {
        allApps.removeAll(apps);
    }

    @Override
    public void bindAppsModified(ArrayList apps, boolean animate) {
    }

    @Override
    public void onBindingFinished() {
    }

    @Override
    public void onUninstallWidget(String packageName) {
    }

    @Override
    public void onSearchActivityChanged() {
    }

    // Main-menu members (BGMainMenuPagedView, BGAppsPagedView and their tasks call these).
    private boolean menuDragging;
    private boolean menuEditMode;
    private boolean userTouching;
    private Folder openFolder;
    private com.torredex.intellj.reminder.ReminderManager reminderManager;

    // Leaves the drag state a main-menu drag entered.
    public void exitDragMode() {
        exitDragMode(false, true, null);
    }

    // Leaves the drag state a main-menu drag entered, then runs onDone.
    public void exitDragMode(boolean animate, boolean showMenu, Runnable onDone) {
        menuDragging = false;
        if (onDone != null) {
            onDone.run();
        }
    }

    // Whether an item dragged out of the main menu is under way.
    public void setMenuDragging(boolean dragging) {
        menuDragging = dragging;
    }

    // Whether the desktop is shown (the main menu opens over it).
    public boolean isWorkspaceVisible() {
        return workspace.getVisibility() == View.VISIBLE;
    }

    // Whether a finger is on the main menu's pages.
    public void setUserTouching(boolean touching) {
        userTouching = touching;
    }

    // Whether the main menu is in its edit (arrange) mode.
    public boolean isMenuEditMode() {
        return menuEditMode;
    }

    // A long press in the main menu switches it to edit mode before the drag starts.
    public void enterMenuEditMode() {
        menuEditMode = true;
    }

    // Opens the folder of a folder icon over the current screen.
    public void openFolder(FolderIcon folderIcon) {
        openFolder = folderIcon.folder;
        if (openFolder.getParent() == null) {
            dragLayer.addView(openFolder);
        }
        openFolder.animateOpen();
    }

    // Closes the folder that is open, if any.
    public void closeFolder() {
        if (openFolder != null) {
            openFolder.animateClose();
            openFolder = null;
        }
    }

    // Asks the system to uninstall a package.
    public void uninstallPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE,
                android.net.Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // The reminders shown over the launcher (first run, screen edit, cleanup).
    public com.torredex.intellj.reminder.ReminderManager getReminderManager() {
        if (reminderManager == null) {
            reminderManager = new com.torredex.intellj.reminder.ReminderManager(this);
        }
        return reminderManager;
    }

    // The helper that turns a long press in a folder into a drag.
    public com.torredex.launcher.BGDragHelper getDragHelper() {
        return com.torredex.launcher.BGDragHelper.getInstance();
    }

    // Puts a widget bound from the main menu on the current desktop page, in its first free area;
    // with no room the widget id is given back.
    public boolean addAppWidgetToWorkspace(int appWidgetId, PendingWidgetInfo item) {
        int screen = workspace.getCurrentPage();
        int[] cell = new int[2];
        if (!workspace.getScreen(screen).findCellForSpan(cell, item.spanX, item.spanY)) {
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            return false;
        }
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(appWidgetId, item.componentName);
        widget.spanX = item.spanX;
        widget.spanY = item.spanY;
        LauncherModel.addItemToDatabase(this, widget, -100L, screen, cell[0], cell[1], false);
        bindAppWidget(widget);
        return true;
    }
}
