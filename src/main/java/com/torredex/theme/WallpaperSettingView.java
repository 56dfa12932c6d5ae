/*
 * Shows a row of wallpaper target tiles (both screens, home, lock and a hidden "more" tile) and
 * routes each tap. A target tap creates a WallpaperPopup, records the matching wallpaperType,
 * shows the popup beside the tile and dims the other tiles. Picking a popup item launches that
 * shortcut's set-wallpaper activity, aimed at the lock screen when wallpaperType is 1. Live
 * wallpaper items may first pass through a reminder dialog whose positive button calls
 * launchWallpaperPicker with pendingInfo. The "more" tap opens a wallpaper explorer, behind a
 * network tip unless Wi-Fi is on or the tip was turned off.
 */
package com.torredex.theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher2.PagedViewIcon;
import com.android.launcher2.ShortcutInfo;
import com.torredex.launcher.wallpaper.WallpaperPopup;
import com.torredex.theme.drawable.DialogStyler;
import com.common.LauncherHelper;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;

public class WallpaperSettingView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * The icon and title arrays are parallel and indexed by tile position: 0 both, 1 home, 2 lock,
     * 3 more. addIcons loops over the titles' length, so both arrays must keep the same length.
     */
    final int[] wallpaperIcons = {
    		R.drawable.ic_wallpaper_for_both,
    		R.drawable.ic_wallpaper_homescreen,
    		R.drawable.ic_wallpaper_lockscreen,
    		R.drawable.ic_wallpaper_more};

    final int[] wallpaperTitles= {
    		R.string.wallpaper_for_both_title,
    		R.string.wallpaper_home_screen_title,
    		R.string.wallpaper_lock_screen_title,
    		R.string.wallpaper_settings_more};

    /**
     * Holds the target tiles (positions 0 to 2) that were added; updateIconLevels dims only these,
     * so the "more" tile is never dimmed.
     */
    ArrayList iconViews = new ArrayList();

    private WallpaperPopup wallpaperHelper = null;
    /**
     * The value -1 means no popup is open, 0 home, 1 lock and 2 both. These are the popup types,
     * not tile positions: tile 0 maps to 2 and tile 1 maps to 0.
     */
    private int wallpaperType = -1;
    /**
     * Shortcut held while the live wallpaper reminder is open; OkClickListener launches it, for the
     * lock screen when pendingLockScreen is set.
     */
    ShortcutInfo pendingInfo = null;
    /**
     * Holds the lock-screen choice read from wallpaperType at the moment the reminder opens.
     */
    boolean pendingLockScreen = false;
    private Dialog dialog = null;

    /**
     * This field is assigned only in the AttributeSet constructor, which is the one layout
     * inflation uses.
     */
    Context context;

	public WallpaperSettingView(Context context) {
		super(context);
	}

	public WallpaperSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        addIcons();
    }

    private void addIcons() {
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.icon_parent);
    	LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

    	// When the lock screen wallpaper cannot be set, tiles 0 and 2 are skipped. For example,
    	// only tile 1 and the hidden tile 3 are then added, and iconViews holds tile 1 alone.
    	boolean isLockUnsupported = !LauncherPreferences
    			.isSupportLockscreenWallpaperSetting(getContext());

    	int count = wallpaperTitles.length;
    	for(int i=0; i<count; ++i){
    		if (isLockUnsupported && (i == 0 || i == 2)) { // 0: both, 2: lock
    			continue;
    		}
    		// The tile is inflated with this view as parent for its layout params but is not
    		// attached; addView below attaches it to the icon row.
    		PagedViewIcon icon = (PagedViewIcon) inflater.inflate(R.layout.wallpaper_icon, this, false);
    		icon.setCompoundDrawablesWithIntrinsicBounds(
    				null, 
    				context.getResources().getDrawable(wallpaperIcons[i]),
    				null, 
    				null);
    		icon.setText(wallpaperTitles[i]);
    		icon.setOnClickListener(this);
    		// The tag carries the original position, so onClick still maps correctly when tiles
    		// were skipped.
    		icon.setTag(Integer.valueOf(i));
    		// The "more" tile is built and clickable in code, but it is hidden.
    		if(i==3){
    			icon.setVisibility(View.GONE);
    		}

    		// Only target tiles (positions below 3) take part in dimming.
    		if (i < count - 1) {
				iconViews.add(icon);
			}

    		linearLayout.addView(icon);
    	}
    }

    @Override
    public void onClick(View v) {
    	if (v instanceof PagedViewIcon) {
			int position = ((Integer) v.getTag()).intValue();
			// A fresh popup is created even for tile 3, where it is never attached or shown.
			wallpaperHelper = new WallpaperPopup(context);

			switch (position) {
				case 0:
					setBothWallpaper();
					break;
				case 1:
					setHomeWallpaper();
					break;
				case 2:
					setLockWallpaper();
					break;
				case 3:
					checkAndShowTip();
					break;
			}

			// 0: both, 1: home, 2: lock
			if (position < wallpaperTitles.length - 1) {
				// The popup is shown before the levels are updated, so isShowing can report it and
				// the other tiles dim.
				attachHelper(v);
				updateIconLevels(position);
			}
		}
    }

    /**
     * While the popup shows, the checked tile stays bright and the rest are dimmed; with no popup
     * or a closed one, every tile returns to full brightness. Index 1 of getCompoundDrawables is
     * the top drawable set in addIcons. Level 1 together with text colour 0x80FFFFFF (about half
     * opacity) marks a dimmed tile.
     */
    private void updateIconLevels(int checkedPosition) {
    	for (int i = 0; i < iconViews.size(); i++) {
    		PagedViewIcon icon = (PagedViewIcon) iconViews.get(i);
    		Drawable setWallpaperDrawable = icon.getCompoundDrawables()[1];
    		if (wallpaperHelper == null || !wallpaperHelper.isShowing()) {
    			setWallpaperDrawable.setLevel(0);
    			icon.setTextColor(0xFFFFFFFF);
			} else if (((Integer) icon.getTag()).intValue() == checkedPosition) {
				setWallpaperDrawable.setLevel(0);
				icon.setTextColor(0xFFFFFFFF);
			} else {
				setWallpaperDrawable.setLevel(1);
				icon.setTextColor(0x80FFFFFF);
			}
    	}
    }

    private void dismissHelper(){
    	if(wallpaperHelper != null && wallpaperHelper.isShowing()) {
    		wallpaperHelper.dismiss();
    	}
    }

    private void setBothWallpaper() {
        // Popup type 2 is the both-screens choice, and wallpaperType mirrors the popup type in
        // each of these three setters.
        wallpaperHelper.getPopupWindow(context, 2);
        wallpaperType = 2;
    }

    private void setHomeWallpaper() {
        wallpaperHelper.getPopupWindow(context, 0);
        wallpaperType = 0;
    }

    private void setLockWallpaper() {
        // Type 1 is the lock screen; onItemClick tests wallpaperType == 1 to choose the
        // lock-screen intent.
        wallpaperHelper.getPopupWindow(context, 1);
        wallpaperType = 1;
    }

    private void attachHelper(View v) {
    	wallpaperHelper.setOnItemClickListener(this);
    	wallpaperHelper.addOnDismissListener(this);
    	wallpaperHelper.showNearView(v);
    }

    final void openWallpaperExplorer() {
        // The intent carries only an action string and no component; startIntentSafely shows a
        // toast if nothing handles it.
        Intent intent = new Intent("com.zte.skin.wpaper.WallpaperExplorerActivity");
        startIntentSafely(intent, null);
    }

    /**
     * Both buttons store the reminder preference from the checkbox; only the positive button then
     * starts the picker using pendingInfo.
     */
    protected void showLiveWallpaperDialog() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout, null);
        TextView noticeTv = (TextView)layout.findViewById(R.id.notice);
        noticeTv.setText(getContext().getResources().getString(R.string.remind_livewallpaper));
        final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check);
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.DesttopSettingStyle_Dialog_Alert)
        .setTitle(R.string.group_livewallpaper)
        .setView(layout)
        .setPositiveButton(R.string.rename_action, new OkClickListener(this, checkBox))
        .setNegativeButton(R.string.cancel_action, new CancelClickListener(this, checkBox))
        .create();
        // Styling runs after show() because the alert's internal views are created when it is
        // first shown; before that, the lookups would find nothing.
        dialog.show();
        DialogStyler.styleDialog(dialog);
    }

    /**
     * Returns true only when startActivity did not throw; a missing activity and a security
     * refusal both end in the same toast and false. NEW_TASK lets the start work from a context
     * that is not an Activity.
     */
    private boolean startIntentSafely(Intent intent, Object tag) {
    	boolean startResult = false;
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
             context.startActivity(intent);
             startResult = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return startResult;
    }

    @Override
    public void onDismiss() {
    	// Clearing the type marks that no popup is open. If the popup no longer reports showing,
    	// every tile is reset, so the 0 argument does not matter.
    	wallpaperType = -1;
    	updateIconLevels(0);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
    	Logger.debug("WallpaperSettingView", "onItemClick___"+v+"___"+position+"___"+id);
        // Each popup item's tag must be a ShortcutInfo; its component decides which activity is
        // started.
        ShortcutInfo info = (ShortcutInfo) v.getTag();

        try {
            // Only live wallpaper picker entries can show the reminder; every other item launches
            // at once.
            if ("com.android.wallpaper.livepicker".equals(info.componentName.getPackageName())) {
                // set livewallpaper
                if (LauncherPreferences.isLiveWallpaperRemindEnabled(getContext())) {
                    pendingInfo = info;
                    pendingLockScreen = wallpaperType == 1;
                    showLiveWallpaperDialog();
                } else {
					// With the reminder off, the lock choice is read now, before dismissHelper
					// below can reset wallpaperType.
					boolean isLockScreen = wallpaperType == 1;
					launchWallpaperPicker(info, isLockScreen);
				}
            } else {
				boolean isLockScreen = wallpaperType == 1;
				launchWallpaperPicker(info, isLockScreen);
			}
        } catch (Exception e) {
        }
        // This runs after any launch or dialog, even when the launch path threw, because that
        // exception is caught and dropped above.
        dismissHelper();
    }

    protected void showNetTrafficDialog() {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout, null);
		TextView noticeTv = (TextView)layout.findViewById(R.id.notice);
		noticeTv.setText(getContext().getResources().getString(R.string.app_use_tip));
		final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check);
		Dialog dialog = new AlertDialog.Builder(getContext(), R.style.DesttopSettingStyle_Dialog_Alert)
		.setTitle(R.string.nettraffic_tip)
		.setView(layout)
		.setPositiveButton(R.string.rename_action, new ExploreClickListener(this, checkBox))
		.setNegativeButton(R.string.cancel_action, new DismissClickListener(this))
		.create();
		// Tapping outside does not close the tip, so it ends only through a button or the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DialogStyler.styleDialog(dialog);
		this.dialog = dialog;
	}

    private boolean hasNoRemindFlag(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
    	return sp.getBoolean("access_net_wallpaper_no_remind", false);
    }

    /**
     * Writes true under the no-remind key in the "skin" preferences and commits synchronously, so
     * hasNoRemindFlag sees it on the next tap.
     */
    void saveNoRemindFlag(Context context, boolean noRemind) {
		SharedPreferences sp = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("access_net_wallpaper_no_remind", true);
		editor.commit();
	}

    private void checkAndShowTip() {
    	// The tip is skipped when the flag is set or Wi-Fi is connected. Otherwise the explorer
    	// opens only through the tip's positive button.
    	if (hasNoRemindFlag(this.context) || LauncherHelper.isWifiConnected()) {
    		openWallpaperExplorer();
    	} else {
    		showNetTrafficDialog();
    	}
    }

    /**
     * Launches the intent to set the desktop wallpaper.
     */
    boolean launchWallpaperPicker(ShortcutInfo shortcutInfo, boolean lockwallpaper) {
        // shortcutInfo must be non-null, because its componentName is read before the try. The
        // lock screen uses a custom action string and everything else uses the platform
        // set-wallpaper action; setComponent sends the intent to the chosen activity. Unlike
        // startIntentSafely, no NEW_TASK flag is added, and any failure is only logged and returns
        // false.
        boolean result = false;
        Intent intent = null;
        if (lockwallpaper) {
            intent = new Intent("android.intent.action.SET_LOCKSCREEN_WALLPAPER");
        } else {
            intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        }
        Log.e("WallpaperSettingView", "info CN="+shortcutInfo.componentName);
        intent.setComponent(shortcutInfo.componentName);
        try {
            getContext().startActivity(intent);
            result = true;
        } catch (Exception e) {
            Logger.error("WallpaperSettingView", "Unable to launch activity intent=" + intent, e);
            result = false;
        }
        return result;
    }

    /**
     * Accepts the same codes as wallpaperType (-1, 0 home, 1 lock, 2 both); no range check is
     * done.
     */
    public void setWallpaperType(int wallpaperType) {
    	this.wallpaperType = wallpaperType;
    }

    public int getWallpaperType() {
    	return this.wallpaperType;
    }
    
}
