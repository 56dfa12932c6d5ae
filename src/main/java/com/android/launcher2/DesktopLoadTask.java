/*
 * Loads the launcher's desktop and all-apps data from its content providers and posts the results
 * to be bound. run() picks which of the two load steps goes first based on whether all apps are
 * showing. It runs the second step only if stop() has not been called, then saves changed icons
 * and clears the model's loader-task slot. The workspace step rebuilds the model's static item,
 * folder, widget and id maps from the favorites rows, using an occupancy grid to drop overlapping
 * items, and queues bind runnables. The all-apps step loads main-menu folders, queries launcher
 * activities, sorts them by label, and caches a ShortcutInfo per app filled from its saved row.
 * The stopped flag is written under this object's lock and checked by both steps to end early.
 */
package com.android.launcher2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.RemoteException;
import android.os.SystemClock;

import com.common.AppLabelComparator;
import com.common.CommonUtils;
import com.common.LauncherHelper;
import com.common.LauncherPreferences;
import com.common.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Runnable that performs one load of the workspace and the apps list; run() drops its context at
 * the end, so each load needs a new instance.
 */
class DesktopLoadTask implements Runnable {
    /**
     * Set at the start of every workspace step, even when the workspace is already loaded and only
     * binding happens.
     */
    boolean workspaceLoadStarted;
    Context context;
    final LauncherModel model;
    private HashMap labelCache;
    /**
     * Selects default rather than background thread priority for the first step of run().
     */
    private boolean isLaunching;
    /**
     * Volatile because the row and batch loops read it without a lock; stop() writes it while
     * holding this object's monitor, and the steps check it under that same monitor before marking
     * data loaded.
     */
    private volatile boolean stopped;
    /**
     * Written by setStepFinished and reported by dumpState.
     */
    private boolean stepFinished;
    private Thread waitThread;
    
	/**
	 * Stores the model and context; isLaunching only affects thread priority in run().
	 */
	DesktopLoadTask(LauncherModel launcherModel, Context context, boolean isLaunching) {
        this.model = launcherModel;
        this.context = context;
        this.isLaunching = isLaunching;
        // One label cache per task, shared by sorting, shortcut creation and workspace loading
        // during this run.
        labelCache = new HashMap();
    }

	 /**
	  * Builds a ShortcutInfo for every ResolveInfo in apps, fills it from the app's saved row,
	  * files it into a main-menu folder when it belongs to one, and caches it in the model's icon
	  * cache. It walks the entire list from index 0 and returns the list's size. A failure on one
	  * app is logged, and that app is still cached by the finally block.
	  */
	 private int loadAppInfoBatch(Context context, List apps){
	        // Queried only to learn the column indices, then closed; the indices are reused on
	        // each per-app cursor below, so that query must return the same column layout.
	        Cursor cursor = context.getContentResolver().query(AppsProviderContract.appsNotifyUri, null, null, null, null);
	        int idIndex = cursor.getColumnIndexOrThrow("_id");
	        int componentIndex = cursor.getColumnIndexOrThrow("componentname");
	        int containerIndex = cursor.getColumnIndexOrThrow("container");
	        int screenIndex = cursor.getColumnIndexOrThrow("screen");
	        int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
	        int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
	        int hiddenIndex = cursor.getColumnIndexOrThrow("isHide");
	        int fixedIndex = cursor.getColumnIndexOrThrow("isfixed");
	        int presetFolderIndex = cursor.getColumnIndexOrThrow("isPresetFolder");
	        int isNewIndex = cursor.getColumnIndexOrThrow("isNew");
	        int hitFrequencyIndex = cursor.getColumnIndexOrThrow("hitFrequency");
	        int smartContainerIndex = cursor.getColumnIndexOrThrow("smartcontainer");
	        int smartScreenIndex = cursor.getColumnIndexOrThrow("smartscreen");
	        int smartCellXIndex = cursor.getColumnIndexOrThrow("smartcellX");
	        int smartCellYIndex = cursor.getColumnIndexOrThrow("smartcellY");
	        cursor.close();
	        int appCount = apps.size();
            // Used when an app has no saved row, to look up a smart-folder id from its flattened
            // component name.
            LauncherProvider provider = ((LauncherApplication) context.getApplicationContext()).getLauncherProvider();
	        int index = 0;
	        while(index < appCount) {
	            ResolveInfo resolveinfo = (ResolveInfo)apps.get(index);
	            ShortcutInfo shortcutInfo = new ShortcutInfo(context.getPackageManager(), resolveinfo, model.mIconProvider, labelCache);
	            // launch count recorded for this component
	            int launchCount = model.getLaunchCount(shortcutInfo.componentName);
	            // Only the first matching row is read; any further rows for the same component are
	            // ignored.
	            Cursor appCursor = LauncherModel.queryAppByComponent(context, shortcutInfo.componentName);
	            try {
	            	if(appCursor.moveToNext()) {
		            	long itemId = appCursor.getLong(idIndex);
		                ComponentName componentname = ComponentName.unflattenFromString(appCursor.getString(componentIndex));
		                int screen = appCursor.getInt(screenIndex);
		                // Stored as a long although read with getInt; the value is either a folder
		                // id or the -200 main-menu container.
		                long container = appCursor.getInt(containerIndex);
		                int cellX = appCursor.getInt(cellXIndex);
		                int cellY = appCursor.getInt(cellYIndex);
		                // Boolean.valueOf on the stored string gives true only for a
		                // case-insensitive "true"; null or any other text gives false.
		                boolean hidden = Boolean.valueOf(appCursor.getString(hiddenIndex));
		                int fixed = appCursor.getInt(fixedIndex);
		                int presetFolder = appCursor.getInt(presetFolderIndex);
		                boolean isNew = Boolean.valueOf(appCursor.getString(isNewIndex));
		                int hitFrequency = appCursor.getInt(hitFrequencyIndex);
		                int smartScreen = appCursor.getInt(smartScreenIndex);
		                long smartContainer = appCursor.getInt(smartContainerIndex);
		                int smartCellX = appCursor.getInt(smartCellXIndex);
		                int smartCellY = appCursor.getInt(smartCellYIndex);
	                	shortcutInfo.id = itemId;
	                    shortcutInfo.screen = screen;
	                    shortcutInfo.setCellX(cellX);
	                    shortcutInfo.setCellY(cellY);
	                    shortcutInfo.container = container;
		                shortcutInfo.isHidden = hidden;
		                shortcutInfo.isFixed = fixed;
		                shortcutInfo.isPresetFolder = presetFolder;
		                shortcutInfo.hitFrequency = hitFrequency;
		                shortcutInfo.isNew = isNew;
		                // An app launched at least once is never shown as new, whatever the stored
		                // column says.
		                if(launchCount>0){
		                	shortcutInfo.isNew = false;
		                }
		                shortcutInfo.smartScreen = smartScreen;
		                shortcutInfo.smartCellX = smartCellX;
		                shortcutInfo.smartCellY = smartCellY;
		                shortcutInfo.smartContainer = smartContainer;
	                    // Both coordinate sets stay on the item; the display position follows the
	                    // smart layout or the normal one according to the current preference.
	                    if(LauncherPreferences.isSmartType(this.context)) {
	                        shortcutInfo.displayScreen = shortcutInfo.smartScreen;
	                        shortcutInfo.displayCellX = shortcutInfo.smartCellX;
	                        shortcutInfo.displayCellY = shortcutInfo.smartCellY;
	                    } else {
	                    	shortcutInfo.displayScreen = shortcutInfo.screen;
	                    	shortcutInfo.displayCellX = shortcutInfo.getCellX();
	                    	shortcutInfo.displayCellY = shortcutInfo.getCellY();
	                    }
	                    // -200 is the main-menu container. Any other value is a folder id, so the
	                    // app is also added, as a ShortcutItem, to that folder in
	                    // sMainMenuFolders. When both containers name folders, the normal
	                    // container is used and the smart one is ignored.
	                    if(shortcutInfo.container!=-200) {
	                        FolderInfo folderinfo = LauncherModel.getOrCreateFolder(LauncherModel.sMainMenuFolders, container);
	                        ShortcutItem appinfo = new ShortcutItem(shortcutInfo);
	                        appinfo.inMainFolder = true;
	                        folderinfo.add(appinfo);
	                        Logger.info("Launcher.Model", "qrs bindAppInfoFromDatabase sMainMenuFolders.size="+LauncherModel.sMainMenuFolders.size());
	                    } else if(shortcutInfo.smartContainer!=-200) {
	                        FolderInfo folderinfo = LauncherModel.getOrCreateFolder(LauncherModel.sMainMenuFolders, shortcutInfo.smartContainer);
	                        ShortcutItem appinfo = new ShortcutItem(shortcutInfo);
	                        appinfo.inMainFolder = true;
	                        folderinfo.add(appinfo);
	                        Logger.info("Launcher.Model", "qrs bindAppInfoFromDatabase sMainMenuFolders.size="+LauncherModel.sMainMenuFolders.size());
	                    }
	                    Logger.info("Launcher.Model", "qrs bindAppInfoFromDatabase -----appinfo------> component="+shortcutInfo.componentName.flattenToString());
	                    Logger.info("Launcher.Model", "qrs -----------> screen="+shortcutInfo.screen +"___x="+shortcutInfo.getCellX()+"___y="+shortcutInfo.getCellY()+"___container="+shortcutInfo.container+"___title="+shortcutInfo.title.toString());
	                }
	            	else {
	            		// With no saved row, the app gets its smart folder from the provider
	            		// lookup and is marked not new, even if it has never been launched.
	            		Logger.error("Launcher.Model", "the count of Cursor is 0!!!");
	            		Logger.error("Launcher.Model", "the count of Cursor is 0!!!");
	            			shortcutInfo.smartContainer = provider.getIdByComponentName(shortcutInfo.componentName.flattenToString());
	            			if (shortcutInfo.smartContainer != -200) {
	                            FolderInfo folderinfo = LauncherModel.getOrCreateFolder(LauncherModel.sMainMenuFolders, shortcutInfo.smartContainer);
	                            ShortcutItem appinfo = new ShortcutItem(shortcutInfo);
	                            appinfo.inMainFolder = true;
	                            folderinfo.add(appinfo);
	                            Logger.info("Launcher.Model", "qrs bindAppInfoFromDatabase sMainMenuFolders.size="+LauncherModel.sMainMenuFolders.size());
	    					}
	            			shortcutInfo.isNew = false;
	            	}

	            } catch(Exception exception) {
	                // The finally block still runs, so a failing app is cached with whatever
	                // fields were set before the failure.
	                Logger.debug("Launcher.Model", "apps loading interrupted:", exception);
	            }
	                finally {
				    	// Runs for every app, whether its row was found, missing, or failed to
				    	// read.
				    	if(shortcutInfo.isFixed==1){
			            	shortcutInfo.setEnabled(false);//system app
			    		}
	                    // A positive launch count replaces the stored hitFrequency. For example,
	                    // stored 3 and launched 5 times gives 5, while 0 launches keeps 3.
	                    if(launchCount>0){
	                    	shortcutInfo.hitFrequency = launchCount;
	                    }
	                    this.model.mIconCache.cacheItem(shortcutInfo);
	                    appCursor.close();
	                }
	            index++;
	        }
	        return index;
	    }
	 
	/**
	 * Records an item in the occupancy grid and reports whether its position was free. Desktop
	 * items (container -100) are checked over every cell of their span before any cell is marked,
	 * so a conflict leaves the grid unchanged. For example, cellX 1, cellY 2, spanX 2, spanY 1
	 * claims cells (1,2) and (2,2). Items in any other container are not placed and return true.
	 */
	private boolean placeOnGrid(ItemInfo occupied[][][], ItemInfo iteminfo)
    {
	    int screen = iteminfo.screen;
	    boolean placed = true;
	    if(iteminfo.container == -101){
	        // hotseat items are kept in the extra slot after the last screen
	        int screenCount = LauncherPreferences.getDesktopScreens(this.context);
	        // Here the item's screen value is the hotseat position, used as the second index with
	        // the third fixed at 0, so two hotseat items with the same screen value conflict and
	        // the later one is rejected.
	        if(occupied[screenCount][iteminfo.screen][0] != null) {
	            Logger.error("Launcher.Model", (new StringBuilder()).append("Error loading shortcut into nimbus_hotseat ").append(iteminfo).append(" into position (").append(iteminfo.screen).append(":").append(iteminfo.getCellX()).append(",").append(iteminfo.getCellY()).append(") occupied by ").append(occupied[screenCount][iteminfo.screen][0]).toString());
	            placed = false;
	        } else {
	            occupied[screenCount][iteminfo.screen][0] = iteminfo;
	        }
	    } else {
	        if(iteminfo.container == -100) {
	            int x;
	            int y;
	            for(x = iteminfo.getCellX(); x < iteminfo.getCellX() + iteminfo.spanX; x++) {
	                for(y = iteminfo.getCellY(); y < iteminfo.getCellY() + iteminfo.spanY; y++) {
	                    if(occupied[screen][x][y] != null) {
	                        Logger.error("Launcher.Model", (new StringBuilder()).append("Error loading shortcut ").append(iteminfo).append(" into cell (").append(screen).append("-").append(iteminfo.screen).append(":").append(x).append(",").append(y).append(") occupied by ").append(occupied[screen][x][y]).toString());
	                        placed = false;
	                        return placed;
	                    }
	                }
	            }

	            for(x = iteminfo.getCellX(); x < iteminfo.getCellX() + iteminfo.spanX; x++) {
	                for(y = iteminfo.getCellY(); y < iteminfo.getCellY() + iteminfo.spanY; y++) {
	                    occupied[screen][x][y] = iteminfo;
	                }
	            }
	        }
	    }
	    return placed;
    }
	
	 /**
	  * Loads the desktop from the database only if the model does not already hold it, then binds.
	  * If stop() arrives during loading, it returns without marking the workspace loaded and
	  * without binding, so mWorkspaceLoaded stays false for the next load.
	  */
	 private void loadWorkspaceStep(){

		 workspaceLoadStarted = true;
		 Logger.debug("Launcher.Model", (new StringBuilder()).append("loadAndBindWorkspace mWorkspaceLoaded=").append(model.mWorkspaceLoaded).toString());
		   
		 if(!model.mWorkspaceLoaded) {
           loadWorkspaceItems();
           // Taken on this object's monitor, the same one stop() uses, so a stop cannot fall
           // between the stopped check and setting mWorkspaceLoaded.
           synchronized ( this ) {
               // Maybe the user wants to quit Launcher before we
               // finish normal loading.
               if( stopped ) {
               	return;
               }
	
               model.mWorkspaceLoaded = true;
           }
       }
       // Always bind the workspace.
       bindWorkspace();			
	 }

	 /**
	  * Rebuilds the model's static workspace collections from every favorites row. Each row is
	  * handled inside its own try, so one bad row is logged and skipped. A continue inside the
	  * switch skips the rest of that row and moves to the next. Reading ends early when stopped is
	  * set, leaving the collections partly filled.
	  */
	 private void loadWorkspaceItems(){
		 long start = SystemClock.uptimeMillis();
		 Context myContext = this.context;
		 final ContentResolver myResolver = myContext.getContentResolver();
		 final PackageManager manager = myContext.getPackageManager();
		 final AppWidgetManager widgetManager = AppWidgetManager.getInstance(myContext);
	     boolean safeMode = manager.isSafeMode();
	     
	     // Lets the provider prepare before the static maps are cleared and refilled.
	     model.mApplication.getLauncherProvider().prepareWorkspaceLoad();
		 // All five static collections are emptied first, so nothing from an earlier load mixes
		 // with what this pass reads.
		 LauncherModel.sWorkspaceItems.clear();
		 LauncherModel.sAppWidgets.clear();
		 LauncherModel.sFolders.clear();
	     LauncherModel.sItemsById.clear();
	     LauncherModel.sDbIconCache.clear();
	     ArrayList<Long> itemsToRemove = new ArrayList<Long>();
	     // Rows are read in the provider's default order; when two items claim the same cell, the
	     // one read first keeps it.
	     final Cursor c = myResolver.query(FavoritesProviderContract.favoritesNotifyUri, null, null, null, null);
	     int screenCount = LauncherPreferences.getDesktopScreens(myContext);
	     // The grid is [screens + 1][x][y]. The extra first-level slot at index screenCount holds
	     // the hotseat. Any coordinate beyond sCellCountX or sCellCountY throws, and the
	     // per-row catch below drops that row.
	     ItemInfo itemInfos[][][] = new ItemInfo[screenCount + 1][LauncherModel.sCellCountX + 1][LauncherModel.sCellCountY + 1];
	     try
	     {
	          int idIndex = c.getColumnIndexOrThrow("_id");
	          int intentIndex = c.getColumnIndexOrThrow("intent");
	          int titleIndex = c.getColumnIndexOrThrow("title");
	          int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
	          int iconIndex = c.getColumnIndexOrThrow("icon");
	          int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
	          int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
	          int containerIndex = c.getColumnIndexOrThrow("container");
	          int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
	          int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
	          int screenIndex = c.getColumnIndexOrThrow("screen");
	          int cellXIndex = c.getColumnIndexOrThrow("cellX");
	          int cellYIndex = c.getColumnIndexOrThrow("cellY");
	          int spanXIndex = c.getColumnIndexOrThrow("spanX");
	          int spanYIndex = c.getColumnIndexOrThrow("spanY");
	          int packageNameIndex = c.getColumnIndexOrThrow("comPkgName");
	          int classNameIndex = c.getColumnIndexOrThrow("comClsName");
	          // kept across rows: an all-apps button row with an unparsable intent reuses the previous one
	          Intent intent = null;
	          // stopped is re-read before each row, so stop() ends the scan at the next row.
	          while (!stopped && c.moveToNext()) {
	              try {
					int itemType = c.getInt(itemTypeIndex);
					// Types 0, 1 and 7 become ShortcutItems, 2 a folder and 4 a widget; any other
					// type is ignored and its row is left in the database.
					switch (itemType) {
					    case 0:
					    case 1:
					    case 7: {
					        String intentDescription = c.getString(intentIndex);
					        try {
					            intent = Intent.parseUri(intentDescription, 0);
					        } catch (URISyntaxException e) {
					        	Logger.error("Launcher.Model", "loadWorkspace="+intentDescription);
					        	// Types 0 and 1 with an unparsable intent are skipped, but their
					        	// rows stay in the database.
					        	if (itemType != 7) {
									continue;
								}
					        }
	
					        ShortcutItem info;
					        if (itemType == 0) {
					            info = model.getAppInfoFromIntent(manager, intent, myContext, c, iconIndex,
					                    titleIndex, labelCache);
	
					        } else if (itemType == 1) {
					        	info = model.createAppInfoFromCursor(c, myContext, iconTypeIndex, iconPackageIndex,
					                    iconResourceIndex, iconIndex, titleIndex);
	
					            // A hotseat shortcut whose title starts with hotseat_ stores a
					            // string-resource name; it is replaced by that resource's text
					            // from this package. If no such resource exists, getString throws
					            // and the per-row catch drops the row.
					            if(c.getInt(containerIndex) == -101 && CommonUtils.isNotEmpty(info.title) && info.title.toString().startsWith("hotseat_")) {
					            	info.title = myContext.getString(myContext.getResources().getIdentifier(info.title.toString(),"string",myContext.getPackageName()));
					            }
	
					            // Because && binds tighter than ||, this reads as (action is MAIN
					            // and categories include LAUNCHER) or the container is the
					            // hotseat. Matching intents get NEW_TASK and RESET_TASK_IF_NEEDED,
					            // changed in place on the same object later stored on the item.
					            if (intent.getAction() != null && intent.getCategories() != null
					            		&& intent.getAction().equals(Intent.ACTION_MAIN) && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)
					            		|| c.getInt(containerIndex) == -101){
					                intent.addFlags(
					                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					            }
					        } else {
					            info = model.createAllAppsButtonInfo(c, myContext, titleIndex);
					            Logger.error("Launcher.Model", "loadWorkspace________itemType = ITEM_TYPE_ALLAPPSBUTOON   ___info="+info);

					        }
					        
					        if (info != null) {
					            info.intent = intent;
					            info.id = c.getLong(idIndex);
					            int container = c.getInt(containerIndex);
					            info.container = container;
					            info.screen = c.getInt(screenIndex);
					            info.setCellX(c.getInt(cellXIndex));
					            info.setCellY(c.getInt(cellYIndex));
					            // This runs before placeOnGrid, so the AppsButton position reaches
					            // the model even when its cell turns out to be taken.
					            if(info.title.toString().equals("AppsButton")){
					            	  model.mLoadCounter = info.getCellX();
					            	  model.mLoadIndex = info.getCellY();
					            }
					            // An overlapping item is skipped before it reaches any collection,
					            // but its row is not deleted.
					            if(!placeOnGrid(itemInfos, info)) {
									continue;
								}
					            // Desktop and hotseat items go to sWorkspaceItems; any other
					            // container value is treated as a folder id, and the item is added
					            // to that folder in sFolders.
					            switch (container) {
					                case -101:
					                case -100:
					                    LauncherModel.sWorkspaceItems.add(info);
					                    break;
	
					                default:
					                	LauncherModel.getOrCreateFolder(LauncherModel.sFolders, container).add(info);
					                    break;
					            }
					            LauncherModel.sItemsById.put(info.id, info);
					            // Records the row's icon blob in sDbIconCache, which run() walks
					            // after loading to call saveIconIfChanged.
					            model.cacheIconBlob(LauncherModel.sDbIconCache, info, c, iconIndex);
					        } else {
					            // Failed to load the shortcut, delete the row.
					            long id = c.getLong(idIndex);
					            Logger.error("Launcher.Model", "Error loading shortcut " + id + ", removing it");
					            // Unlike skipped rows, a shortcut that failed to build is deleted
					            // from the favorites table.
					            myResolver.delete(FavoritesProviderContract.favoriteUri(id, false), null,
					                    null);
					        }
						break;
					    }
					case 2: {
						long folderId = c.getLong(idIndex);
						 // Looked up in sFolders by this row's id, the same map that shortcut rows
						 // use for their container ids.
						 FolderInfo folderInfo = LauncherModel.getOrCreateFolder(LauncherModel.sFolders, folderId);
						 folderInfo.title = c.getString(titleIndex);
						 folderInfo.id = folderId;
						 int container = c.getInt(containerIndex);
						 folderInfo.container = container;
						 folderInfo.screen = c.getInt(screenIndex);
						 folderInfo.setCellX(c.getInt(cellXIndex));
						 folderInfo.setCellY(c.getInt(cellYIndex));

						 // check & update map of what's occupied
						   if (!placeOnGrid(itemInfos, folderInfo)) {
							   continue;
						   }
						   // Folders in any other container stay only in sFolders and sItemsById,
						   // not in sWorkspaceItems.
						   switch (container) {
					        case -101:
					        case -100:
					            LauncherModel.sWorkspaceItems.add(folderInfo);
					            break;

							   default:
								   break;
						   }

						   LauncherModel.sItemsById.put(folderInfo.id, folderInfo);
						   LauncherModel.sFolders.put(folderInfo.id, folderInfo);
						break;
					}
					case 4: {
		                final int appWidgetId = c.getInt(appWidgetIdIndex);
		                LauncherAppWidgetInfo appWidgetInfo;
		                final long id = c.getLong(idIndex);
		                Logger.info("Launcher.Model", "sAppWidgets add 111 N ="+LauncherModel.sAppWidgets.size());
		                final String packageName = c.getString(packageNameIndex);
		                final String className = c.getString(classNameIndex);
		                final ComponentName cn;
		                // The stored component is used only when AppWidgetManager returns no
		                // provider for the id; if either column is null, the widget gets a null
		                // component.
		                if (packageName != null && className != null) {
		                    cn = new ComponentName(packageName, className);
		                } else {
		                    cn = null;
		                }

		                AppWidgetProviderInfo provider = widgetManager.getAppWidgetInfo(appWidgetId);
		                if (provider != null && provider.provider != null) {
		                    Logger.info("Launcher.Model", "sAppWidgets add 222___ N ="+LauncherModel.sAppWidgets.size()+", provider.provider="+provider.provider);
		                    appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId,
		                            provider.provider);
		                } else {
		                    appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId, cn);
		                    Logger.info("Launcher.Model", "sAppWidgets add 222 N ="+LauncherModel.sAppWidgets.size());
		                }

		                appWidgetInfo.id = id;
		                appWidgetInfo.screen = c.getInt(screenIndex);
		                appWidgetInfo.setCellX(c.getInt(cellXIndex));
		                appWidgetInfo.setCellY(c.getInt(cellYIndex));
		                appWidgetInfo.spanX = c.getInt(spanXIndex);
		                appWidgetInfo.spanY = c.getInt(spanYIndex);

		                // Resize cell sizes come only from live provider info; without it, the
		                // object keeps whatever values it was built with.
		                if (provider!=null) {
		                    int[] cellSpans = LauncherHelper.getWidgetResizeCellSize(myContext, provider);
		                    appWidgetInfo.resizeCellWidth = cellSpans[0];
		                    appWidgetInfo.resizeCellHeight = cellSpans[1];
		                }

		                int container = c.getInt(containerIndex);
		                // Widgets may only sit on the desktop or hotseat; any other widget is
		                // skipped but kept in the database.
		                if (container != -100 &&
		                        container != -101) {
		                    Logger.error("Launcher.Model", "Widget found where container "
		                            + "!= CONTAINER_DESKTOP nor CONTAINER_HOTSEAT - ignoring!");
		                    continue;
		                }

		                appWidgetInfo.container = c.getInt(containerIndex);

		                // check & update map of what's occupied
		                if (!placeOnGrid(itemInfos, appWidgetInfo)) {
		                    continue;
		                }

		                LauncherModel.sItemsById.put(appWidgetInfo.id, appWidgetInfo);
		                LauncherModel.sAppWidgets.add(appWidgetInfo);
						break;
					}
					default:
						break;
					}
	              }catch(Exception exception){
	            	  // The loop goes on to the next row after this, so one failing row does not
	            	  // end the scan.
	            	  Logger.debug("Launcher.Model", "Desktop items loading interrupted:", exception);
	              }
	          }
	     }
	     finally
	     {
	          // Closed even when a column lookup throws; that exception then leaves this method.
	          c.close();
	     }
	     if(itemsToRemove.size()>0){
	    	 ContentProviderClient client = myResolver.acquireContentProviderClient(FavoritesProviderContract.favoritesNotifyUri);
		 	for(long id:itemsToRemove){
		 		Logger.debug("Launcher.Model", "Removed id = " + id);
	         try {
	                 client.delete(FavoritesProviderContract.favoriteUri(id, false), null, null);
	             } catch (RemoteException e) {
	                 Logger.warn("Launcher.Model", "Could not remove id = " + id);
	             }
		 	}
	     }

	     Logger.debug("Launcher.Model", "loaded workspace in " + (SystemClock.uptimeMillis()-start) + "ms");
	        Logger.debug("Launcher.Model", "workspace layout: ");
	        // Debug dump of the desktop grid, one line per cell row across all screens: # for
	        // occupied, . for free, screens separated by " | ". With two screens four cells wide,
	        // a row might print as [ #..# | .... ]. The hotseat slot is not printed.
	        for (int ny = 0; ny < LauncherModel.sCellCountY; ny++) {
	            String line = "";
	            for (int nScreen = 0; nScreen < screenCount; nScreen++) {
	                if (nScreen > 0) {
	                    line += " | ";
	                }
	                for (int nx = 0; nx < LauncherModel.sCellCountX; nx++) {
	                    String cell = itemInfos[nScreen][nx][ny] != null ? "#" : ".";
	                    line += cell;
	                }
	            }
	            Logger.debug("Launcher.Model", "[ " + line + " ]");
	        }
	 }

	 /**
	     * Posts the workspace items, folders and widgets to be bound.
	     */
	     private void bindWorkspace() {

	        final long t = SystemClock.uptimeMillis();
	        int N;

	        // Returns before posting anything if no launcher is attached; the workspace stays
	        // marked loaded.
	        final LauncherCallbacks callbacks = (LauncherCallbacks) model.mCallbacks.get();
	        if (callbacks == null) {
	            // This launcher has exited and nobody bothered to tell us.  Just bail.
	            Logger.warn("Launcher.Model", "LoaderTask running with no launcher");
	            return;
	        }

	        final int currentScreen = callbacks.getCurrentScreen();
	        final ArrayList<ItemInfo> workspaceItems = model.getItemsSnapshot();
	        Collections.sort(workspaceItems, new ItemPositionComparator(this));
	        // Items of the current screen and the hotseat go first.
	        final ArrayList<ItemInfo> orderedItems = new ArrayList<ItemInfo>();
	        // Each current-screen desktop item and each hotseat item is inserted at index 0, so
	        // that front group ends up in reverse sorted order, with everything else after it in
	        // sorted order. For example, sorted A (current screen), B (other screen), C (hotseat)
	        // becomes C, A, B.
	        for (ItemInfo info : workspaceItems) {
	            if(info.container == -100) {
	                if (info.screen == currentScreen) {
	                    orderedItems.add(0, info);
	                } else {
	                    orderedItems.add(info);
	                }
	            } else if(info.container == -101) {
	                orderedItems.add(0, info);
	            }else {
	                orderedItems.add(info);
	            }
	        }

	        // Tell the workspace that we're about to start firing items at it
	        model.mAllAppsList.post(new BindStartRunnable(this, callbacks));

	        int N2 = orderedItems.size();
	        // Items are posted in chunks of six. For example, 14 items give chunks starting at 0,
	        // 6 and 12, with sizes 6, 6 and 2.
	        for (int j = 0; j < N2; j += 6) {
	            final int chunkSize = (j+6 <= N2) ? 6 : (N2-j);

	            model.mAllAppsList.post(new BindItemBatchRunnable(this, callbacks,
	                        orderedItems, j, chunkSize));
	        }
	        // Take a copy of the folders for binding
	        HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>(LauncherModel.sFolders);
	        // Binding works from the copy, so later changes to sFolders do not change what this
	        // runnable binds.
	        model.mAllAppsList.post(new BindFoldersRunnable(this, callbacks, folders));

	        model.mAllAppsList.post(new BindStateRunnable(this));

	        // Widgets on the current screen first
	        N= LauncherModel.sAppWidgets.size();
	        // Two passes over the same list split widgets by screen: current-screen widgets get
	        // BindHotseatWidgetRunnable, and all others get BindDesktopWidgetRunnable.
	        for (int i = 0; i < N; i++) {
	            final LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) LauncherModel.sAppWidgets.get(i);
	            if (widget.screen == currentScreen) {
	                model.mAllAppsList.post(new BindHotseatWidgetRunnable(this, callbacks, widget));
	            }
	        }
	        for (int i = 0; i < N; i++) {
	            final LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) LauncherModel.sAppWidgets.get(i);
	            if (widget.screen != currentScreen) {
	                model.mAllAppsList.post(new BindDesktopWidgetRunnable(this, callbacks, widget));
	            }
	        }
	        // Posted last, so they come after every item, folder and widget runnable queued above.
	        model.mAllAppsList.post(new BindCallbackRunnable(this, callbacks));
	        model.mAllAppsList.post(new BindTimingRunnable(this, t));
	  }
	     
	 /**
	  * Unlike the workspace step, this loads even when mAllAppsLoaded is already set. The flag is
	  * set only if no stop arrived, checked under the same monitor stop() uses.
	  */
	 private void loadAllAppsStep(){
		 Logger.debug("Launcher.Model", (new StringBuilder()).append("loadAndBindAllApps mAllAppsLoaded=").append(model.mAllAppsLoaded).toString());
		 loadAllAppsByBatch();
		 synchronized(this) {
			 if (!stopped) {
	                model.mAllAppsLoaded = true;
             }
		 }
		 
	 }
	 
	 /**
	  * Loads all launcher activities and posts them for binding. It returns early without posting
	  * if no launcher is attached or the query gives null or no apps. Main-menu folders load
	  * first, so their rows are in sMainMenuFolders before loadAppInfoBatch files apps into them
	  * by id. Because loadAppInfoBatch handles the whole list and returns its size, the loop body
	  * runs once unless stopped first.
	  */
	 private void loadAllAppsByBatch(){
		 final long t = SystemClock.uptimeMillis();

		 	LauncherCallbacks callbacks = (LauncherCallbacks)model.mCallbacks.get();
	        if (callbacks == null) {
	            // This launcher has exited and nobody bothered to tell us.  Just bail.
	            Logger.warn("Launcher.Model", "LoaderTask running with no launcher (loadAllAppsByBatch)");
	            return;
	        }

	        // Reset before this load caches any item.
	        model.mIconCache.reset();
	        model.mApplication.getLauncherProvider().prepareAllAppsLoad();
	        loadMainMenuFolders();

	        // Query for the set of apps
	        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	        final PackageManager packageManager = context.getPackageManager();
	        int batchSize = -1;
	        // N starts at the maximum so the loop is entered; the first pass replaces it with the
	        // real app count.
	        int N = Integer.MAX_VALUE;
	        List<ResolveInfo> apps = null;
	        int i = 0;

	        while (i < N && !stopped) {
	            if (i == 0) {
	                final long qiaTime2 = SystemClock.uptimeMillis();
	                apps = packageManager.queryIntentActivities(mainIntent, 0);
	                Logger.debug("Launcher.Model", "queryIntentActivities took "
	                        + (SystemClock.uptimeMillis()-qiaTime2) + "ms");
	                if (apps == null) {
	                    return;
	                }
	                N = apps.size();
	                Logger.debug("Launcher.Model", "queryIntentActivities got "
	                        + N + " apps");
	                if (N == 0) {
	                    // There are no apps?!?
	                    return;
	                }
	                // An mBatchSize of 0 means a single batch covering all apps.
	                if (model.mBatchSize == 0) {
	                    batchSize = N;
	                } else {
	                    batchSize = model.mBatchSize;
	                }

	                final long sortTime = SystemClock.uptimeMillis();
	                // Sorted with the same labelCache that each ShortcutInfo receives in
	                // loadAppInfoBatch.
	                Collections.sort(apps,new AppLabelComparator(packageManager, labelCache));
	                Logger.debug("Launcher.Model", "sort took "
	                        + (SystemClock.uptimeMillis()-sortTime) + "ms");
	            }

	            final long t2 = SystemClock.uptimeMillis();

	            // Process a batch of apps using the package manager
	            int batchStart = i;
	            i = loadAppInfoBatch(context, apps);
	            // True when the batch size covers every app. For example, mBatchSize 0 gives
	            // batchSize N and so true; mBatchSize 20 with 50 apps gives false.
	            boolean firstBatch = i <= batchSize;
	            // Null if the task was stopped or the launcher changed since the load began; the
	            // runnable is posted with that null.
	            LauncherCallbacks batchCallbacks = currentCallbacks(callbacks);

	            // Hands the current pendingItems list to the bind runnable and gives the icon
	            // cache a new empty list, so items cached later are not added to the list being
	            // bound.
	            ArrayList<ShortcutInfo> pendingItems = model.mIconCache.pendingItems;
	            model.mIconCache.pendingItems = new ArrayList<>();
	            model.mAllAppsList.post(new BindAllAppsBatchRunnable(this, batchCallbacks, firstBatch, pendingItems));

	            // Report back on how long it took to load this batch.
	            Logger.debug("Launcher.Model", "batch of " + (i-batchStart) + " icons processed in "
	                    + (SystemClock.uptimeMillis()-t2) + "ms");

	            // Sleeps only while apps remain after the processed batch.
	            if (model.mBatchLoadDelay > 0 && i < N) {
	                // Pause a bit before processing the next batch, so that the
	                // loader thread doesn't hog the monitor and starve the main thread.
	                try {
	                    Logger.debug("Launcher.Model", "sleeping for "
	                            + model.mBatchLoadDelay + "ms");
	                    Thread.sleep(model.mBatchLoadDelay);
	                } catch (InterruptedException e) {}
	            }

	        }

	        Logger.debug("Launcher.Model", "cached all "
	                + N + " apps in "
	                + (SystemClock.uptimeMillis()-t) + "ms"
	                + (model.mBatchLoadDelay > 0 ? " (including delay)" : ""));
	 }
	 
	 /**
	  * Rebuilds sMainMenuFolders from the rows queryItemsByType returns. Each row becomes a folder
	  * with its container forced to -200, and a ShortcutInfo wrapping that folder is cached in the
	  * icon cache. A failure on one row is logged and that row is skipped; the cursor is closed in
	  * every case.
	  */
	 private void loadMainMenuFolders(){
		  LauncherModel.sMainMenuFolders.clear();
	         Cursor c= LauncherModel.queryItemsByType(this.context, 2, 6);
	         try{
		         int idIndex = c.getColumnIndexOrThrow("_id");
		         int containerIndex = c.getColumnIndexOrThrow("container");
		         int screenIndex = c.getColumnIndexOrThrow("screen");
		         int cellXIndex = c.getColumnIndexOrThrow("cellX");
		         int cellYIndex = c.getColumnIndexOrThrow("cellY");

		         int titleIndex = c.getColumnIndexOrThrow("title");
		         int firstInstallTimeIndex = c.getColumnIndexOrThrow("firstInstallTime");

		         int hiddenIndex = c.getColumnIndexOrThrow("isHide");
		         int fixedIndex = c.getColumnIndexOrThrow("isfixed");
		         int presetFolderIndex = c.getColumnIndexOrThrow("isPresetFolder");
		         int smartcontainerIndex = c.getColumnIndexOrThrow("smartcontainer");
		         int smartscreenIndex = c.getColumnIndexOrThrow("smartscreen");
		         int smartcellXIndex = c.getColumnIndexOrThrow("smartcellX");
		         int smartcellYIndex = c.getColumnIndexOrThrow("smartcellY");
		         int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
		         int componentIndex = c.getColumnIndexOrThrow("componentname");

		         while(c.moveToNext()){
		        	  try {
		        		  long folderId = c.getLong(idIndex);
		                  FolderInfo folderInfo = LauncherModel.getOrCreateFolder(LauncherModel.sMainMenuFolders, folderId);
		                   folderInfo.title = c.getString(titleIndex);
		                   folderInfo.id = folderId;
		                     int container = c.getInt(containerIndex);
		                     folderInfo.container = -200;// main menu container
		                   folderInfo.screen = c.getInt(screenIndex);
		                   folderInfo.setCellX(c.getInt(cellXIndex));
		                   folderInfo.setCellY(c.getInt(cellYIndex));
		                   folderInfo.firstInstallTime = c.getLong(firstInstallTimeIndex);
		                folderInfo.itemType = c.getInt(itemTypeIndex);
		                      Logger.error("Launcher.Model", "qrs loadMainMenuFolders__folderInf="+folderInfo);

		                   ShortcutInfo shortcutInfo = new ShortcutInfo(folderInfo);
		                   // A smart folder's component names its category; the row is saved under it.
		                   String component = c.getString(componentIndex);
		                   // A null component column leaves componentName null instead of passing
		                   // null to unflattenFromString.
		                   shortcutInfo.componentName = component != null ? ComponentName.unflattenFromString(component) : null;
		                   shortcutInfo.isHidden = Boolean.valueOf(c.getString(hiddenIndex));
		                   shortcutInfo.isFixed = c.getInt(fixedIndex);
		                   // Fixed folders are disabled the same way as fixed apps.
		                   if(shortcutInfo.isFixed==1){
			            		shortcutInfo.setEnabled(false);//system app
		                   }
		                   shortcutInfo.isPresetFolder = c.getInt(presetFolderIndex);
		                   shortcutInfo.smartContainer = c.getInt(smartcontainerIndex);
		                   shortcutInfo.smartScreen = c.getInt(smartscreenIndex);
		                   shortcutInfo.smartCellX = c.getInt(smartcellXIndex);
		                   shortcutInfo.smartCellY = c.getInt(smartcellYIndex);
		                    Logger.info("Launcher.Model", "qrs loadMainMenuFolders screen="+folderInfo.screen+"__x="+folderInfo.getCellX()+"__y="+folderInfo.getCellY());
		                   model.mIconCache.cacheItem(shortcutInfo);
		        	  } catch(Exception exception) {
		                   Logger.debug("Launcher.Model", "Desktop items loading interrupted:", exception);
		              }
		         }
	         }
		     finally {
		          c.close();
		     }
	 }

	 LauncherCallbacks currentCallbacks(LauncherCallbacks oldCallbacks) {
		 // Returns the callbacks only while loading is not stopped and they are still the given ones.
	        synchronized (model.mLock) {
	            LauncherCallbacks current;
	            if (stopped) {
	                current = null;
	            } else if (model.mCallbacks == null) {
	                current = null;
	            } else {
	                current = (LauncherCallbacks) model.mCallbacks.get();
	                // A launcher replaced since the load began gives a different object here, so
	                // the result is null rather than the new callbacks.
	                if (current != oldCallbacks) {
	                    current = null;
	                } else if (current == null) {
	                    Logger.warn("Launcher.Model", "no mCallbacks");
	                    current = null;
	                }
	            }
	            return current;
	        }
	 }
	    
	    boolean getIsLaunching() {
	        return this.isLaunching;
	    }

	    boolean getWorkspaceLoadStarted() {
	        return workspaceLoadStarted;
	    }
	 
	 void setStepFinished() {
		 stepFinished = true;
	 }

	 /**
	  * Sets the flag and calls notify while holding this object's monitor; loops see the flag at
	  * their next check, and one thread waiting on this object is woken.
	  */
	 public void stop() {
            synchronized (this) {
            	stopped = true;
                this.notify();
            }
        }

	 public void dumpState() {
         Logger.debug("Launcher.Model", "mLoaderTask.mContext=" + context);
         Logger.debug("Launcher.Model", "mLoaderTask.mWaitThread=" + waitThread);
         Logger.debug("Launcher.Model", "mLoaderTask.mIsLaunching=" + isLaunching);
         Logger.debug("Launcher.Model", "mLoaderTask.mStopped=" + stopped);
         Logger.debug("Launcher.Model", "mLoaderTask.mLoadAndBindStepFinished=" + stepFinished);
         Logger.debug("Launcher.Model", "mItems size=" + LauncherModel.sWorkspaceItems.size());
     }
	 
	 @Override
	 public void run() {
		 // The workspace goes first unless a launcher is attached and showing all apps; with the
		 // all-apps view open, the apps list loads first.
		 boolean loadWorkspaceFirst = false;
         LauncherCallbacks cb = (LauncherCallbacks) model.mCallbacks.get();
         if (cb == null) {
        	 loadWorkspaceFirst = true;
         } else {
        	 loadWorkspaceFirst = !cb.isAllAppsVisible();
         }
		 
         // Sets priority for the calling thread only; isLaunching gives the first step default
         // priority instead of background.
         synchronized (model.mLock) {
             Logger.debug("Launcher.Model", "Setting thread priority to " + (isLaunching ? "DEFAULT" : "BACKGROUND"));
             android.os.Process.setThreadPriority(isLaunching
                     ? android.os.Process.THREAD_PRIORITY_DEFAULT : android.os.Process.THREAD_PRIORITY_BACKGROUND);
         }
	        if(loadWorkspaceFirst) {
	            Logger.debug("Launcher.Model", "step 1: loading workspace");
	            loadWorkspaceStep();
	        } else {
	            Logger.debug("Launcher.Model", "step 1: special: loading all apps");
	            loadAllAppsStep();
	        }

	        // The second step is skipped after a stop, and thread priority then stays as it was
	        // set for the first step.
	        if (!stopped) {
	        	if(loadWorkspaceFirst) {
	                  Logger.debug("Launcher.Model", "step 2: loading all apps");
	                  loadAllAppsStep();
	              } else {
	                  Logger.debug("Launcher.Model", "step 2: special: loading workspace");
	                  loadWorkspaceStep();
	              }
	            synchronized (model.mLock) {
	                // Both steps are done, so default priority is restored.
	                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
	            }
	        }

	        // Update the saved icons if necessary
	        Logger.debug("Launcher.Model", "Comparing loaded icons to database icons");
	        // Runs even after a stop, over whatever icon blobs the workspace load recorded, and
	        // the map is cleared afterwards.
	        for (Object key : LauncherModel.sDbIconCache.keySet()) {
	            model.saveIconIfChanged(context, (ShortcutItem) key, (byte[]) LauncherModel.sDbIconCache.get(key));
	        }
	        LauncherModel.sDbIconCache.clear();

	        // Drop the context reference
	        context = null;

	        // Compared under model.mLock, so a newer task already stored in mLoaderTask is never
	        // cleared by this one. The context was just dropped, so this task cannot run its load
	        // steps again.
	        synchronized (model.mLock) {
	            // If we are still the last one to be scheduled, remove ourselves.
	            if (model.mLoaderTask == this) {
	            	model.mLoaderTask = null;
	            }
	        }
    }
}
