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
import android.widget.TextView;

import com.common.LauncherHelper;
import com.tiuerang.qaxzscp.R;
import com.torredex.intellj.reminder.ReminderManager;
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
    private TextView guideView;
    private ReminderManager reminderManager;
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
        guideView = (TextView) findViewById(R.id.guide_view);
        guideView.setOnClickListener(this);

        // The loader places desktop items on a grid of the pages' cell counts.
        CellLayout page = workspace.getScreen(0);
        LauncherModel.setSavedPosition(page.getCountX(), page.getCountY());

        model = app.setLauncher(this);
        model.startLoader(true);

        reminderManager = new ReminderManager(this);
        reminderManager.setLauncher(this);
        reminderManager.recordFirstRunTime(this);
        reminderManager.checkReminder();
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

    public ReminderManager getReminderManager() {
        return reminderManager;
    }

    /**
     * Shows the tip on editing the desktop screens over the desktop until it is tapped.
     */
    public void showScreenEditReminder(int[] position) {
        showGuide(R.string.screen_edit_reminder);
    }

    /**
     * Shows the tip on the desktop gestures over the desktop until it is tapped.
     */
    public void showGestureReminder(int[] position) {
        showGuide(R.string.gesture_reminder);
    }

    private void showGuide(int textId) {
        guideView.setText(textId);
        guideView.setVisibility(View.VISIBLE);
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
        if (v == guideView) {
            guideView.setVisibility(View.GONE);
            workspace.invalidate();
            return;
        }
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

    // The apps page of the main menu, when the layout holds the main menu.
    public com.torredex.launcher.BGAppsPagedView getMainMenuPagedView() {
        return (com.torredex.launcher.BGAppsPagedView) findViewById(R.id.mifavor_apps_content);
    }

    // Removes the desktop shortcut to the component at these cells from its page and the database.
    public void removeShortcut(android.content.ComponentName component, int cellX, int cellY, int screen) {
        CellLayout page = workspace.getScreen(screen);
        View view = page != null ? page.getChildAtCell(cellX, cellY) : null;
        if (view != null && view.getTag() instanceof ShortcutItem) {
            ShortcutItem item = (ShortcutItem) view.getTag();
            if (item.getIntent() != null && component.equals(item.getIntent().getComponent())) {
                page.removeView(view);
                LauncherModel.deleteFavoriteFromDatabase(this, item);
            }
        }
    }

    // The menu key offers the settings screen.
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(R.string.settings_title);
        return true;
    }

    // The settings item opens the settings screen.
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        startActivity(new Intent(this, com.torredex.settings.BGSettingActivity.class));
        return true;
    }
}
