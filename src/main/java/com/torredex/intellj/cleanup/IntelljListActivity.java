/*
 * Shows the items that a cleanup strategy loads and lets the user pick some and act on them.
 * onCreate reads the cleanup type from the "data_list" bundle extra, picks ShortcutCleanupStrategy
 * for INTELLJ_CLEAN and AppCleanupStrategy otherwise, and loadList then fills the adapter with
 * every item selected. Checkbox changes edit selectedItems, menu items pass that list to the
 * strategy, and DeleteHandler calls the remove methods as deletions report back, keeping adapter
 * items and selection in step.
 */
package com.torredex.intellj.cleanup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.torredex.intellj.model.CleanupAction;
import com.torredex.intellj.model.CleanupAdapter;
import com.torredex.intellj.model.ItemTag;
import com.torredex.intellj.model.ItemViewFactory;
import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示待清理的项目列表，支持多选后执行清理操作。
 */
public class IntelljListActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
		ItemViewFactory {

    /**
     * Passed to the strategy as its activity handler, so deletion results reach DeleteHandler.
     */
    protected Handler handler = new DeleteHandler(this);

	private final String tag = "ShortCutListActivity";

	private CleanupStrategy strategy;

	private List<AppUsageDTO> selectedItems;

	/**
	 * Kept in step with selectedItems: set to the list size on load, raised or lowered by one per
	 * checkbox change, and set to the list size again when items leave the list.
	 */
	private int selectedCount;

	private ListView listView;

	/**
	 * Package-private so that DeleteHandler can read its items.
	 */
	CleanupAdapter adapter;

    /***
     * 初始化actionBar的操作区域，初始化处理按钮。。。。。
     */
    private void initActionBar(){

        View actionBarLayout = LayoutInflater.from(this).inflate(R.layout.intellj_clean_actionbar, null);

        ActionBar actionBar = getActionBar();
        // 隐藏actionbar自身的标题
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        // 显示自定义的actionBar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarLayout);

        View button = actionBarLayout.findViewById(R.id.finish_btn);
        button.setOnClickListener(new FinishClickListener(this));

    }

	/**
	 * Removes at most the first item whose package and class both match; breaking right after
	 * remove keeps the for-each loop from going on over the changed list.
	 */
	synchronized void removeComponent(ComponentName componentName) {
		List<AppUsageDTO> datas = adapter.getItems();

		Logger.log(tag, "PackageDeleteObserver: before_" + adapter.getItems().size());
		if (!datas.isEmpty()) {
			for (ItemTag data : datas) {
				AppUsageDTO temp = (AppUsageDTO) data;
				ComponentName tempComponent = temp.getComponentName();
				if(tempComponent.getPackageName().equals(componentName.getPackageName())
					&& tempComponent.getClassName().equals(componentName.getClassName())){
					datas.remove(data);
					selectedItems.remove(data);
					// The count is reset from the list size rather than decremented, so it matches
					// even if the item was not selected.
					selectedCount = selectedItems.size();
					break;
				}

			}
		}
		Logger.log(tag, "PackageDeleteObserver: after_" + adapter.getItems().size());
		adapter.notifyDataSetChanged();
	}

	private void loadList(Bundle bundle) {

		listView = (ListView) this.findViewById(R.id.cleanup_list);
		List<AppUsageDTO> listData = new ArrayList<AppUsageDTO>();

		strategy.loadItems(bundle, listData);

		selectedItems = new ArrayList<AppUsageDTO>();
		// If the strategy loads nothing, the adapter built in onCreate is kept and never attached
		// to the ListView, and selectedCount stays 0.
		if (CommonUtils.isNotNull(listData)
				&& !listData.isEmpty()) {
			// Every loaded item starts selected: 4 loaded items give 4 selected items and a
			// selectedCount of 4.
			for (ItemTag data : listData) {
				selectedItems.add((AppUsageDTO) data);
			}

			adapter = new CleanupAdapter(IntelljListActivity.this, listData);
			adapter.setViewFactory(this);
			listView.setAdapter(adapter);

			selectedCount = listData.size();
		}

	}

	/**
	 * Matches by package only and removes just the first matching item, so other items of the same
	 * package stay until further 600 messages arrive.
	 */
	synchronized void removePackage(String packageName) {
		List<AppUsageDTO> datas = adapter.getItems();

		Logger.log(tag, "PackageDeleteObserver: before_" + adapter.getItems().size());
		if (!datas.isEmpty()) {
			for (ItemTag data : datas) {
				AppUsageDTO temp = (AppUsageDTO) data;
				if (temp.getPackageName().equals(packageName)) {
					datas.remove(data);
					selectedItems.remove(data);
					selectedCount = selectedItems.size();
					break;
				}
			}
		}
		Logger.log(tag, "PackageDeleteObserver: after_" + adapter.getItems().size());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects matches first and removes them afterwards, so the list is not changed while being
	 * iterated; each item whose package matches any given ComponentName is removed.
	 */
	void removePackages(List<ComponentName> packages) {
		List<AppUsageDTO> datas = adapter.getItems();

		Logger.log(tag, "PackageDeleteObserver: before_" + adapter.getItems().size());
		if (!datas.isEmpty() && !packages.isEmpty()) {
			List<ItemTag> temps = new ArrayList<ItemTag>();
			for (ItemTag data : datas) {
				for (ComponentName pkg : packages) {
					if (((AppUsageDTO)data).getPackageName().equals(pkg.getPackageName())) {
						temps.add(data);
						break;
					}
				}
			}
			if(!temps.isEmpty()){
				datas.removeAll(temps);
				selectedItems.removeAll(temps);
				selectedCount = selectedItems.size();
				// The adapter is refreshed only when something was actually removed.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(ItemTag data, int position, View convertView,
			ViewGroup parent) {
		return strategy.getView(data, position, convertView, parent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.log(tag, "onCheckedChanged__current size:: "
				+ this.selectedItems.size());
		// The checkbox tag must hold the row's AppUsageDTO, or the cast fails.
		AppUsageDTO itemTag = (AppUsageDTO) buttonView.getTag();
		if (isChecked) {
			this.selectedItems.add(itemTag);
			itemTag.setStatus(ItemStatus.SELECTED);
			selectedCount++;
		} else {
			this.selectedItems.remove(itemTag);
			itemTag.setStatus(ItemStatus.UNSELECTED);
			selectedCount--;
		}
		Logger.log(tag, "onCheckedChanged__after size:: "
				+ this.selectedItems.size());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ic_shortcut_list);
        initActionBar();

        // The bundle and its "intellj_type" string must be present; valueOf throws
        // IllegalArgumentException for a name that is not a CleanupAction constant.
        Bundle bundle = getIntent().getBundleExtra("data_list");

        String action = bundle.getString("intellj_type");

        CleanupAction type = CleanupAction.valueOf(action);

		Logger.log(tag, "intelljType__" + type.name() + "__bundle:" + bundle);

        if(type == CleanupAction.INTELLJ_CLEAN){
            LauncherApplication.getInstance().getShortcutRemover();
            strategy = new ShortcutCleanupStrategy(this, handler);
        }else {
            strategy = new AppCleanupStrategy(this, handler);
            LauncherApplication.getInstance().getAppsPredict().refresh();
        }
        // Created before loadList so the remove methods have an adapter even when nothing loads;
        // loadList replaces it when items exist.
        adapter = new CleanupAdapter(this, null);
        adapter.setViewFactory(this);

        loadList(bundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Relies on onCreate having set the strategy.
		strategy.createMenu(inflater, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Actions run only with a non-empty selection; otherwise a toast asks the user to select
		// something.
		if(!selectedItems.isEmpty()){
			strategy.performAction(item.getItemId(),selectedItems);
		}else{
			Toast.makeText(this,R.string.ic_select_null,1000).show();
		}
		return true;
	}



}
