/*
 * Builds the list of activities that can set a wallpaper, as ResolveInfo entries, and binds them
 * into launcher icons. loadItems chooses the query by wallpaperType, then drops entries by package
 * or class name depending on which fixed picker components resolve, and sorts by label. getView
 * reuses or inflates a PagedViewIcon per entry and tags it with a ShortcutInfo naming that
 * activity's component.
 */
package com.torredex.launcher.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.launcher2.LauncherApplication;
import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.ShortcutInfo;
import com.common.Logger;
import com.common.WidgetLabelComparator;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WallpaperAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	  private int wallpaperType;
	  private List items = new ArrayList();
	  protected final PackageManager packageManager;
	  private Context context;
	  
	public WallpaperAdapter(Context context, int wallpaperType) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.packageManager = context.getPackageManager();
		loadItems(wallpaperType);
	}

	
	/**
	 * Resolves one fixed picker component by explicit name; null when it is not installed.
	 * loadItems uses its presence to decide which removals to make.
	 */
	private ResolveInfo resolveZteWallpaper() {
		final Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		String wallpaperActivity = "com.zte.launcher" + ".wallpaper.DeskTopPickWallpaer";
		intent.setComponent(new ComponentName("com.zte.launcher", wallpaperActivity));
		return packageManager.resolveActivity(intent, 0);
	}
	
	public void loadItems(int wallpaperType){
		this.wallpaperType = wallpaperType;
		items.clear();
		final Intent packageIntent;
		Intent selfGalleryIntent = null;
		// Types 0 and 2 query the standard set-wallpaper action plus the self-gallery action; any
		// other type queries only the lock-screen self-gallery action.
		if(wallpaperType == 0 || wallpaperType == 2){
			packageIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
			selfGalleryIntent = new Intent("android.intent.action.SET_WALLPAPER_FROM_SELF_GALLERY");
		}else{
			packageIntent = new Intent("android.intent.action.SET_LOCKSCREEN_WALLPAPER_FROM_SELF_GALLERY");
		}
		// items now refers to the list returned by the query; later additions and removals edit
		// that list.
		items =   packageManager.queryIntentActivities(packageIntent, 0);
		if(wallpaperType == 0 ||wallpaperType == 2){
			items.addAll(packageManager.queryIntentActivities(selfGalleryIntent, 0));
		}
		
		ResolveInfo zteResolveInfo = resolveZteWallpaper();
		boolean hasZtePicker = zteResolveInfo != null;
		// For type 2 with the fixed picker present, the entry with the picker's class name is
		// removed and activities for the combined action are appended.
		if(hasZtePicker && wallpaperType == 2){
			
			removeByClassName(zteResolveInfo);
			Intent bothIntent = new Intent("android.intent.action.ZTE_BOTH_SET_WALLPAPER");
            List<ResolveInfo> bothList = packageManager.queryIntentActivities(bothIntent,0);
            for(ResolveInfo info :bothList){
                    items.add(info);
            }
        
		}
		// packageIntent is narrowed to one package, and the activity it resolves to marks which
		// package loses an entry.
		if(hasZtePicker){
			packageIntent.setPackage("com.android.gallery3d");
			zteResolveInfo = packageManager.resolveActivity(packageIntent, 0);
			if(zteResolveInfo != null){
				removeByPackage(zteResolveInfo); 
			}
		}
		
		// Type 2 also drops one entry from each of two live-wallpaper packages, when they resolve.
		if (wallpaperType == 2) {
            Intent livepaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
            livepaperIntent.setPackage("com.android.wallpaper.livepicker");
            ResolveInfo mLive = packageManager.resolveActivity(livepaperIntent, 0);
            if(mLive != null){
                    removeByPackage(mLive); 
            }
            
            Intent livepaperIntent1 = new Intent(Intent.ACTION_SET_WALLPAPER);
            livepaperIntent1.setPackage("com.mediatek.vlw");
            mLive = packageManager.resolveActivity(livepaperIntent1, 0);
            if(mLive != null){
                    removeByPackage(mLive); 
            }
		}
		
		// Sorting runs last, so entries appended for type 2 are ordered with the rest.
		Collections.sort(items, new WidgetLabelComparator(packageManager));
		Logger.info("WallpaperAdaptor", "makeItems___"+items.size());
	}
	
	/**
	 * Removes only the first entry whose package matches. The break right after remove stops the
	 * loop before the iterator advances over the changed list. Observers are notified of the
	 * change.
	 */
	public void removeByPackage(ResolveInfo wallpaper){
		synchronized (items) {
			Iterator itor = items.iterator();
			while(itor.hasNext()){
				ResolveInfo temp = (ResolveInfo) itor.next();
				if(temp.activityInfo.packageName.equals(wallpaper.activityInfo.packageName)){
					Logger.info("WallpaperAdaptor", "remove____item="+temp.toString());
					items.remove(temp);
					this.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	 /**
	  * Matches on activityInfo.name alone, so the package is not compared. Only the first match is
	  * removed.
	  */
	 public void removeByClassName(ResolveInfo wallpaper){
         synchronized (items) {
                 Iterator itor = items.iterator();
                 while(itor.hasNext()){
                         ResolveInfo temp = (ResolveInfo) itor.next();
                         if(temp.activityInfo.name.equals(wallpaper.activityInfo.name)){
                                 Logger.info("WallpaperAdaptor", "remove____item="+temp.toString());
                                 items.remove(temp);
                                 this.notifyDataSetChanged();
                                 break;
                         }
                 }
         }
 }

	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is the position, so ids change whenever entries are removed or re-sorted.
		return index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is cast straight to PagedViewIcon, so only views from this adapter's
		// layout can be passed back in.
		PagedViewIcon icon = (PagedViewIcon) view;
		if (icon == null) {
			icon = (PagedViewIcon) inflater.inflate(R.layout.wallpaper_icon, parent, false);
		}
		ResolveInfo info = (ResolveInfo) items.get(position);
		icon.applyFromResolveInfo(packageManager, info, ((LauncherApplication) context.getApplicationContext()).getIconCache());
		ShortcutInfo item = new ShortcutInfo();
		item.itemType=1;
		item.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		// The tag carries the component built from the entry's package and activity name.
		icon.setTag(item);
		return icon;
	}

}
