/*
 * Copies the home-screen layout of another installed launcher into this launcher's favorites.
 * onCreate lists the other home apps whose favorites provider answers a query. When one is tapped,
 * DesktopMoveItemClickListener calls loadFavorites, which reads that provider's rows into sorted
 * ItemInfo objects with new ids, fills idRemap and resets valuesToSave for the listener to fill
 * and write. The activity is also the grid's view factory and hosts the alert shown when nothing
 * can be moved.
 */
package com.torredex.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.android.launcher2.LauncherProvider;
import com.torredex.theme.drawable.DialogStyler;
import com.common.ItemListAdapter;
import com.common.ItemViewFactory;
import com.common.ListItem;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesktopMoveActivity extends Activity implements ItemViewFactory{

	static final Uri launcher2FavoritesUri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true"); 
	static final Uri zteFavoritesUri = Uri.parse("content://com.zte.milauncher.settings/favorites?notify=true");
	private ItemListAdapter itemAdapter;
	private GridView gridView;
	 
	/**
	 * The click listener fills this with one ContentValues per item; loadFavorites replaces it
	 * with a new list whenever it gets a cursor.
	 */
	List valuesToSave=null;
	/**
	 * Maps a folder's _id in the source launcher to the id generated for it here, so that the
	 * children's container values can be rewritten.
	 */
	Map idRemap=new HashMap();
	private boolean containsString(String[] strings,String s){
		boolean contains=false;
		for (String string : strings) {
			if(string.equals(s)){
				contains=true;
				break;
			} 
		}
		
		return contains;
	}
	/**
	 * Returns null instead of throwing when there is no resolver or the query fails, for example
	 * when the provider is missing or a permission is refused; callers must close any non-null
	 * cursor.
	 */
	private Cursor queryFavorites(Uri uri){
		Cursor cursor = null;
		
		 
		ContentResolver mContentResolver=this.getContentResolver();
		if(mContentResolver == null){
			Log.e("DesktopMoveActivity","ContentResolver is null,not find database!");
			cursor= null;
		}
		else{
		try{
			cursor=mContentResolver.query(uri, null, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
			cursor=null;
		}
		} 
		
		return cursor;
	}
	private void loadHomeApps(){
		gridView=(GridView) findViewById(R.id.desktop_gridview);
		itemAdapter=new ItemListAdapter(this);
		itemAdapter.setViewFactory(this);
		
		gridView.setAdapter(itemAdapter);
		gridView.setOnItemClickListener(new DesktopMoveItemClickListener(this));
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		
		List<ResolveInfo> homeInfos= getPackageManager().queryIntentActivities(intent, 0);
		   
		List<ListItem> homeApps=new ArrayList<ListItem>();
		AppInfoItem temp;
		// Launchers are listed only when more than one home activity resolves; otherwise the list
		// stays empty and the tip below is shown.
		if(homeInfos.size()>1){
			for (ResolveInfo appInfo : homeInfos) {
				String packageName=appInfo.activityInfo.applicationInfo.packageName;
				// This launcher itself is never offered as a source.
				if(packageName.equals(this.getPackageName())){
					continue;
				}
				Cursor mCursor = null;
				// This query only checks that the provider answers; the cursor is closed at once,
				// and the rows are read later in loadFavorites.
				if(packageName.equals("com.android.launcher2") || packageName.contains("com.android.launcher")){
					mCursor=queryFavorites(launcher2FavoritesUri);	
				}
				else if(packageName.equals("com.zte.milauncher") || packageName.contains("com.zte.milauncher") ){
					mCursor=queryFavorites(zteFavoritesUri);	
				}else{
					mCursor=queryFavorites(Uri.parse("content://"+packageName+".settings/favorites?notify=true"));
				}
				// Packages whose query returns null are left out of the grid.
				if(mCursor != null){
				temp=new AppInfoItem(appInfo.activityInfo.applicationInfo.loadIcon(getPackageManager()),appInfo.activityInfo.applicationInfo.loadLabel(getPackageManager()),appInfo.activityInfo.applicationInfo.packageName);
				homeApps.add(temp);
				if(mCursor != null){
					mCursor.close();
				}
			 }
			}
		}
		 if(com.common.CommonUtils.isCollectionNotEmpty(homeApps)){
			 itemAdapter.setItems(homeApps);
		 }
		 else{
			 TextView tv=(TextView) findViewById(R.id.oprationTip);
			 tv.setText(R.string.select_desktop_null_tip);
		 }
	}
	
	@Override
	public View createView(ListItem itemInfo, int position, View convertView,
			ViewGroup parent) { 
		AppInfoItem appInfo= (AppInfoItem) itemInfo;
		GridItemHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = getLayoutInflater();
			convertView = inflater.inflate(R.layout.desktop_move_grid_item, parent, false);
			holder = new GridItemHolder(this);
			// Each new cell is inflated once and then reused through the holder stored as its tag,
			// so findViewById runs only for new cells.
			assert convertView != null;
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.label = (TextView) convertView.findViewById(R.id.app_name);

			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		holder.label.setText(appInfo.getLabel());
		holder.icon.setImageDrawable(appInfo.getIcon());
		return convertView;
	}
	  
	/**
	 * Reads every row at contentUri into ItemInfo objects sorted by screen and then by source _id.
	 * The required columns are looked up with getColumnIndexOrThrow, so a provider that lacks one
	 * makes this throw IllegalArgumentException. When no cursor is returned, it gives an empty
	 * list and leaves valuesToSave unchanged.
	 */
	List loadFavorites(Uri contentUri) {
		Cursor mCursor=queryFavorites(contentUri);
		List mList=new ArrayList();
		int skippedCount = 0;
		LauncherProvider launcherProvider =null;
		if (mCursor != null) {

			LauncherApplication application = (LauncherApplication) getApplication();
			launcherProvider = application.getLauncherProvider();
			String[] columnNames=mCursor.getColumnNames();
			valuesToSave = new ArrayList();
			Log.e("DesktopMoveActivity","CreateDataSet");
			//对每条数据创建ItemInfo对象，并且添加到list中
			final int itemTypeIndex = mCursor.getColumnIndexOrThrow("itemType");
			final int containerIndex = mCursor.getColumnIndexOrThrow("container");
			final int screenIndex = mCursor.getColumnIndexOrThrow("screen");

			final int cellXIndex = mCursor.getColumnIndexOrThrow("cellX");
			final int cellYIndex = mCursor.getColumnIndexOrThrow("cellY");
			final int spanXIndex = mCursor.getColumnIndexOrThrow("spanX");
			final int spanYIndex = mCursor.getColumnIndexOrThrow("spanY");
			final int titleIndex = mCursor.getColumnIndexOrThrow("title");
			final int intentIndex = mCursor.getColumnIndexOrThrow("intent");
			final int idIndex = mCursor.getColumnIndexOrThrow("_id");
			final int iconPackageIndex = mCursor.getColumnIndexOrThrow("iconPackage");
			final int iconResourceIndex = mCursor.getColumnIndexOrThrow("iconResource");
			final int iconIndex = mCursor.getColumnIndexOrThrow("icon");
			final int iconTypeIndex = mCursor.getColumnIndexOrThrow("iconType");
			final int appWidgetIdIndex = mCursor.getColumnIndexOrThrow("appWidgetId");
			final int uriIndex = mCursor.getColumnIndexOrThrow("uri");
			if(containsString(columnNames, "comPkgName")){
				mCursor.getColumnIndexOrThrow("comPkgName");
			}

			if(containsString(columnNames, "comClsName")){
				mCursor.getColumnIndexOrThrow("comClsName");
			}
			ItemInfo info = null;

			String title;
			// Counts cursor rows from 0; the count goes to the ItemInfo constructor but is
			// replaced by the row's _id at setPosition.
			int position = -1;


			int container, itemType;
			while (mCursor.moveToNext()) {
				position++;
				container = mCursor.getInt(containerIndex); 
				itemType = mCursor.getInt(itemTypeIndex);
				 // Rows in container -101 and rows of itemType 4 are never copied, whatever their
				 // other values.
				 if((container == -101)||(itemType == 4)){
					 continue;
				 } 
					Log.d("DesktopMoveActivity"," itemType="+itemType);
					// Only item types 0, -1, 1 and 2 are kept; any other type is counted in
					// skippedCount and logged.
					if ((itemType == 0)
					|| (itemType == -1)
					|| (itemType == 4)
					||(itemType == 2)
					||(itemType == 1)
					) 	{ 
						
					
					info = new ItemInfo(position);
					title = mCursor.getString(titleIndex);
					info.setTitle(title);
					info.setScreen(mCursor.getInt(screenIndex));
					info.setContainer(container);
					info.setItemType(itemType);
					 
					
					info.setCellX(mCursor.getInt(cellXIndex));
					info.setCellY(mCursor.getInt(cellYIndex));
					info.setSpanX(mCursor.getInt(spanXIndex));
					info.setSpanY(mCursor.getInt(spanYIndex));
					info.setIntent(mCursor.getString(intentIndex));
					info.setAppWidgetId(mCursor.getInt(appWidgetIdIndex));
					info.setIconType(mCursor.getInt(iconTypeIndex));
					// The source _id is stored in position, because the comparator sorts on it and
					// idRemap uses it as the folder key.
					info.setPosition(mCursor.getInt(idIndex));
					// Each copied row takes a new id from this app's LauncherProvider, and
					// toContentValues writes that id as _id.
					info.setId((int) launcherProvider.generateNewId());
					
					// folders: remember old id -> new id to remap their children's container
					if(itemType==2){
						idRemap.put(info.getPosition(), info.getId());
					}
					
					// The icon column is read as raw bytes and kept as is.
					info.setIcon(mCursor.getBlob(iconIndex));
					info.setIconPackage(mCursor.getString(iconPackageIndex));

					info.setUri(mCursor.getString(uriIndex));
					info.setIconResource(mCursor.getString(iconResourceIndex));
					
					Log.e("DesktopMoveLog", info.toString());
					mList.add(info);
				} else {
					skippedCount++;
					Log.e("DesktopMoveActivity","CreateDateSet:itemType is other! itemType="+itemType);
				}
				
				 
			}
			mCursor.close();
		}
		//保存信息顺序排列
		Collections.sort(mList,new ItemOrderComparator());
		return mList;
	}
	/**
	 * The dialog is modal until confirm is pressed, because outside touches do not cancel it;
	 * DialogStyler runs after show, once the dialog's views exist.
	 */
	protected void showAlertDialog(String title, String text) {
		AlertDialog dialog = new AlertDialog.Builder(this,R.style.DesttopSettingStyle_Dialog_Alert).setTitle(title)
				.setPositiveButton(R.string.confirm, new DismissClickListener(this)).setMessage(text)
				.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DialogStyler.styleDialog(dialog);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktop_move);
		loadHomeApps(); 
	}
	/**
	 * Detaches the view factory and drops references, so the adapter and the grid no longer point
	 * back at this activity.
	 */
	@Override
	protected void onDestroy() { 
		if(itemAdapter!=null){
			itemAdapter.notifyDataSetInvalidated();
			itemAdapter.setViewFactory(null);
		}
		gridView=null;
		valuesToSave=null;
		super.onDestroy();
	}
}
