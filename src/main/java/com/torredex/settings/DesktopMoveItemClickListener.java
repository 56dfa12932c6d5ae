/*
 * Runs the copy when a launcher is tapped in DesktopMoveActivity's grid. It loads that launcher's
 * favorites, renumbers desktop screens, points folder children at the new folder ids and collects
 * ContentValues into the activity's valuesToSave. It then replaces this launcher's favorites
 * outside container -101 and ends the process; if nothing was collected, it shows a tip dialog
 * instead.
 */
package com.torredex.settings;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.android.launcher2.LauncherApplication;
import com.android.launcher2.LauncherProvider;
import com.common.CommonUtils;
import com.common.LauncherPreferences;
import com.tiuerang.qaxzscp.R;

import java.util.Iterator;
import java.util.List;

class DesktopMoveItemClickListener implements AdapterView.OnItemClickListener{

	final DesktopMoveActivity activity;
	
	DesktopMoveItemClickListener(DesktopMoveActivity desktopMoveActivity){
		activity=desktopMoveActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter=parent.getAdapter();
		AppInfoItem appItem=(AppInfoItem) adapter.getItem(position);
		String packageName=appItem.getPackageName();
		List itemList=null;
		int desktopScreens=0;
		// The same URI choice as loadHomeApps, which listed this package.
		if(packageName.equals("com.android.launcher2") || packageName.contains("com.android.launcher")){
			itemList=activity.loadFavorites(DesktopMoveActivity.launcher2FavoritesUri);
		}
		else if(packageName.contains("com.zte.milauncher")){
			itemList=activity.loadFavorites(DesktopMoveActivity.zteFavoritesUri);
		}else{
			itemList=activity.loadFavorites(Uri.parse("content://"+packageName+".settings/favorites?notify=true"));
		}
		//修改向数据库插入的数据
		if(CommonUtils.isCollectionNotEmpty(itemList)){
		    // Top-level rows (container below 0) get consecutive screen numbers in sorted order;
		    // for example, source screens 0, 0, 2, 5 become 0, 0, 1, 2, and desktopScreens ends at
		    // 3.
		    int tempScreen=-10000;
		    int screenID = 0;
		    
		    for (Iterator iterator = itemList.iterator(); iterator.hasNext();) {
				ItemInfo info = (ItemInfo ) iterator.next();
				if(info.getContainer()<0){
					if(tempScreen !=info.getScreen()){
						tempScreen=info.getScreen();
						screenID++;
					}
					info.setScreen(screenID-1);
				}else{
					// Rows inside a skipped dock folder have no new folder id and stay out.
					if(!activity.idRemap.containsKey(info.getContainer()))continue;
					// loadFavorites fills idRemap completely before this loop, so a child is
					// remapped even when its folder row comes later.
					info.setContainer((Integer )activity.idRemap.get(info.getContainer()));
				}
		        activity.valuesToSave.add(info.toContentValues());
		        if(info.getContainer()>=0)continue;
		        desktopScreens=screenID;
			}
		    
		}
		if(CommonUtils.isCollectionNotEmpty(activity.valuesToSave)){ 
			LauncherProvider launcherProvider  = ((LauncherApplication) activity.getApplication()).getLauncherProvider();
				// Every existing row outside container -101 is deleted before the insert, so the
				// copied layout replaces the current one instead of merging with it.
				launcherProvider.delete(LauncherProvider.FAVORITES_URI, "container != -101", null);
				launcherProvider.bulkInsert(LauncherProvider.FAVORITES_URI, (ContentValues[]) activity.valuesToSave.toArray(new ContentValues[] {}));
				LauncherPreferences.setDesktopScreens(activity.getApplicationContext(), desktopScreens);
				// The process ends right after the writes, so any in-memory state built from the
				// old rows is dropped.
				android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			activity.showAlertDialog(activity.getString(R.string.tip), activity.getString(R.string.select_desktop_apps_null_tip));
		}
	}
	
}
