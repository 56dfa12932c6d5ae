/*
 * Provides a layout container for theme settings. It looks up its grid once inflation finishes,
 * and it can build a placeholder ThemeInfo for a "more themes" entry.
 */
package com.torredex.theme;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.ThemeManager;
import com.tiuerang.qaxzscp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeSettingView extends LinearLayout {
	
	private GridView settingList;
	private ThemeManager themeManager = null;
	private List themeList = null;
	private Context context;

	private Dialog dialog = null;
	
	private Map infoCache = new HashMap();
	
	public ThemeSettingView(Context context) {
		super(context);
	}
	
	public ThemeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getMoreThemeInfo reads this field to resolve its title string.
        this.context = getContext();
    }
	
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Children exist only after inflation completes, so the grid lookup waits for this
        // callback.
        settingList = (GridView)findViewById(R.id.theme_setting_list);
    }

	/**
	 * The name comes from a string resource and the package name is a fixed literal; no other
	 * fields are set.
	 */
	private ThemeInfo getMoreThemeInfo(){
		ThemeInfo info=new ThemeInfo();
		info.setName(context.getString(R.string.theme_settings_more));
		info.setPackageName("zte.theme.more");
		return info;
	}
}
