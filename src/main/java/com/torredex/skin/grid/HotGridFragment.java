/*
 * Hot-theme grid: the no-argument form shows the HOT category over all fee types sorted by PAY,
 * and it redraws the grid when the preview screen reports the chosen theme started downloading.
 */
package com.torredex.skin.grid;

import android.app.Activity;
import android.content.Intent;

import com.torredex.skin.download2.SortType;
import com.torredex.skin.download2.ThemeType;
import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.DownloadState;

/**
 * 最热主题 Grid 视图
 */
public class HotGridFragment extends BaseGridFragment {

    public HotGridFragment() {
        super(ThemeCategory.HOT, ThemeType.ALL, SortType.PAY);
    }

    public HotGridFragment(ThemeCategory category,
                           ThemeType filterType, SortType sortType) {
        super(category, filterType, sortType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Same check as the free grid: the position extra must be present (not -1), the result
    	// RESULT_OK, and the item's state START_DOWNLOAD.
    	if (data != null) {
	        int position = data.getIntExtra("zte_theme_id", -1);
	        if (resultCode == Activity.RESULT_OK && position > -1 &&
	                ((ThemeInfo) adapter.getItemAt(
	                        position)).getState().equals(DownloadState.START_DOWNLOAD)) {
	            adapter.notifyDataSetChanged();
	        }
    	}
    }
}
