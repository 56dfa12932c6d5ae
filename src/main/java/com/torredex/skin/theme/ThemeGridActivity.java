/*
 * Shows the theme catalogue as tabbed pages: a ThemePagerAdapter fills the ViewPager and a
 * TabViewPagerIndicator follows it. When the user presses back, or a child screen returns result
 * code 9999999 (which ThemePreViewActivity sets after applying a theme), the activity finishes and
 * onDestroy then kills the whole process.
 */
package com.torredex.skin.theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.view.TabViewPagerIndicator;
import com.tiuerang.qaxzscp.R;

public class ThemeGridActivity extends ThemeInitActivity {
	
	/**
	 * Set only on those two exit paths, so a destroy caused by anything else leaves the process
	 * running.
	 */
	private boolean exitRequested = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ThemePreViewActivity returns 9999999 after it applies a theme.
		if(resultCode == 9999999) {
			exitRequested = true;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onBackPressed() {
		exitRequested = true;
    	super.onBackPressed();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_simple_tabs);

        ThemePagerAdapter adapter = new ThemePagerAdapter(this, getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabViewPagerIndicator indicator = (TabViewPagerIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    int[] tabTitles = new int[] { R.string.twp_order_hot,
                    R.string.twp_order_free, R.string.twp_order_newest,
                    R.string.twp_order_local };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kills the process only after super.onDestroy has run, so that the activity's own
        // teardown finishes first.
        if(exitRequested) android.os.Process.killProcess(android.os.Process.myPid());
    }
}
