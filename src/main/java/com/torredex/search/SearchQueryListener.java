/*
 * Forwards each query change to the activity: text that CommonUtils reports as non-empty filters
 * the list, and other text shows every app. Returning false keeps SearchView's default handling
 * for both callbacks.
 */
package com.torredex.search;

import android.widget.SearchView;

import com.common.CommonUtils;

class SearchQueryListener implements SearchView.OnQueryTextListener {

	final AppSearchActivity activity;
	SearchQueryListener(AppSearchActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if(CommonUtils.isNotEmpty(newText) && newText.length() != 0){
			
			activity.filterApps(newText);
		}else{
			
			activity.showAllApps();
		}
		
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		
		return false;
	}

}
