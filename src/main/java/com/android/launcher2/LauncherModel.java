/*
 * Holds the launcher's loaded items in static collections that all instances share, and sends the
 * item and app database writes to one "launcher-loader" worker thread. The add, move, modify,
 * update and delete helpers each build a Runnable task. The task runs inline when the caller is
 * already on that worker and is posted otherwise, so writes reach the providers in the order they
 * were requested. Instance methods build ShortcutItem objects from cursors, shortcut intents or
 * package manager lookups; the icon falls back from a resource to a stored blob to a default
 * bitmap. As a BroadcastReceiver, the class turns package and external-storage broadcasts into
 * PackageChangeRunnable tasks on the same worker, and it reloads all apps after a locale or mobile
 * country code change. A DesktopLoadTask, created and replaced under mLock, does the loading, and
 * it is started only while a live callbacks object is registered.
 */
package com.android.launcher2;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.Process;
import android.os.ServiceManager;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;
import com.torredex.skin.theme.ThemeManager;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.BitmapIconChecker;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the launcher's loaded items, writes item changes to the content providers on a worker
 * thread and reacts to package and configuration broadcasts.
 */
public class LauncherModel extends BroadcastReceiver {
    /**
     * These collections are static, so every LauncherModel instance sees the same data. They are
     * raw types, so readers must cast their elements, as findAppsByPackage does with
     * sWorkspaceItems.
     */
    static final HashMap sItemsById = new HashMap();
    static final ArrayList sWorkspaceItems = new ArrayList();
    static final ArrayList sAppWidgets = new ArrayList();
    static final HashMap sFolders = new HashMap();
    static final HashMap sMainMenuFolders = new HashMap();
    static final HashMap sDbIconCache = new HashMap();
    static final HashMap sLoadedPackages = new HashMap();
    /**
     * A single worker thread runs every task posted through sWorkerHandler, so posted database
     * writes and package changes run one at a time, in post order.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    private static final Handler sWorkerHandler;
    /**
     * Set only through setCellCounts and read through getCellCountX and getCellCountY; they stay 0
     * until setCellCounts is first called.
     */
    static int sCellCountY;
    static int sCellCountX;
    /**
     * Guards mCallbacks and mLoaderTask in setCallbacks, resetLoadState, startLoader, stopLoader
     * and isLoaderAlive. startLoaderIfIdle and onReceive read mCallbacks without it.
     */
    final Object mLock;

    static {
        // The thread must be started before getLooper, because HandlerThread only creates its
        // looper once the thread runs.
        sWorkerThread.start();
        sWorkerHandler = new Handler(sWorkerThread.getLooper());
    }

    final LauncherApplication mApplication;
    AllAppsList mAllAppsList;
    BitmapCache mIconCache;
    /**
     * Held weakly so the model does not keep the callbacks object alive; every use checks get()
     * for null before calling it.
     */
    WeakReference mCallbacks;
    DesktopLoadTask mLoaderTask;
    IconCache mIconProvider;
    boolean mAllAppsLoaded;
    boolean mWorkspaceLoaded;
    int mLoadCounter;
    int mLoadIndex;
    /**
     * mBatchSize and mBatchLoadDelay are read from integer resources in the constructor.
     */
    int mBatchSize;
    int mBatchLoadDelay;
    /**
     * Compared with the current configuration's mcc on each ACTION_CONFIGURATION_CHANGED
     * broadcast, so that only a real change of mcc reloads the apps.
     */
    protected int mPrevMcc;
    /**
     * Starts false. While it is false, ACTION_PACKAGE_CHANGED broadcasts are dropped in onReceive
     * for every package except one.
     */
    private boolean mCanReceiveUpdate;
    /**
     * Once ACTION_SHUTDOWN has been received, onReceive ignores every later broadcast except the
     * widget-uninstall action, which it checks first.
     */
    private boolean mShutdown;
    /**
     * isDefaultSkinIcon compares resource names against these exactly; createAppInfoFromCursor
     * loads a matching name from the current theme package instead of its own package.
     */
    private String mDefaultIconNames[] = {"com.torredex.launcher:drawable/ic_dial",
            "com.torredex.launcher:drawable/ic_browser", "com.torredex.launcher:drawable/ic_mms",
            "com.torredex.launcher:drawable/ic_people"
    };
    ThemeManager mSkinTheme = null;
    /**
     * True when external storage is not emulated; only then are icon blobs cached.
     */
    private final boolean mStorageNotEmulated;
    /**
     * Built once in the constructor; callers get it through getDefaultIcon.
     */
    private Bitmap mDefaultIcon;

    LauncherModel(LauncherApplication app, IconCache iconCache) {
        mLock = new Object();
        mAllAppsList = new AllAppsList();
        mCanReceiveUpdate = false;
        mShutdown = false;
        // Evaluated once, when the model is constructed; cacheIconBlob reads the result to decide
        // whether icon blobs are kept.
        mStorageNotEmulated = !Environment.isExternalStorageEmulated();
        mApplication = app;
        mIconCache = new BitmapCache(iconCache);
        mIconProvider = iconCache;
        // The default icon is rendered once, here, from the icon provider's default drawable.
        mDefaultIcon = IconUtils.createIconBitmap(mIconProvider.getDefaultIcon(), app);
        Resources res = app.getResources();
        mBatchLoadDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
        mBatchSize = res.getInteger(R.integer.config_allAppsBatchSize);
        Configuration config = res.getConfiguration();
        // Records the mcc at startup, so the first configuration broadcast is compared against the
        // launch-time value.
        mPrevMcc = config.mcc;
        mSkinTheme = new ThemeManager(app);
    }

    /**
     * Only the low 8 bits of container, screen, cellX and cellY are used. For example,
     * container=0x80, screen=0x12, cellX=0x34, cellY=0x56 gives 0x80123456.
     */
    public static int getCellLayoutChildId(long container, int screen, int cellX, int cellY, int spanX, int spanY) {
        // spanX and spanY do not affect the result. container is cast to int before masking, so a
        // negative container such as -101 (0xFFFFFF9B as an int) adds 0x9B to the top byte, and
        // the id comes out negative.
        return ((((int) container) & 0xff) << 24) | ((screen & 0xff) << 16) | ((cellX & 0xff) << 8)
                | (cellY & 0xff);
    }

    /**
     * Returns -1 when no smart-folder row has this _id. The id is passed as a bound selection
     * argument, not pasted into the selection text.
     */
    public static int getItemType(Context context, String itemId) {
        // Get item's item type from db
        Cursor c =
                context.getContentResolver().query(SmartFoldersProviderContract.smartFoldersNotifyUri,
                        null, "_id=?",
                        new String[] {
                            itemId
                        }, null);
        int type = -1;
        try {
            if (c.moveToFirst()) {
                // If the row has no "type" column this throws; the finally block still closes the
                // cursor.
                int typeIndex = c.getColumnIndexOrThrow("type");
                type = c.getInt(typeIndex);
            }

        } finally {
            c.close();
        }
        return type;
    }

    /**
     * The caller must pass a ResolveInfo with an activity or a service: activityInfo is used when
     * present, otherwise serviceInfo is read.
     */
    public static ComponentName getComponentName(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
    }

    /**
     * Builds an item of type 7 whose icon comes from the bundled all-apps button drawable rather
     * than from the cursor; only the title is read from the row.
     */
    ShortcutItem createAllAppsButtonInfo(Cursor c, Context context, int titleIndex) {
        ShortcutItem info = new ShortcutItem();
        info.itemType = 7;
        info.title = c.getString(titleIndex);
        Resources res = context.getResources();
        Drawable iconDrawable = res.getDrawable(R.drawable.all_apps_button_icon);
        Bitmap icon = IconUtils.createIconBitmap(iconDrawable, context, false);
        info.setIcon(icon);
        return info;
    }

    /**
     * Read row from db and create shortcut info from it
     */
    ShortcutItem createAppInfoFromCursor(Cursor c, Context context, int iconTypeIndex,
            int packageNameIndex, int resNameIndex, int iconIndex, int titleIndex) {
        // The value in the icon-type column picks the source. 0 means a resource reference with a
        // blob fallback, 1 means a stored blob, and any other value means the default icon.
        ShortcutItem info = new ShortcutItem();
        info.itemType = 1;
        info.title = c.getString(titleIndex);
        Bitmap icon = null;
        switch (c.getInt(iconTypeIndex)) {
            case 0:
                String packageName = c.getString(packageNameIndex);
                String resName = c.getString(resNameIndex);
                Resources resources = null;
                final PackageManager packageManager = context.getPackageManager();
                info.customIcon = false;
                try {
                    // For a listed default name, every occurrence of the item's package name in
                    // resName is replaced with the theme package. So "P:drawable/x" with package P
                    // becomes "T:drawable/x" with theme T, and it is resolved against T's
                    // resources.
                    if (isDefaultSkinIcon(resName)) {
                        String themePackageName = ThemeUtils.getThemePackageName(context);
                        resName = resName.replace(packageName, themePackageName);
                        // An installed theme is read through the package manager; otherwise
                        // ThemeManager supplies the theme's resources by package name.
                        if (mSkinTheme.isPackageInstalled(themePackageName)) {
                            resources = packageManager.getResourcesForApplication(themePackageName);
                        } else {
                            resources = mSkinTheme.findThemeByPackage(themePackageName).getResources();
                        }
                    } else {
                        resources = packageManager.getResourcesForApplication(packageName);
                    }
                    if (resources != null) {
                        // resName is a fully qualified "package:type/name", so the type and
                        // package arguments are null.
                        final int id = resources.getIdentifier(resName, null, null);
                        icon = IconUtils.createIconBitmap(mIconProvider.loadDrawable(resources, id),
                                context, false);
                    }
                } catch (Exception e) {
                    // Any failure on the resource path (unknown package, missing theme, unloadable
                    // drawable) is only printed, and the icon stays null so that the fallbacks
                    // below apply.
                    e.printStackTrace();
                }
                if (icon == null) {
                    // The stored blob is tried only after the resource lookup failed; customIcon
                    // stays false even when the blob supplies the icon.
                    icon = getIconFromCursor(c, iconIndex, context);
                }
                if (icon == null) {
                    // Neither the resource nor the db had an icon
                    icon = getDefaultIcon();
                    info.usingDefaultIcon = true;
                }
                break;
            case 1:
                // Type 1 counts as a custom icon only when the blob decodes. An empty or bad blob
                // switches to the default icon and clears customIcon.
                icon = getIconFromCursor(c, iconIndex, context);
                if (icon == null) {
                    icon = getDefaultIcon();
                    info.customIcon = false;
                    info.usingDefaultIcon = true;
                } else {
                    info.customIcon = true;
                }
                break;
            default:
                icon = getDefaultIcon();
                info.usingDefaultIcon = true;
                info.customIcon = false;
                break;
        }
        info.setIcon(icon);
        return info;
    }

    /**
     * Returns a list of ItemInfos read from the favorites table.
     */
    static ArrayList loadFavorites(Context ctx) {
        // Each row becomes a plain ItemInfo carrying only placement fields. Ids, titles and
        // intents are not requested, so these objects describe only occupied cells.
        ArrayList objects = new ArrayList();
        Cursor c =
                ctx.getContentResolver().query(
                        FavoritesProviderContract.favoritesNotifyUri,
                        new String[] {
                                "itemType",
                                "container",
                                "screen",
                                "cellX",
                                "cellY",
                                "spanX",
                                "spanY"
                        }, null, null,
                        null);
        // Column indexes are resolved once, before the loop, and reused for every row.
        final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
        final int containerIndex = c.getColumnIndexOrThrow("container");
        final int screenIndex = c.getColumnIndexOrThrow("screen");
        final int cellXIndex = c.getColumnIndexOrThrow("cellX");
        final int cellYIndex = c.getColumnIndexOrThrow("cellY");
        final int spanXIndex = c.getColumnIndexOrThrow("spanX");
        final int spanYIndex = c.getColumnIndexOrThrow("spanY");
        try {
            while (c.moveToNext()) {
                ItemInfo item = new ItemInfo();
                item.setCellX(c.getInt(cellXIndex));
                item.setCellY(c.getInt(cellYIndex));
                item.spanX = c.getInt(spanXIndex);
                item.spanY = c.getInt(spanYIndex);

                item.container = c.getInt(containerIndex);
                item.itemType = c.getInt(itemTypeIndex);
                item.screen = c.getInt(screenIndex);
                objects.add(item);
            }
        } catch (Exception e) {
            // Any failure while reading rows discards everything read so far, so the caller gets
            // either all rows or an empty list, never a partial one.
            objects.clear();
        } finally {
            c.close();
        }
        return objects;
    }

    static void setCellCounts(int countX, int countY) {
        sCellCountX = countX;
        sCellCountY = countY;
    }

    /**
     * Shared by updateItemInDatabase, modifyItemInDatabase and moveItemInDatabase. The values are
     * sent to the favorites row for item.id, and methodName is passed to UpdateItemTask alongside
     * them.
     */
    static void performDbUpdate(final Context context, final ContentValues values,
            final ItemInfo item, final String methodName) {
        final long itemId = item.id;
        final Uri uri = FavoritesProviderContract.favoriteUri(itemId, false);
        final ContentResolver cr = context.getContentResolver();
        final Runnable r = new UpdateItemTask(cr, uri, values, itemId, item, methodName);
        // Running inline when already on the worker keeps a write issued by a worker task in step
        // with that task. Any other thread posts it, and the single looper then applies writes in
        // post order.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    /**
     * Remove the contents of a folder.
     */
    public static void deleteFolderFromDatabase(Context context, FolderInfo folderInfo) {
        final ContentResolver cr = context.getContentResolver();
        // The whole FolderInfo goes to DeleteFolderTask; that task, not this method, decides which
        // rows it removes.
        final Runnable r = new DeleteFolderTask(cr, folderInfo);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    /**
     * Insert the new position of this item into database
     */
    static void updateItemInDatabase(Context context, ItemInfo item) {
        final ContentValues values = new ContentValues();
        // The overload that takes the cell coordinates runs second, so for any key that both calls
        // write, its value is the one kept.
        item.fillContentValues(values);
        item.fillContentValues(values, item.getCellX(), item.getCellY());
        performDbUpdate(context, values, item, "updateItemInDatabase");
    }

    /**
     * Add an item to the DB or move it to a new <cellX, cellY, screen, container>.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY) {
        Logger
                .debug("Launcher.Model", "dev addOrMoveItemInDatabase item=" + item);
        // If the item is new, add it to the database, otherwise move it.
        if (item.container == -1L
                || item.container == -200L
                || (item instanceof ShortcutItem && ((ShortcutItem) item).isNew)) {
            // An item counts as new when its container is -1 or -200, or when it is a ShortcutItem
            // flagged isNew; only new items get a fresh id through addItemToDatabase.
            addItemToDatabase(context, item, container, screen, cellX, cellY, false);
        } else {
            moveItemInDatabase(context, item, container, screen, cellX, cellY);
        }
    }

    /**
     * Move and/or resize item in the DB to a new <cellX, cellY, screen, container>
     */
    static void modifyItemInDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY, int spanX, int spanY) {
        item.container = container;
        item.setCellX(cellX);
        item.setCellY(cellY);
        item.spanX = spanX;
        item.spanY = spanY;

        // The screen is derived from the cell only when the context is a Launcher, the screen is
        // negative and the container is -101; in every other case the screen passed in is stored
        // unchanged, even when negative.
        if (context instanceof Launcher && screen < 0
                && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().findScreenForCell(cellX, cellY);
        } else {
            item.screen = screen;
        }

        // Only the six placement columns are written, so the title, intent and icon in the row
        // stay as they are.
        final ContentValues values = new ContentValues();
        values.put("container", item.container);
        values.put("cellX", item.getCellX());
        values.put("cellY", item.getCellY());
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        values.put("screen", item.screen);
        performDbUpdate(context, values, item, "modifyItemInDatabase");
    }

    /**
     * Add an item to the database in a specified container.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, int screen,
            int cellX, int cellY, boolean notify) {
        // The item object is changed at once on the calling thread, before the insert itself runs
        // on the worker.
        item.container = container;
        item.setCellX(cellX);
        item.setCellY(cellY);

        // Hotseat items without a screen take it from their cell
        if (context instanceof Launcher && screen < 0
                && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().findScreenForCell(cellX, cellY);
        } else {
            item.screen = screen;
        }

        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.fillContentValues(values);

        // The id is taken from the provider on the calling thread, so item.id is valid when this
        // method returns, even if the insert task has only been posted.
        LauncherProvider provider = ((LauncherApplication)context.getApplicationContext()).getLauncherProvider();
        item.id = provider.generateNewId();
        Logger.debug("Launcher.Model", "dev addItemToDatabase item.id=" + item.id);
        values.put("_id", item.id);
        // This runs after "_id" is set; the overload with the cell coordinates adds or overwrites
        // its own keys last.
        item.fillContentValues(values, item.getCellX(), item.getCellY());

        // The notify flag is passed on to AddItemTask unchanged.
        final Runnable r = new AddItemTask(cr, notify, values, item);

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    /**
     * Update an app's row in the apps table.
     */
    public static void updateAppInDatabase(Context context, ShortcutInfo app) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // Writes to the apps table, not favorites. The row is addressed by app.id, and the id is
        // also put into the values under "_id".
        app.fillContentValues(values);

        final long itemId = app.id;
        final Uri uri = AppsProviderContract.appUri(itemId, false);
        values.put("_id", itemId);
        Logger.debug("Launcher.Model", "IN param updateAppInDatabase item.screen= "+app.screen);

        final Runnable r = new UpdateAppTask(values, cr, uri);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    public static boolean isAppInDatabase(Context context, ComponentName componentName) {
        // The component is matched on its flattened "package/class" string through
        // queryAppByComponent.
        Cursor c = queryAppByComponent(context, componentName);
        boolean result = false;
        try {
            while (c.moveToNext()) {
                // Returns at the first row; the finally block still closes the cursor before the
                // return completes.
                result = true;
                return result;
            }
        } catch (Exception ex) {
            // A failure while reading is logged and reported as false.
            Logger.error("Launcher.Model",
                    "isAppExitedInDatabase Exception:", ex);
        } finally {
            c.close();
        }
        return result;
    }

    // check if shortcutinfo exists in database. to avoid items which become
    // invisible due to conflicts
    static boolean shortcutExistsInDatabase(Context ctx, final String name, final Intent intent) {
        final ContentResolver cr = ctx.getContentResolver();
        // The intent is compared by its toUri(0) string, so a row matches only when both its title
        // and its serialized intent are exactly equal.
        Cursor c =
                cr.query(FavoritesProviderContract.favoritesNotifyUri, new String[] {
                        "title", "intent"
                }, "title=? and intent=?", new String[] {
                        name, intent.toUri(0)
                }, null);

        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    static Cursor queryItemsByType(Context context, int type1, int type2) {
        final ContentResolver cr = context.getContentResolver();
        // For type1=1 and type2=2 the selection is "itemType='1' or itemType='2'". The caller owns
        // the returned cursor and must close it.
        String selection = "itemType='" + Integer.toString(type1) + "'";
        selection += " or itemType='" + Integer.toString(type2) + "'";
        return cr.query(AppsProviderContract.appsNotifyUri, null, selection, null, null);
    }

    static FolderInfo getOrCreateFolder(HashMap allFolders, long id) {
        // The long id is boxed to a Long for the lookup, so the map must be keyed by Long for an
        // existing folder to be found; a miss inserts a new, empty FolderInfo under that key.
        FolderInfo folderInfo = (FolderInfo) allFolders.get(id);
        if (folderInfo == null) {
            folderInfo = new FolderInfo();
            allFolders.put(id, folderInfo);
        }
        return folderInfo;
    }

    /**
     * delete an item from the DB
     */
    public static void deleteItemFromDatabase(Context context, final ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        // Deletes from the apps table by item.id; favorites rows are deleted through
        // deleteFavoriteFromDatabase instead.
        final Uri uriToDelete = AppsProviderContract.appUri(item.id, false);

        final Runnable r = new DeleteItemTask(cr, uriToDelete, item);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    /**
     * Move an item in the DB to a new <cellX, cellY, screen, container>
     */
    public static void moveItemInDatabase(Context context, ItemInfo item, long container,
            int screen, int cellX, int cellY) {
        // Same screen rule as modifyItemInDatabase, but only container, cell and screen are
        // written; the spans in the database are left unchanged.
        item.container = container;
        item.setCellX(cellX);
        item.setCellY(cellY);
        if (context instanceof Launcher && screen < 0
                && container == -101L) {
            item.screen = ((Launcher) context).getWorkspace().findScreenForCell(cellX, cellY);
        } else {
            item.screen = screen;
        }

        final ContentValues values = new ContentValues();
        values.put("container", item.container);
        values.put("cellX", item.getCellX());
        values.put("cellY", item.getCellY());
        values.put("screen", item.screen);
        performDbUpdate(context, values, item, "moveItemInDatabase");
    }

    public static void addAppToDatabase(Context context, ShortcutInfo item) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // Unlike addItemToDatabase, there is no cell-coordinate fill here; only the general values
        // plus the freshly generated "_id" are inserted into the apps table.
        item.fillContentValues(values);

        LauncherProvider provider = ((LauncherApplication)context.getApplicationContext()).getLauncherProvider();
        // The new id is assigned on the calling thread before the insert is queued.
        item.id = provider.generateNewId();
        Logger.debug("Launcher.Model", "dev addAppToDatabase item.id="+item.id);
        values.put("_id", item.id);

        final Runnable r = new AddAppTask(cr, values);

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    /**
     * An exact string match against the listed names; a null resName never matches.
     */
    private boolean isDefaultSkinIcon(String resName) {
        boolean found = false;
        for (String s : mDefaultIconNames) {
            if (s.equals(resName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static int getCellCountX() {
        return sCellCountX;
    }

    static Cursor queryAppByComponent(Context context, ComponentName componentName) {
        final ContentResolver cr = context.getContentResolver();
        // The selection compares componentname with the flattened "package/class" form; the caller
        // must close the returned cursor.
        String selection = "componentname='" + componentName.flattenToString()
                + "'";
        return cr.query(AppsProviderContract.appsNotifyUri, null, selection, null, null);
    }

    public static void deleteFavoriteFromDatabase(Context context, final ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        // Same dispatch pattern as deleteItemFromDatabase, but it deletes the row for item.id from
        // the favorites table.
        final Uri uriToDelete = FavoritesProviderContract.favoriteUri(item.id, false);

        final Runnable r = new DeleteFavoriteTask(cr, uriToDelete, item);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorkerHandler.post(r);
        }
    }

    public static int getCellCountY() {
        return sCellCountY;
    }

    public static int getMaxIconCount() {
        // The count comes from the provider reached through the application singleton, not from
        // the static cell counts kept here.
        LauncherApplication app = LauncherApplication.getInstance();
        LauncherProvider provider = app.getLauncherProvider();
        return provider.getHotseatCellCount();
    }

    /**
     * Returns a copy of the workspace items; the copies are also handed to the all-apps list.
     */
    final ArrayList getItemsSnapshot() {
        // The ArrayList copy constructors copy references only, so the snapshot lists hold the
        // same item objects as the static lists.
        ArrayList all = new ArrayList(sWorkspaceItems);
        ArrayList appWidgets = new ArrayList(sAppWidgets);
        mAllAppsList.collectSnapshot(new SnapshotCollector(this, all, appWidgets));
        return all;
    }

    // Refresh all apps
    private void reloadAllApps() {
        // Both loaded flags are cleared first, so the next loader run reloads all apps and the
        // workspace. That run starts only if the callbacks are live and not paused.
        resetLoadState(true, true);
        startLoaderIfIdle();
    }

    /**
     * Callers hold mLock. The return value reports whether the stopped task was in launching mode,
     * so that startLoader can pass that mode on to the task that replaces it.
     */
    private boolean stopLoaderTask() {
        boolean isLaunching = false;
        DesktopLoadTask oldTask = mLoaderTask;
        if (oldTask != null) {
            if (oldTask.getIsLaunching()) {
                isLaunching = true;
            }
            oldTask.stop();
        }
        return isLaunching;
    }

    /**
     * Asks the system usage-stats service for the component's launch count. A missing service,
     * missing stats or any exception all yield 0.
     */
    public int getLaunchCount(ComponentName comp) {
        int launchCount = 0;
        try {
            IUsageStats usageStatsService = IUsageStats.Stub.asInterface(ServiceManager
                    .getService("usagestats"));
            if (usageStatsService != null) {
                PkgUsageStats pkgUsageStats = usageStatsService.getPkgUsageStats(comp);
                if (pkgUsageStats != null) {
                    launchCount = pkgUsageStats.launchCount;
                }
            }
        } catch (Exception e) {
            Logger.debug("Launcher.Model", "Could not query launch counts");
        }
        return launchCount;

    }

    public Bitmap getDefaultIcon() {
        // Callers get the result of Bitmap.createBitmap on the shared default icon, not the field
        // itself.
        return Bitmap.createBitmap(mDefaultIcon);
    }

    /**
     * The cursor must have a "title" column, which is read for the log line before the icon is
     * decoded.
     */
    Bitmap getIconFromCursor(Cursor c, int iconIndex, Context context) {
        Logger
                .error("Launcher.Model",
                        "getIconFromCursor app="+c.getString(c.getColumnIndexOrThrow("title")));
        // A null blob throws when its length is read, and that exception, like any decode failure,
        // is caught below and returns null.
        byte[] data = c.getBlob(iconIndex);
        try {
            return IconUtils.createIconBitmap(
                    BitmapFactory.decodeByteArray(data, 0, data.length), context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when no row matches. Otherwise the folder stored in allFolders under id is
     * filled with the row's title, container, screen and cell, and that same object is returned.
     */
    FolderInfo loadFolderFromCursor(Context context, HashMap allFolders, long id) {
        FolderInfo folderInfo = null;
        final ContentResolver cr = context.getContentResolver();
        StringBuilder where = new StringBuilder();
        where.append("_id=? and (itemType=? or itemType=?)");
        Cursor c = cr.query(FavoritesProviderContract.favoritesNotifyUri, null, where.toString(),
                new String[] {
                        String.valueOf(id), String.valueOf(2)
                }, null);
        try {
            if (!c.moveToFirst()) {
                return folderInfo;
            }
            final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            final int nameIndex = c.getColumnIndexOrThrow("title");
            final int containerIndex = c
                    .getColumnIndexOrThrow("container");
            final int screenIndex = c.getColumnIndexOrThrow("screen");
            final int cellXIndex = c.getColumnIndexOrThrow("cellX");
            final int cellYIndex = c.getColumnIndexOrThrow("cellY");
            final int itemType = c.getInt(itemTypeIndex);
            // Only itemType 2 makes this method fetch or create a folder.
            switch (itemType) {
                case 2:
                    folderInfo = getOrCreateFolder(allFolders, id);
                    break;
            }

            folderInfo.title = c.getString(nameIndex);
            folderInfo.id = id;
            folderInfo.container = c.getInt(containerIndex);
            folderInfo.screen = c.getInt(screenIndex);
            folderInfo.setCellX(c.getInt(cellXIndex));
            folderInfo.setCellY(c.getInt(cellYIndex));

        } finally {
            c.close();
        }

        return folderInfo;
    }

    /**
     * Add an item to db and save it.
     */
    ShortcutItem addShortcutAndSave(Context context, Intent data, long container, int screen,
            int cellX, int cellY, boolean notify) {
        ShortcutItem item;
        // A null fallback means infoFromShortcutIntent uses the default icon when no icon can be
        // built.
        item = infoFromShortcutIntent(context, data, null);
        if (item == null) {
            return null;
        } else {
            Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            // Any shortcut whose intent URI does not start with "file" is stored as item type 0;
            // "file" intents keep the type the ShortcutItem was created with.
            if (!intent.toUri(0).startsWith("file")) {
                item.itemType = 0;
            }
            // The item gets its database id here, on the calling thread, before it is returned.
            addItemToDatabase(context, item, container, screen, cellX, cellY, notify);
            return item;
        }
    }

    /**
     * Factory method for creating ShortcutInfos from Intents.
     */
    ShortcutItem infoFromShortcutIntent(Context context, Intent data, Bitmap fallbackIcon) {
        // The intent, name and icon are all read from the standard shortcut extras of data.
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        ShortcutItem item = null;
        Bitmap icon = null;
        boolean customIcon = false;
        ShortcutIconResource iconResource = null;
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (intent == null) {
            Logger
                    .warn("Launcher.Model", "Can't construct ShorcutInfo with null intent");
            return null;
        }
        // A bitmap extra takes precedence and is the only path that marks the icon as custom;
        // BitmapIconChecker decides the third argument passed to createIconBitmap.
        if (bitmap != null && bitmap instanceof Bitmap) {
            final boolean notSquareIcon = BitmapIconChecker
                    .isNotSquareIcon((Bitmap) bitmap, null);
            icon = IconUtils.createIconBitmap(new BitmapDrawable((Bitmap) bitmap), context,
                    notSquareIcon);
            Logger
                    .debug("Launcher.Model", "infoFromShortcutIntent 111");
            customIcon = true;
        } else {
            // Without a bitmap, an icon resource extra is tried: first a cached icon for the
            // shortcut's component, then the named drawable from the resource's package.
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof ShortcutIconResource) {
                try {
                    iconResource = (ShortcutIconResource) extra;
                    final PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager
                            .getResourcesForApplication(iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    Logger.debug("Launcher.Model",
                            "infoFromShortcutIntent packagename="+iconResource.packageName+", resName="+iconResource.resourceName);

                    final ComponentName componentName = intent.getComponent();
                    // A cached drawable that is not a BitmapDrawable fails this cast, and the
                    // catch below treats it like any other failure, leaving icon null.
                    BitmapDrawable d = (BitmapDrawable) mIconProvider.getCachedIcon(componentName);
                    if (d == null) {
                        d = (BitmapDrawable) mIconProvider.loadIcon(resources, id);
                    }
                    Logger.debug("Launcher.Model",
                            "infoFromShortcutIntent 222");
                    final boolean needSquare = mIconProvider.needsSquaring(componentName,
                            d.getBitmap());
                    icon = IconUtils.createIconBitmap(d, context, needSquare);
                } catch (Exception e) {
                    Logger.error("Launcher.Model",
                            "Could not load shortcut icon: " + extra, e);
                }
            }
        }
        item = new ShortcutItem();
        // When no icon could be built, a caller-supplied fallback is used as given; only the
        // default icon sets usingDefaultIcon.
        if (icon == null) {
            if (fallbackIcon == null) {
                icon = getDefaultIcon();
                item.usingDefaultIcon = true;
            } else {
                icon = fallbackIcon;
            }
        }
        item.setIcon(icon);
        item.title = name;
        item.intent = intent;
        item.customIcon = customIcon;
        // extra is always cleared, so it does not carry over the icon resource read above.
        item.extra = null;
        return item;
    }

    public ShortcutItem getAppInfo(PackageManager manager, Intent intent, Context context) {
        // There is no cursor and no title cache here, so the icon and title come only from the
        // package manager or the defaults.
        return getAppInfoFromIntent(manager, intent, context, null, -1, -1, null);
    }

    public ShortcutItem getAppInfoFromIntent(PackageManager manager, Intent intent,
            Context context, Cursor c, int iconIndex, int titleIndex, HashMap component2TitleMap) {
        Bitmap icon = null;
        ShortcutItem item = new ShortcutItem();
        ComponentName componentName = intent.getComponent();
        // An intent without a component yields null, and so does a package that is installed but
        // disabled. A package that is not found is only logged, and the lookup goes on.
        if (componentName == null) {
            return null;
        } else {
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(componentName.getPackageName(), 0);
                if (!info.applicationInfo.enabled) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Launcher.Model",
                        "getPackInfo failed for package " + componentName.getPackageName());
            }
        }
        ResolveInfo resolveInfo = null;
        ComponentName oldComponent = intent.getComponent();
        // The query uses the original action plus the LAUNCHER category, limited to the
        // component's package. When several results match the component exactly, the last one is
        // used.
        Intent newIntent = new Intent(intent.getAction(), null);
        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.setPackage(oldComponent.getPackageName());
        List<ResolveInfo> infos = manager.queryIntentActivities(newIntent, 0);
        for (ResolveInfo i : infos) {
            ComponentName cn = new ComponentName(i.activityInfo.packageName, i.activityInfo.name);
            if (cn.equals(oldComponent)) {
                resolveInfo = i;
            }
        }
        if (resolveInfo == null) {
            // If no launcher activity matches the component exactly, the original intent is
            // resolved directly.
            resolveInfo = manager.resolveActivity(intent, 0);
        }
        if (resolveInfo != null) {
            // The icon falls back in order: provider icon from the resolved activity, then the
            // cursor blob (only when a cursor is given), then the default icon.
            icon = mIconProvider.createIcon(componentName, resolveInfo, component2TitleMap);
        }
        if (icon == null && c != null) {
            icon = getIconFromCursor(c, iconIndex, context);
        }
        if (icon == null) {
            // load default icon
            icon = getDefaultIcon();
            item.usingDefaultIcon = true;
        }
        item.setIcon(icon);

        if (resolveInfo != null) {
            ComponentName key = getComponentName(resolveInfo);
            // component2TitleMap caches labels across calls. A hit skips loadLabel, and a miss
            // stores the label that was loaded, so later items of the same component reuse it.
            if (component2TitleMap != null && component2TitleMap.containsKey(key)) {
                item.title = (CharSequence) component2TitleMap.get(key);
            } else {
                item.title = resolveInfo.activityInfo.loadLabel(manager);
                if (component2TitleMap != null) {
                    component2TitleMap.put(key, item.title);
                }
            }
        }
        // When nothing resolved, the title falls back to the cursor's title column and then to the
        // component's class name, so the returned item never has a null title.
        if (item.title == null && c != null) {
            item.title = c.getString(titleIndex);
        }
        if (item.title == null) {
            item.title = componentName.getClassName();
        }
        item.itemType = 0;
        return item;
    }

    /**
     * A linear scan of the shared workspace list that returns only the ShortcutItems whose package
     * equals packageName; other item types are skipped.
     */
    ArrayList findAppsByPackage(String packageName) {
        ArrayList result = new ArrayList();
        for (ItemInfo i : (ArrayList<ItemInfo>) sWorkspaceItems) {
            if (i instanceof ShortcutItem) {
                ShortcutItem item = (ShortcutItem) i;
                // packageName must not be null; a null package on an item simply does not match.
                if (packageName.equals(item.getPackageName())) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    void saveIconIfChanged(Context context, ShortcutItem info, byte[] data) {
        boolean updateIcon = true;

        // With no stored blob, or a blob that cannot be decoded or compared, updateIcon stays true
        // and the row is rewritten.
        if (data != null) {
            try {
                final Bitmap saved = BitmapFactory.decodeByteArray(data, 0, data.length);
                final Bitmap loaded = info.getIcon(mIconProvider);
                // For example, if the stored blob decodes to a bitmap with the same pixels as the
                // current icon, sameAs is true and nothing is written.
                updateIcon = !saved.sameAs(loaded);
            } catch (Exception e) {
                // Ignore
            }
        }

        if (updateIcon) {
            Logger.error("Launcher.Model",
                    "going to save icon bitmap for info=" + info);
            // The whole item goes through updateItemInDatabase, so the icon is written together
            // with the item's other values.
            updateItemInDatabase(context, info);
        }
    }

    public void setCallbacks(LauncherCallbacks callbacks) {
        synchronized (mLock) {
            // A new WeakReference replaces the old one under mLock, so the loader methods that
            // take the lock never see a half-set value.
            this.mCallbacks = new WeakReference(callbacks);
        }

    }

    void runTask(PackageChangeRunnable task) {
        // This always posts, even from the worker thread, so a package change never runs inside
        // the task that requested it.
        sWorkerHandler.post(task);
    }

    /**
     * Whether PACKAGE_CHANGED broadcasts are handled for every package.
     */
    public void setCanReceiveUpdate(boolean canReceiveUpdate) {
        mCanReceiveUpdate = canReceiveUpdate;
    }

    public void resetLoadState(boolean allAppsLoad, boolean workspaceLoad) {
        synchronized (mLock) {
            // Any running loader is stopped before the flags are cleared, so a task already under
            // way cannot leave them set after this reset.
            stopLoaderTask();
            if (allAppsLoad) {
                mAllAppsLoaded = false;
            }
            if (workspaceLoad) {
                mWorkspaceLoaded = false;
            }
        }
    }

    /**
     * Returns true only when a blob was stored in the map, keyed by the ShortcutItem instance.
     */
    boolean cacheIconBlob(HashMap map, ShortcutItem info, Cursor c, int iconIndex) {
        boolean runGcMayBe = false;
        // For example, on non-emulated storage an icon loaded from a resource (neither custom nor
        // default) has its raw blob stored, while a custom icon or a default icon is never stored.
        final boolean storeInDb = mStorageNotEmulated && !info.customIcon
                && !info.usingDefaultIcon;
        if (storeInDb) {
            map.put(info, c.getBlob(iconIndex));
            runGcMayBe = true;
        }
        return runGcMayBe;
    }

    public void postReloadTask() {
        // Always posted, so it queues behind any pending database writes and package changes.
        final Runnable r = new ReloadTask(this);
        sWorkerHandler.post(r);
    }

    public void startLoader(boolean isLaunching) {
        synchronized (mLock) {
            Logger.error("Launcher.Model", "startLoader isLaunching=" + isLaunching);
            // Nothing starts unless a callbacks object is registered and still reachable.
            if (mCallbacks != null && mCallbacks.get() != null) {
                // The old task is stopped first. If it was in launching mode, the new task keeps
                // that mode even when isLaunching is false.
                boolean launching = stopLoaderTask() || isLaunching;
                mLoaderTask = new DesktopLoadTask(this, mApplication, launching);
                // Priority is set to NORM_PRIORITY before the new task is posted.
                sWorkerThread.setPriority(Thread.NORM_PRIORITY);
                sWorkerHandler.post(mLoaderTask);
            }
        }
    }

    public void startLoaderIfIdle() {
        boolean shouldLoad;
        if (mCallbacks == null) {
            shouldLoad = false;
        } else {
            LauncherCallbacks callbacks = (LauncherCallbacks) mCallbacks.get();
            // A paused callbacks object blocks the load as well as a missing one, so broadcasts
            // received while paused only change flags.
            if (callbacks == null || callbacks.isPaused()) {
                shouldLoad = false;
            } else {
                shouldLoad = true;
            }
        }
        if (shouldLoad) {
            startLoader(false);
        }
    }

    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                // Stops the task but keeps the reference, so isLoaderAlive still consults the
                // stopped task.
                mLoaderTask.stop();
            }
        }
    }

    boolean isLoaderAlive() {
        boolean started;
        synchronized (mLock) {
            started = false;
            if (mLoaderTask != null) {
                // Reports whether the current task has begun its workspace load; it does not check
                // whether the worker thread is running.
                started = mLoaderTask.getWorkspaceLoadStarted();
            }
        }
        return started;
    }

    public void dumpState() {
        String TAG = "Launcher.Model";
        Logger.error(TAG, "mCallbacks=" + mCallbacks);
        // The four lists logged come from mIconCache, not from mAllAppsList.
        ShortcutInfo.dump(TAG, "mAllAppsList.data", mIconCache.data);
        ShortcutInfo.dump(TAG, "mAllAppsList.added", mIconCache.addedItems);
        ShortcutInfo.dump(TAG, "mAllAppsList.removed", mIconCache.removedItems);
        ShortcutInfo.dump(TAG, "mAllAppsList.modified", mIconCache.modifiedItems);
        if (mLoaderTask != null) {
            mLoaderTask.dumpState();
        } else {
            Logger.error(TAG, "mLoaderTask=null");
        }
    }

    public AllAppsList getAllAppsList() {
        return mAllAppsList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.error("Launcher.Model", "onReceive intent=" + intent);
        // The widget-uninstall action is checked before the shutdown flag, so it is still passed
        // to the callbacks after shutdown.
        if ("com.android.launcher.action.UNINSTALL_WIDGET".equals(action)) {
            String packageName = intent.getStringExtra("com.android.launcher.action.PACKAGE_NAME");
            if (mCallbacks != null) {
                LauncherCallbacks callbacks = (LauncherCallbacks) mCallbacks.get();
                if (callbacks != null) {
                    callbacks.onUninstallWidget(packageName);
                }
            }
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            mShutdown = true;
        } else {
            if (mShutdown) {
                return;
            }
            // Operations posted below: 1 added, 2 updated, 3 removed, 4 unavailable
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Uri uri = intent.getData();
                // schemeSpecificPart: packageName
                String packageName = uri.getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // Change broadcasts for these two packages are always ignored; their add and
                // remove broadcasts still go through.
                if ("com.android.settings".equals(packageName)
                        || "com.duomi.android".equals(packageName)) {
                    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                        return;
                    }
                }
                Logger.error("Launcher.Model",
                        "onReceive mCanReceiveUpdate=" + mCanReceiveUpdate);
                // While updates are disabled, PACKAGE_CHANGED is dropped for every package except
                // com.android.stk.
                if (!mCanReceiveUpdate) {
                    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                        if (!"com.android.stk".equals(packageName)) {
                            return;
                        }
                    }
                }
                // A missing or empty package name posts no task.
                if (packageName != null && packageName.length() != 0) {
                    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                        runTask(new PackageChangeRunnable(this, 2,
                                new String[] {
                                    packageName
                                }));
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // A removal that is part of a replace posts nothing; the matching ADDED
                        // broadcast with EXTRA_REPLACING then posts operation 2 for the update.
                        int operation = replacing ? 0 : 3;
                        if (operation != 0) {
                            runTask(new PackageChangeRunnable(this, operation,
                                    new String[] {
                                        packageName
                                    }));
                        }
                    } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        int operation = replacing ? 2 : 1;
                        if (operation != 0) {
                            runTask(new PackageChangeRunnable(this, operation,
                                    new String[] {
                                        packageName
                                    }));
                        }
                    }
                }
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                // sd card available
                String[] packages = intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                // Packages on newly available external storage are added, and all apps are marked
                // unloaded so that the next loader run reloads them if the callbacks are active.
                runTask(new PackageChangeRunnable(this, 1, packages));
                mAllAppsLoaded = false;
                startLoaderIfIdle();
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                // sd card unavailable
                String[] packages = intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                // Unavailable packages post operation 4 only; the loaded flags and the loader are
                // left alone.
                runTask(new PackageChangeRunnable(this, 4, packages));
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                reloadAllApps();
            } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                Resources res = context.getResources();
                Configuration configuration = res.getConfiguration();
                // For example, a change of SIM that moves the mcc from one value to another
                // triggers a reload, while a rotation that leaves the mcc alone does not.
                if (mPrevMcc != configuration.mcc) {
                    Logger.error("Launcher.Model",
                            "Reload apps on config change. curr_mcc:"
                                    + configuration.mcc + " prevmcc:" + mPrevMcc);
                    reloadAllApps();
                }
                // Update previous mcc
                mPrevMcc = configuration.mcc;
            } else if (SearchManager.INTENT_GLOBAL_SEARCH_ACTIVITY_CHANGED.equals(action)
                    || SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED.equals(action)) {
                // A search activity or searchables change is only forwarded to live callbacks; it
                // causes no reload or database work.
                if (mCallbacks != null) {
                    LauncherCallbacks callbacks = (LauncherCallbacks) mCallbacks.get();
                    if (callbacks != null) {
                        callbacks.onSearchActivityChanged();
                    }
                }
            }
        }
    }

}
