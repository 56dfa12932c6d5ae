/*
 * An activity that lists the activities able to set the home wallpaper and launches the one
 * tapped. onCreate fills items through loadWallpapers, which queries the set-wallpaper and
 * self-gallery actions, drops one gallery-package entry when the fixed picker component resolves,
 * sorts by label and wraps each entry in a WallpaperItem. ItemListAdapter draws the rows through
 * createView. The activity finishes after a tap and whenever it pauses. On destroy, it detaches
 * the callbacks of bitmap icons and empties items.
 */
package com.torredex.launcher.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ItemListAdapter;
import com.common.ItemViewFactory;
import com.common.ListItem;
import com.common.WidgetLabelComparator;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WallpaperDialog extends Activity implements ItemViewFactory {
	private List items = new ArrayList();
	private  ItemListAdapter adapter;
	private  ListView listView;
	private List resolveList;
	
	private ResolveInfo resolveZteWallpaper() {
		final Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		String wallpaperActivity = "com.zte.launcher" + ".wallpaper.DeskTopPickWallpaer";
		intent.setComponent(new ComponentName("com.zte.launcher", wallpaperActivity));
		return getPackageManager().resolveActivity(intent, 0);
	}
	
	@Override
	public View createView(ListItem item, int position, View view, ViewGroup root) {
		if(view == null){
			view = getLayoutInflater().inflate(R.layout.bg_wallpaper_list_item, root,false);
			ViewHolder holder = new ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.paper_img);
			holder.title = (TextView) view.findViewById(R.id.paper_text);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		WallpaperItem wallpaperItem = (WallpaperItem) item;
		holder.title.setText(wallpaperItem.getLabel());
		holder.icon.setImageDrawable(wallpaperItem.getIcon());
		
		return view;
	}
	
	/**
	 * Appends to items without clearing it; onCreate calls it once, before the adapter is built.
	 */
	public void loadWallpapers(){
		final Intent packageIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		final Intent intent = new Intent("android.intent.action.SET_WALLPAPER_FROM_SELF_GALLERY");
		resolveList = getPackageManager().queryIntentActivities(packageIntent, 0);
		resolveList.addAll(getPackageManager().queryIntentActivities(intent, 0));
		ResolveInfo zteResolveInfo = resolveZteWallpaper();
		boolean hasZtePicker = zteResolveInfo != null;
		// The gallery-package entry is dropped only when the fixed picker component resolves.
		if(hasZtePicker){
			packageIntent.setPackage("com.android.gallery3d");
			zteResolveInfo = getPackageManager().resolveActivity(packageIntent, 0);
			if(zteResolveInfo != null){
				removeSamePackage(zteResolveInfo, resolveList); 
			}
		}
		Collections.sort(resolveList, new WidgetLabelComparator(getPackageManager()));
		for(int i = 0;i < resolveList.size(); i++){
			ResolveInfo item = (ResolveInfo)resolveList.get(i);
			items.add(new WallpaperItem(item.activityInfo.loadIcon(getPackageManager()),item.activityInfo.loadLabel(getPackageManager()),item.activityInfo.packageName,new ComponentName(item.activityInfo.packageName,item.activityInfo.name)));
		}
		// Only the WallpaperItems are kept; the resolved list is cleared and released.
		resolveList.clear();
		resolveList=null;
	}
	
	/**
	 * Removes only the first entry from the same package, and breaks right after the removal so
	 * the iterator is not advanced again.
	 */
	public void removeSamePackage(ResolveInfo item, List resolveList){
		Iterator itor = resolveList.iterator();
		while(itor.hasNext()){
			ResolveInfo info = (ResolveInfo)itor.next();
			if(info.activityInfo.packageName.equals(item.activityInfo.packageName)){
				resolveList.remove(info);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_wallpaper_list);
		loadWallpapers();
		listView = (ListView)findViewById(R.id.listview);
		adapter = new ItemListAdapter(this, items);
		adapter.setViewFactory(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WallpaperItemClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing each bitmap icon's callback unlinks the drawable from the views it was drawn
		// into before items is emptied.
		Iterator itor = items.iterator();
		BitmapDrawable drawable;
		while(itor.hasNext()){
			WallpaperItem item = (WallpaperItem)itor.next();
			if(item.getIcon() instanceof BitmapDrawable){
				drawable = (BitmapDrawable)item.getIcon();
				if(drawable != null){
					drawable.setCallback(null);
				}
			}
		}
		items.clear();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps the list from staying in the back stack once another activity
		// covers it.
		this.finish();
	}

}
