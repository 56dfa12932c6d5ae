/*
 * Searchable list of launcher apps that either launches a tapped app or, through a row's position
 * button, returns the chosen component to the caller. onCreate starts AppLoadTask, which fills
 * apps in the background and then the adapter; the activity builds each row as the adapter's
 * ItemViewFactory. Query changes from SearchQueryListener filter apps with matchesQuery into the
 * adapter, and an empty query shows them all. Back returns RESULT_CANCELED, while the position
 * button returns RESULT_OK with the component.
 */
package com.torredex.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.android.launcher2.ShortcutInfo;
import com.android.launcher2.ShortcutItem;
import com.common.CommonUtils;
import com.common.ItemListAdapter;
import com.common.ItemViewFactory;
import com.common.ListItem;
import com.common.TextUtils2;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppSearchActivity extends Activity implements ItemViewFactory {
	
	private SearchView searchView;

	private ListView resultList;
	ItemListAdapter adapter;
	/**
	 * Full sorted list, written on AppLoadTask's background thread and read by filterApps and
	 * showAllApps on the main thread.
	 */
	List apps;
	private AppLoadTask loadTask;
	/**
	 * Whether rows show the position button; it comes from the needShowPlace extra and is true
	 * when the extra is absent.
	 */
	private boolean showPlace;
	
	private Bitmap loadIcon(ComponentName componentName){
		
		LauncherApplication app = ((LauncherApplication)this.getApplication());
		Drawable icon = app.getIconCache().getCachedIcon(componentName);
		// Only icons already in the launcher's icon cache are shown; an uncached app gets a null
		// bitmap, and the cast expects a BitmapDrawable.
		return icon != null ? ((BitmapDrawable) icon).getBitmap() : null;
	}
	
	final void launchApp(View view,int position){
		
		AppSearchItem appSearchItem = (AppSearchItem)adapter.getItemAt(position);
		
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// The MAIN/LAUNCHER action with these flags matches a normal home-screen launch and opens
		// the app in its own task.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		
		appIntent.setComponent(appSearchItem.getComponentName());
		
		startActivity(appIntent);
	}
	
	@Override
	public View createView(ListItem item, int position, View convertView,
			ViewGroup parent) {
		
		AppSearchItem appSearchItem = (AppSearchItem)item;
		
		ViewHolder holder;
		
		// A recycled row reuses the ViewHolder stored as its tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null){
			
			convertView = this.getLayoutInflater().inflate(R.layout.torredex_search_item, parent,false);
			
			holder = new ViewHolder(this);
			
			assert convertView != null;
			
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.positionButton = (ImageButton)convertView.findViewById(R.id.position_btn);
			
			convertView.setTag(holder);
			
			
		}else{
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		// With showPlace set, the button gets a new listener bound to this row's item, so a
		// recycled row never reports its old item; otherwise the button's visibility stays as the
		// layout sets it.
		if(showPlace){
			
			holder.positionButton.setVisibility(View.VISIBLE);
			holder.positionButton.setOnClickListener(new PositionClickListener(this,appSearchItem));
		}
		
		holder.icon.setImageBitmap(loadIcon(appSearchItem.getComponentName()));
		
		
		holder.title.setText(appSearchItem.getTitle());
		return convertView;
	}
	
	/**
	 * Runs on AppLoadTask's background thread. An entry with a folderInfo adds each entry of its contents
	 * instead of itself, and the rest add one item each.
	 */
	public List loadApps(){
		
		List searchItems = new ArrayList();
		List shortcutApps = LauncherApplication.getLauncher().getMainMenuPagedView().getFilteredApps();
		
		Iterator iterator = shortcutApps.iterator();
		
        while (iterator.hasNext()) {
        	
            ShortcutInfo curApp = (ShortcutInfo)iterator.next();
            
            if(curApp.folderInfo != null){
            	
            	ArrayList shortcuts = curApp.folderInfo.contents;
            	Iterator iterator2 = shortcuts.iterator();
            	
            	while(iterator2.hasNext()){
            		
            		ShortcutItem next = (ShortcutItem)iterator2.next();
            		searchItems.add(new AppSearchItem(next.title.toString(),next.getComponentName(),true));
            	}
            	
            }else{
            	
            	searchItems.add(new AppSearchItem(curApp.title.toString(),curApp.componentName,false));
            }
            
            
          
        }
        
        // Sorted once here; filterApps keeps this order because it walks apps in sequence.
        Collections.sort(searchItems, TextUtils2.CHINESE_FIRST_COMPARATOR);
		return searchItems;
		
	}
	
	public void filterApps(String query){
		
		// Nothing changes until AppLoadTask has delivered a list that CommonUtils reports as
		// non-empty.
		if(CommonUtils.isCollectionNotEmpty(apps)){
			
			Iterator iterator = apps.iterator();
			
			List matchApps = new ArrayList();
			
			while(iterator.hasNext()){
				
				AppSearchItem next = (AppSearchItem)iterator.next();
				
				// The query is lowercased to match the lowercase keys in matchesQuery, so "MA"
				// becomes "ma" and matches a title "Maps".
				if(next.matchesQuery(query.toLowerCase())){
					
					matchApps.add(next);
				}
			}
			
			adapter.setItems(matchApps);
			// Setting the adapter again makes the list rebuild from the new items.
			resultList.setAdapter(adapter);

			
		}
	}
	
	public void showAllApps(){
		
		adapter.setItems(apps);
		resultList.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED tells the caller no position was chosen, unlike the RESULT_OK from
		// PositionClickListener.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.torredex_search_list);
		
		showPlace = this.getIntent().getBooleanExtra("needShowPlace", true);
		
		searchView = (SearchView)findViewById(R.id.app_searchview);
		
		// The task starts before adapter is created. This works because onPostExecute runs on the
		// main thread, and so only after onCreate returns.
		loadTask = new AppLoadTask(this);
		loadTask.execute();
		
		resultList = (ListView)findViewById(R.id.searchList);
		
		adapter = new ItemListAdapter(this);
		adapter.setViewFactory(this);
		
		resultList.setAdapter(adapter);
		
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		
		resultList.setTextFilterEnabled(true);
		
		// A tap on a row launches that app through launchApp.
		resultList.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Listeners, adapter and list are unhooked so the views and this activity stop holding
		// references to each other.
		searchView.setOnQueryTextListener(null);
		searchView = null;
		resultList.setAdapter(null);
		resultList = null;
		adapter.setItems(null);
		adapter.setViewFactory(null);
		adapter.notifyDataSetInvalidated();
		adapter = null;
		
		if(CommonUtils.isCollectionNotEmpty(apps)){
			apps.clear();
		}
		apps = null;
		
		// cancel(false) lets a running loadApps finish but keeps onPostExecute from running, so
		// the nulled adapter is never used.
		loadTask.cancel(false);
		loadTask = null;
		super.onDestroy();
	}

	
}
