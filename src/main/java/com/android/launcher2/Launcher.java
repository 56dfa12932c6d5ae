/*
 * Activity behind the home screen. onCreate builds the drag plumbing first: one drag controller
 * shared by the drag layer, desktop pages, dock, drop-target bar, main menu and page strip. It
 * then fixes the grid size for the loader, hands itself to the application to get the model, and
 * starts loading. The model calls back to clear pages in startBinding and fill them through
 * bindItems, bindFolders and bindAppWidget. Folders, the screen editor and the effect grid are
 * views added to the drag layer on demand; the folder map and the scroller saved while a folder is
 * open are shared between those paths.
 */
package com.android.launcher2;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.LauncherHelper;
import com.tiuerang.qaxzscp.R;
import com.torredex.intellj.reminder.ReminderManager;
import com.torredex.launcher.BGMainMenuLayout;
import com.torredex.launcher.BGWorkspace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: desktop pages, dock and main menu. It hands itself to the application, which
 * gives it the model, and the model binds the saved items to it.
 */
public class Launcher extends Activity
        implements LauncherCallbacks, View.OnClickListener, View.OnLongClickListener {
    /**
     * Id of this launcher's widget host; the widget ids allocated and freed through appWidgetHost
     * belong to it.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Item id of the wallpaper entry; the settings entry gets the default id, and
     * onOptionsItemSelected treats every id but this one as settings.
     */
    private static final int MENU_WALLPAPER = 1;

    private LauncherModel model;
    private IconCache iconCache;
    private LauncherAppWidgetHost appWidgetHost;
    private LayoutInflater inflater;
    private DragLayer dragLayer;
    private DragControllerBase dragController;
    private BGWorkspace workspace;
    private Hotseat hotseat;
    private BGMainMenuLayout mainMenu;
    private TextView guideView;
    private ReminderManager reminderManager;
    /**
     * Folder id to FolderInfo; bindFolders replaces it, createFolder and removeFolder update it,
     * and removeItemsOfPackage walks it to clean folders.
     */
    private HashMap folders = new HashMap();
    /**
     * True between onPause and onResume, and reported to the model through isPaused.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        iconCache = app.getIconCache();
        inflater = getLayoutInflater();
        // The host listens from here until onDestroy, so widget views created while binding get
        // their updates.
        appWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();
        // Made before the views, so each one below can be wired to this same controller.
        dragController = new DragControllerBase(this);

        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setup(dragController);
        workspace = (BGWorkspace) findViewById(R.id.workspace);
        workspace.setDragController(dragController);
        workspace.setLongClickListener(this);
        // The desktop is the drag scroller by default; openFolder swaps in the folder and saves
        // this one so it can be restored on close.
        dragController.addDropTarget(workspace);
        dragController.setDragScroller(workspace);
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hotseat.setup(this);
        dragController.addDropTarget(hotseat);
        // The dock is a drop target and also a drag source, since icons can be dragged out of it.
        dragController.addDragSource(hotseat);
        ((DropTargetBar) findViewById(R.id.drop_target_bar)).setup(dragController);
        mainMenu = (BGMainMenuLayout) findViewById(R.id.main_menu);
        mainMenu.setupListeners(this, dragController);
        // Called here rather than on first use, so the page strip is registered as a drop target
        // and drag source before any drag starts.
        getBatchProcess();
        guideView = (TextView) findViewById(R.id.guide_view);
        // A tap on the hint hides it; see the first branch of onClick.
        guideView.setOnClickListener(this);

        // The loader places desktop items on a grid of the pages' cell counts.
        CellLayout page = workspace.getScreen(0);
        // Must run before startLoader below, which places items using these counts.
        LauncherModel.setCellCounts(page.getCountX(), page.getCountY());

        // setLauncher returns the model, which from then on calls this activity through
        // LauncherCallbacks.
        model = app.setLauncher(this);
        // While the loader is alive, isDraggingEnabled is false and onLongClick starts no drag.
        model.startLoader(true);

        // The reminder manager is tied to this launcher before it records the first run and checks
        // for a due tip.
        reminderManager = new ReminderManager(this);
        reminderManager.setLauncher(this);
        reminderManager.recordFirstRunTime(this);
        reminderManager.checkReminder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set back here and set again in onPause; nothing else changes it.
        paused = false;
        // The settings screen may have switched cyclic screens while the launcher was away.
        boolean cycle = com.common.LauncherPreferences.isScreenCycleEnabled(this);
        // The desktop and the main menu get the same setting, so both wrap their pages the same
        // way.
        workspace.setCycleScreen(cycle);
        mainMenu.setCycleScreenProxy(cycle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader stops as the activity goes away, and the widget host stops listening, pairing
        // the startListening in onCreate.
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

    /**
     * Both reminders share one guide view, so a later tip replaces the text of one still on
     * screen.
     */
    private void showGuide(int textId) {
        guideView.setText(textId);
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * The dock's cells, when the layout has a dock.
     */
    public CellLayout getHotseatLayout() {
        // Looked up on every call; null when the layout has no dock view.
        View hotseat = findViewById(R.id.hotseat);
        return hotseat != null ? (CellLayout) hotseat.findViewById(R.id.layout) : null;
    }

    /**
     * An icon with its title for a shortcut, which starts the shortcut's activity when tapped.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutItem info) {
        // Inflated without being attached; the caller adds it to a page or to the dock.
        BubbleTextView view = (BubbleTextView) inflater.inflate(layoutResId, parent, false);
        // The icon is drawn above the text, at its intrinsic size, from the item's bitmap through
        // the icon cache.
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
        view.setText(info.title);
        // The tag is how onClick, onLongClick and the removal loops find the item behind a view.
        view.setTag(info);
        // The launcher handles every tap itself, so each shortcut goes through onClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The guide view is tested first because it is also a click target; hiding it redraws the
        // desktop beneath.
        if (v == guideView) {
            guideView.setVisibility(View.GONE);
            workspace.invalidate();
            return;
        }
        Object tag = v.getTag();
        // The id test comes before the tag tests, so the edit button acts whatever its tag holds.
        if (v.getId() == R.id.folder_edit) {
            // The open main-menu folder's edit button: choose the folder's apps on the pages.
            closeFolder();
            mainMenu.enterEditMode();
        } else if (tag instanceof ShortcutItem && ((ShortcutItem) tag).itemType == 7) {
            // Shortcut type 7 opens the main menu instead of starting an intent; this test comes
            // before the intent tests.
            showAllApps();
        } else if (tag instanceof ShortcutItem && ((ShortcutItem) tag).intent != null
                && "com.torredex.lockscreen.LockAdminReceiver".equals(((ShortcutItem) tag).intent.getAction())) {
            // The desktop's lock-screen shortcut.
            LauncherHelper.lockScreen(this);
        } else if (tag instanceof ShortcutItem) {
            // Any other shortcut launches its intent, and one without an intent does nothing.
            startActivitySafely(v, ((ShortcutItem) tag).intent, tag);
        }
    }

    /**
     * A long press on a desktop icon lifts it into a drag.
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning false while the loader runs, or for a view without an item tag, leaves the
        // long press unconsumed.
        if (!isDraggingEnabled() || !(v.getTag() instanceof ItemInfo)) {
            return false;
        }
        workspace.startDrag(v);
        return true;
    }

    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        if (intent == null) {
            return false;
        }
        // The flag is added to the caller's intent object itself, so a shortcut's stored intent
        // keeps it afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherHelper.startActivitySafely(this, intent, -1);
        // A launch whose tag is a ShortcutInfo is reported to the main menu's apps pages with the
        // started component.
        if (tag instanceof ShortcutInfo) {
            getMainMenuPagedView().onLaunch(intent.getComponent());
        }
        // The result only says that there was an intent to start.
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
        // Only VISIBLE counts; showWorkspace sets INVISIBLE, which reads as hidden here.
        return mainMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public void startBinding() {
        // Every desktop page and the dock are emptied before binding, so a reload does not add
        // items twice.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            ((CellLayout) workspace.getChildAt(i)).removeAllViews();
        }
        getHotseatLayout().removeAllViews();
    }

    @Override
    public void bindItems(ArrayList items, int start, int end) {
        boolean dockChanged = false;
        // end is exclusive, so the model can bind a long list in slices.
        for (int i = start; i < end; i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            CellLayout layout = getCellLayout(item.container, item.screen);
            // Items whose page or dock cannot be found are skipped.
            if (layout == null) {
                continue;
            }
            View view;
            // Type 2 is bound as a folder icon and other shortcuts as plain icons; any other item
            // is skipped here.
            if (item.itemType == 2) {
                FolderInfo folder = (FolderInfo) item;
                view = FolderIcon.fromXml(R.layout.folder_icon, this, layout, folder, folder,
                        iconCache);
            } else if (item instanceof ShortcutItem) {
                view = createShortcut(R.layout.application, layout, (ShortcutItem) item);
            } else {
                continue;
            }
            if (item.container == -101L) {
                // Dock items go straight into the dock's cells, with the item id, narrowed to int,
                // as the view id.
                layout.addViewToCellLayout(view, -1, (int) item.id,
                        new CellLayout.LayoutParams(item.cellX, item.cellY, 1, 1), true);
                // Dock icons get the dock's long-click handling, which the desktop path does not
                // set here.
                view.setOnLongClickListener(hotseat);
                // Noted so the dock is laid out once after the loop rather than once per icon.
                dockChanged = true;
            } else {
                // Desktop items are always placed 1 by 1 here, whatever span they store.
                workspace.addInScreen(view, item.screen, item.cellX, item.cellY, 1, 1);
            }
        }
        if (dockChanged) {
            hotseat.applyHotseatLayout();
        }
    }

    @Override
    public void bindFolders(HashMap folders) {
        // The map object is kept as handed over, so later puts and removes here change that same
        // map.
        this.folders = folders;
    }

    @Override
    public void bindAppWidget(LauncherAppWidgetInfo widget) {
        // The provider info is null when the widget's provider is gone; such widgets, and any not
        // on the desktop (-100), are not shown.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this)
                .getAppWidgetInfo(widget.appWidgetId);
        if (info == null || widget.container != -100L) {
            return;
        }
        AppWidgetHostView view = appWidgetHost.createView(this, widget.appWidgetId, info);
        view.setAppWidget(widget.appWidgetId, info);
        // The tag lets onUninstallWidget and removeItem find this view again.
        view.setTag(widget);
        workspace.addInScreen(view, widget.screen, widget.cellX, widget.cellY, widget.spanX,
                widget.spanY);
    }

    @Override
    public void onBindComplete() {
        // One layout pass once all slices have been added.
        workspace.requestLayout();
    }

    @Override
    public void bindAllApplications(ArrayList apps) {
        mainMenu.setApps(apps);
    }

    @Override
    public void bindAppsAdded(ArrayList apps) {
        mainMenu.onAppsAdded(apps);
    }

    @Override
    public void bindAppsRemoved(ArrayList apps) {
        mainMenu.onAppsRemoved(apps);
        // Each package once, though several of its activities may have gone.
        java.util.HashSet packages = new java.util.HashSet();
        for (int i = 0; i < apps.size(); i++) {
            // Each removed app is a ShortcutInfo, and only its package name matters from here on.
            String packageName = ((ShortcutInfo) apps.get(i)).componentName.getPackageName();
            // add returns false for a package already seen, so a package with three removed
            // activities is cleaned once.
            if (packages.add(packageName)) {
                removeItemsOfPackage(packageName);
                onUninstallWidget(packageName);
            }
        }
    }

    /**
     * The desktop, dock and folder shortcuts to a removed package leave the screen and the
     * database.
     */
    private void removeItemsOfPackage(String packageName) {
        ArrayList layouts = new ArrayList();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            layouts.add(workspace.getScreen(i));
        }
        layouts.add(getHotseatLayout());
        for (int i = 0; i < layouts.size(); i++) {
            CellLayout layout = (CellLayout) layouts.get(i);
            ShortcutsContainer children = layout.getShortcutsAndWidgets();
            // Walked from the end, since removing a child shifts the later indices down.
            for (int j = children.getChildCount() - 1; j >= 0; j--) {
                View child = children.getChildAt(j);
                if (child.getTag() instanceof ShortcutItem
                        && isOfPackage((ShortcutItem) child.getTag(), packageName)) {
                    layout.removeView(child);
                    // The view goes before its row is deleted; the tag still refers to the item
                    // afterwards.
                    LauncherModel.deleteFavoriteFromDatabase(this, (ItemInfo) child.getTag());
                }
            }
        }
        // The dock's other icons close up, as after a drag out of it.
        hotseat.refreshDockView();
        // The folder list and each folder's contents are copied first, so removing from a folder
        // does not disturb these loops.
        for (Object folder : new ArrayList(folders.values())) {
            ArrayList contents = new ArrayList(((FolderInfo) folder).contents);
            for (int i = 0; i < contents.size(); i++) {
                ShortcutItem item = (ShortcutItem) contents.get(i);
                if (isOfPackage(item, packageName)) {
                    ((FolderInfo) folder).remove(item);
                    LauncherModel.deleteFavoriteFromDatabase(this, item);
                }
            }
        }
    }

    private static boolean isOfPackage(ShortcutItem item, String packageName) {
        // Only shortcuts with an explicit component can match; an intent without one never does.
        return item.intent != null && item.intent.getComponent() != null
                && packageName.equals(item.intent.getComponent().getPackageName());
    }

    @Override
    public void bindAppsModified(ArrayList apps, boolean animate) {
        getMainMenuPagedView().updateApps(apps);
    }

    /**
     * After a package change the main menu lays its apps out again, placing new ones.
     */
    @Override
    public void onBindingFinished() {
        getMainMenuPagedView().refreshIfIdle();
    }

    /**
     * The widgets of an uninstalled package leave the desktop and the database.
     */
    @Override
    public void onUninstallWidget(String packageName) {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            // Only desktop pages are searched, as bindAppWidget puts widgets only there.
            ShortcutsContainer children = workspace.getScreen(i).getShortcutsAndWidgets();
            for (int j = children.getChildCount() - 1; j >= 0; j--) {
                Object tag = children.getChildAt(j).getTag();
                // Widgets without a provider name are kept.
                if (tag instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) tag)
                        .getProviderName() != null && packageName.equals(
                        ((LauncherAppWidgetInfo) tag).getProviderName().getPackageName())) {
                    LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) tag;
                    // The view goes first, then the favorites row, and then the widget id is given
                    // back to the host.
                    removeAppWidget(widget);
                    LauncherModel.deleteFavoriteFromDatabase(this, widget);
                    appWidgetHost.deleteAppWidgetId(widget.appWidgetId);
                }
            }
        }
    }

    /**
     * The home screen holds no search bar, so a new search activity changes nothing here.
     */
    @Override
    public void onSearchActivityChanged() {
    }

    // The drag scroller an open folder replaced; it is put back when the folder closes.
    private DragScroller savedDragScroller;

    // Opens a folder from its icon: it joins the drag layer as a drop target and drag scroller.
    public void openFolder(FolderIcon folderIcon) {
        Folder folder = folderIcon.folder;
        // Marked opened before it joins the drag layer, because getOpenFolder finds folders by
        // this flag.
        folder.getInfo().opened = true;
        if (folderIcon.getInfo().container == -101L) {
            // A folder whose icon sits in the dock (-101) opens in its dock mode.
            folder.enableHotseatMode();
        }
        // A folder still in the drag layer, such as one reopened before its close finished, is not
        // added or registered twice.
        if (folder.getParent() == null) {
            dragLayer.addView(folder);
            dragController.addDropTarget(folder);
            // The current scroller is kept so that closeFolder(Folder) can hand scrolling back
            // when this folder closes.
            savedDragScroller = dragController.getDragScroller();
            dragController.setDragScroller(folder);
        }
        folder.animateOpen();
    }

    // Back closes an open folder or the effect grid, steps back in the main menu until it may
    // leave it, and leaves screen edit; on the desktop it does nothing, as a home screen stays.
    @Override
    public void onBackPressed() {
        // Tested in this order, so one press undoes only the topmost layer.
        if (getOpenFolder() != null) {
            closeFolder();
        } else if (effectView != null && effectView.isShown()) {
            effectView.setVisibility(View.GONE);
        } else if (isAllAppsVisible()) {
            if (mainMenu.onBackPressed()) {
                showWorkspace(true);
            }
        } else if (screenEdit != null && screenEdit.isShown()) {
            screenEdit.exitToPage(-1);
        }
    }

    // A touch going down outside the open folder closes it and goes no further.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Folder folder = getOpenFolder();
        // Only ACTION_DOWN is tested; the rest of a gesture begun inside the folder passes on as
        // normal.
        if (folder != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] r = folder.getFolderContentPosition();
            // r is left, top, right and bottom, compared with the raw screen touch point; with r
            // {100, 200, 500, 700}, a touch at (50, 300) falls outside and closes the folder.
            if (!new Rect(r[0], r[1], r[2], r[3]).contains((int) ev.getRawX(), (int) ev.getRawY())) {
                closeFolder();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Closes the open folder, if any, keeping a name being typed.
    public void closeFolder() {
        Folder folder = getOpenFolder();
        if (folder != null) {
            // The rename is finished before the close animation starts.
            if (folder.isRenaming()) {
                folder.finishRename();
            }
            closeFolder(folder);
        }
    }

    // Closes a folder; it leaves the drag layer when its animation ends (Folder.onCloseComplete).
    public void closeFolder(Folder folder) {
        folder.getInfo().opened = false;
        // The saved scroller comes back only if this folder is still the scroller; if something
        // else took over, that one stays.
        if (dragController.getDragScroller() == folder) {
            dragController.setDragScroller(savedDragScroller);
        }
        // opened is already false, so getOpenFolder no longer returns this folder while it
        // animates closed.
        folder.animateClose();
    }

    // The open folder: a Folder in the drag layer whose info is marked opened.
    public Folder getOpenFolder() {
        // Scans the drag layer's direct children and returns the first open folder, or null.
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder && ((Folder) child).getInfo().opened) {
                return (Folder) child;
            }
        }
        return null;
    }

    // Makes a new folder at a cell of a desktop page or the dock, saves it and puts its icon there.
    public FolderIcon createFolder(CellLayout layout, long container, int screen, int cellX,
            int cellY, CharSequence title) {
        FolderInfo folderInfo = new FolderInfo();
        // A null title falls back to the default folder name string.
        folderInfo.title = title != null ? title : getText(R.string.folder_name);
        // Saved before it is mapped and shown, so folders.put and the dock view id use the id as
        // it stands after the insert.
        LauncherModel.addItemToDatabase(this, folderInfo, container, screen, cellX, cellY, false);
        folders.put(folderInfo.id, folderInfo);
        FolderIcon folderIcon = FolderIcon.fromXml(R.layout.folder_icon, this, layout, folderInfo,
                folderInfo, iconCache);
        // Only the desktop container goes through addInScreen; any other container is added
        // straight to the given layout.
        if (container == -100L) {
            workspace.addInScreen(folderIcon, screen, cellX, cellY, 1, 1);
        } else {
            layout.addViewToCellLayout(folderIcon, -1, (int) folderInfo.id,
                    new CellLayout.LayoutParams(cellX, cellY, 1, 1), true);
        }
        return folderIcon;
    }

    // Forgets a folder; its rows are deleted by the caller.
    public void removeFolder(FolderInfo folder) {
        folders.remove(folder.id);
    }

    // The cells of the dock (container -101) or of a desktop page.
    public CellLayout getCellLayout(long container, int screen) {
        // Any container other than the dock is taken as a desktop page, with screen as its index.
        if (container == -101L) {
            return getHotseatLayout();
        }
        return workspace.getScreen(screen);
    }

    // Smart folders are on when the main menu sorts apps by type.
    public boolean isSmartFolderMode() {
        return com.common.LauncherPreferences.isSmartType(this);
    }

    // The desktop has no spring-loaded look yet, so there is nothing to leave.
    public void exitSpringLoadedDragMode() {
    }

    // Lets the screen turn with the device again; nothing locks it before, so at once either way.
    public void unlockScreenOrientation(boolean immediate) {
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    // Items can be dragged once the loader is no longer reading the desktop.
    public boolean isDraggingEnabled() {
        return !model.isLoaderAlive();
    }

    // No first-run folder hint is shown, so there is none to dismiss.
    public void dismissFolderCling(View v) {
    }

    // The screen editor, its preview grid over the desktop; made on first use and kept.
    private ScreenEdit screenEdit;
    // The main menu's strip of desktop page thumbnails, tied to this launcher on first use.
    private MiAllAppBatchProcess batchProcess;
    // Where the effect grid's preview item sits on screen: {left, top, right, bottom}.
    private int[] effectPreviewBounds;
    // The grid of transition effects over the desktop, made on first use and kept.
    private com.torredex.launcher.BGEffectView effectView;

    // The screen editor: inflated hidden into the drag layer on first use, where it takes drops.
    public ScreenEdit getScreenEdit() {
        if (screenEdit == null) {
            // Inflated against the drag layer for its layout params, then added hidden; later
            // calls return the same view.
            screenEdit = (ScreenEdit) inflater.inflate(R.layout.screen_edit, dragLayer, false);
            screenEdit.setVisibility(View.GONE);
            dragLayer.addView(screenEdit);
            // Registered as a drop target only on this first creation.
            dragController.addDropTarget(screenEdit);
        }
        return screenEdit;
    }

    // The main menu's page-thumbnail strip, set up with this launcher and the drag controller once.
    public MiAllAppBatchProcess getBatchProcess() {
        if (batchProcess == null) {
            // Taken from the launcher layout, then set up and registered only once.
            batchProcess = (MiAllAppBatchProcess) findViewById(R.id.all_app_batch_process_view);
            batchProcess.setupNavigationParams(this);
            dragController.addDropTarget(batchProcess);
            dragController.addDragSource(batchProcess);
        }
        return batchProcess;
    }

    // Shows the desktop under a drag that came from the main menu, so the drag can end there.
    public void enterSpringLoadedDragMode() {
        setWorkspaceVisible(true);
    }

    // Opens the main menu over the desktop, on its apps (content type 1).
    public void showAllApps() {
        // The drag layer's main-menu flag is set along with the menu's visibility; showWorkspace
        // clears both.
        dragLayer.setInMainMenu(true);
        mainMenu.setVisibility(View.VISIBLE);
        mainMenu.scrollToPage(1);
    }

    // Brings the desktop to the front, closing the main menu.
    public void showWorkspace(boolean animated) {
        dragLayer.setInMainMenu(false);
        // INVISIBLE rather than GONE, so isAllAppsVisible turns false while the menu keeps its
        // layout.
        mainMenu.setVisibility(View.INVISIBLE);
        setWorkspaceVisible(true);
    }

    // Shows the desktop, or hides it while the screen editor stands in its place.
    public void setWorkspaceVisible(boolean visible) {
        workspace.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The screen editor takes the desktop's place, but only once getScreenEdit has made it.
        if (screenEdit != null) {
            screenEdit.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    // Lays out and redraws the desktop pages, as after the main menu left for one of them.
    public void refresh() {
        workspace.requestLayout();
        workspace.invalidate();
    }

    // Shows the grid of transition effects over the desktop, tied to this launcher once.
    public void showEffects() {
        if (effectView == null) {
            // Inflated and set up once; later calls only make it visible again.
            effectView = (com.torredex.launcher.BGEffectView) inflater.inflate(
                    R.layout.torredex_effect_view, dragLayer, false);
            effectView.setup(this);
            dragLayer.addView(effectView);
        }
        effectView.setVisibility(View.VISIBLE);
    }

    // Gives the desktop the transition effect picked in the effect grid.
    public void setTransitionEffect(int effect) {
        getWorkspace().setTransEffect(effect);
    }

    // Keeps where the effect grid's preview item is, {left, top, right, bottom}.
    public void setEffectPreviewBounds(int[] bounds) {
        effectPreviewBounds = bounds;
    }

    // Request code of the app search started from the main menu.
    private static final int REQUEST_SEARCH_APP = 1;
    // Whether an app dragged out of the main menu is on its way.
    private boolean menuDragging;
    // Whether a finger is down on the main menu's pages.
    private boolean userTouching;
    // Whether the main menu is in its edit mode, with the strip of desktop pages shown.
    private boolean menuEditMode;

    // A dock icon sits in its cell without margins.
    public void setInfoShortcutMargin(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only margin-aware layout params are zeroed; others are left as they are.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
        }
    }

    // Takes an item's view off its desktop page or the dock; the caller deletes it from the database.
    public void removeItem(ItemInfo item) {
        // getCellLayout maps the item's container and page to its cells; with no page found, there
        // is nothing to remove.
        CellLayout layout = getCellLayout(item.container, item.screen);
        if (layout == null) {
            return;
        }
        ShortcutsContainer children = layout.getShortcutsAndWidgets();
        for (int i = children.getChildCount() - 1; i >= 0; i--) {
            View child = children.getChildAt(i);
            // Matched by the identity of the tag object, not by id, so another ItemInfo for the
            // same row does not match.
            if (child.getTag() == item) {
                layout.removeView(child);
            }
        }
    }

    // Takes a widget's view off its desktop page; the caller deletes it and frees its id.
    public void removeAppWidget(LauncherAppWidgetInfo widget) {
        removeItem(widget);
    }

    // The last word on a drop on the folder zone, which lets only shortcuts through: they are taken,
    // a desktop icon becoming a new folder in its own cell that holds it. A dock icon becomes a
    // folder in the dock, when the dock has room for it.
    public boolean acceptDrop(DragObject d) {
        // Drops from the dock are for the dock to decide, and its answer is the result.
        if (d.dragSource == hotseat) {
            return hotseat.createFolderIfPossible(d);
        }
        if (d.dragSource == workspace) {
            // Desktop drags carry a ShortcutItem here, since the zone lets only shortcuts through.
            ShortcutItem item = (ShortcutItem) d.dragInfo;
            // The icon leaves its cell first, so the new folder can take that same cell.
            removeItem(item);
            createFolder(workspace.getScreen(item.screen), -100L, item.screen, item.cellX,
                    item.cellY, null).addItem(item);
        }
        // Every source other than the dock is accepted, including sources not handled above.
        return true;
    }

    // The drag controller, under the name the main menu and the batch strip use.
    public DragControllerBase getDragManager() {
        return dragController;
    }

    // Ends the drag mode an app dragged out of the main menu put the desktop in.
    public void exitDragMode() {
        exitSpringLoadedDragMode();
    }

    // Records whether an app dragged out of the main menu is on its way.
    public void setMenuDragging(boolean dragging) {
        menuDragging = dragging;
    }

    // Records whether a finger is down on the main menu's pages.
    public void setUserTouching(boolean touching) {
        userTouching = touching;
    }

    // The desktop page shown now.
    public int getCurrentWorkspaceScreen() {
        return getCurrentScreen();
    }

    // Whether the desktop shows, not hidden by the screen editor.
    public boolean isWorkspaceVisible() {
        return workspace.isShown();
    }

    // Records whether the main menu is in its edit mode.
    public void setMenuEditMode(boolean editMode) {
        menuEditMode = editMode;
    }

    // Opens app search; showPlace lets it offer to show where an app is.
    public void showSearch(boolean showPlace) {
        // The search activity is named by class within this app's package; needShowPlace tells it
        // whether to offer the position button.
        Intent intent = new Intent().setClassName(this, "com.torredex.search.AppSearchActivity");
        intent.putExtra("needShowPlace", showPlace);
        startActivityForResult(intent, REQUEST_SEARCH_APP);
    }

    // The search's position button names an app: the main menu turns to its page, or its folder's.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search that ends with RESULT_OK moves the main menu; a cancel does nothing.
        if (requestCode == REQUEST_SEARCH_APP && resultCode == RESULT_OK) {
            com.torredex.launcher.BGAppsPagedView apps = getMainMenuPagedView();
            // The package_name extra holds a ComponentName; the app is found by it and its view is
            // looked up on the pages.
            apps.findViewByAppInfo(apps.findAppByComponent(
                    (android.content.ComponentName) data.getParcelableExtra("package_name")));
        }
    }

    // Hides the first-run hint of the widgets tab, when there is one.
    public void dismissWidgetCling(View cling) {
        if (cling != null) {
            cling.setVisibility(View.GONE);
        }
    }

    // Hides the first-run hint of the effects, when there is one.
    public void dismissEffectCling(View cling) {
        if (cling != null) {
            cling.setVisibility(View.GONE);
        }
    }

    // The main menu's apps pages.
    public com.torredex.launcher.BGAppsPagedView getMainMenuPagedView() {
        return (com.torredex.launcher.BGAppsPagedView) findViewById(R.id.mifavor_apps_content);
    }

    // The main menu's apps pages, as the batch strip names them.
    public com.torredex.launcher.BGAppsPagedView getAppsView() {
        return getMainMenuPagedView();
    }

    // The main menu's apps pages, as folders name them.
    public com.torredex.launcher.BGAppsPagedView getMainMenu() {
        return getMainMenuPagedView();
    }

    // Removes the desktop shortcut to the component at these cells from its page and the database.
    public void removeShortcut(android.content.ComponentName component, int cellX, int cellY, int screen) {
        CellLayout page = workspace.getScreen(screen);
        // Only a view at exactly that cell of that page is considered.
        View view = page != null ? page.getChildAtCell(cellX, cellY) : null;
        if (view != null && view.getTag() instanceof ShortcutItem) {
            ShortcutItem item = (ShortcutItem) view.getTag();
            // The shortcut is removed only when its component matches; component must not be null.
            if (item.getIntent() != null && component.equals(item.getIntent().getComponent())) {
                page.removeView(view);
                LauncherModel.deleteFavoriteFromDatabase(this, item);
            }
        }
    }

    // The menu key offers the wallpaper row and the settings screen.
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(0, MENU_WALLPAPER, 0, R.string.settings_wallpaper_call_screen);
        // Added with the default item id, so it falls to the settings branch below.
        menu.add(R.string.settings_title);
        return true;
    }

    // The wallpaper item shows the row of wallpaper targets; the settings item opens the settings screen.
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == MENU_WALLPAPER) {
            android.app.Dialog wallpapers = new android.app.Dialog(this);
            wallpapers.setTitle(R.string.settings_wallpaper_call_screen);
            wallpapers.setContentView(R.layout.wallpaper_setting);
            wallpapers.show();
            return true;
        }
        // Every item other than the wallpaper one opens the settings screen.
        startActivity(new Intent(this, com.torredex.settings.BGSettingActivity.class));
        return true;
    }

    // Leaves the drag state a main-menu drag entered, then runs onDone.
    public void exitDragMode(boolean animate, boolean showMenu, Runnable onDone) {
        exitDragMode();
        // onDone runs at once, after the drag mode has ended; null means there is nothing to run.
        if (onDone != null) {
            onDone.run();
        }
    }

    // Whether the main menu is in its edit (arrange) mode.
    public boolean isMenuEditMode() {
        return menuEditMode;
    }

    // A long press in the main menu switches it to edit mode before the drag starts.
    public void enterMenuEditMode() {
        // Does nothing when edit mode is already on, so repeated long presses do not enter it
        // again.
        if (!menuEditMode) {
            ((com.torredex.launcher.BGMainMenuView) mainMenu.getContent()).gotoEditMode();
        }
    }

    // Asks the system to uninstall a package.
    public void uninstallPackage(String packageName) {
        // ACTION_DELETE with a package URI asks the system to uninstall, and the user confirms on
        // the system's screen.
        Intent intent = new Intent(Intent.ACTION_DELETE,
                android.net.Uri.fromParts("package", packageName, null));
        // Started in a new task, like the other launches from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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
        // findCellForSpan fills cell with the top-left of a free area and returns false when the
        // page has none.
        if (!workspace.getScreen(screen).findCellForSpan(cell, item.spanX, item.spanY)) {
            // The id allocated for this widget is freed, so none is left bound without a view.
            appWidgetHost.deleteAppWidgetId(appWidgetId);
            return false;
        }
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(appWidgetId, item.componentName);
        widget.spanX = item.spanX;
        widget.spanY = item.spanY;
        // Saved to the desktop container at the cell found, before it is shown.
        LauncherModel.addItemToDatabase(this, widget, -100L, screen, cell[0], cell[1], false);
        // bindAppWidget looks up the provider again and places the view at the saved cell and
        // span.
        bindAppWidget(widget);
        return true;
    }
}
