/*
 * Wraps the main-menu paged view found at inflate time and forwards most PagedViewHost calls to
 * it, while the AnimationHost panel methods do nothing. It also runs a cleanup reminder: when the
 * auto-reminder preference is on, each scrollToPage checks how long it has been since the stored
 * cleanup time. Inside the reminder window it keeps the hidden apps whose usage data marks them as
 * unused, then binds a notifier and shows a warning button. onFinishInflate assigns mainMenuView
 * and pageHost, so it must run before any forwarded call. clearUninstallTip releases the notifier
 * and hides the button again.
 */
package com.torredex.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.launcher2.AnimationHost;
import com.android.launcher2.CellLayout;
import com.android.launcher2.DragControllerBase;
import com.android.launcher2.DragSource;
import com.android.launcher2.Launcher;
import com.torredex.intellj.cleanup.AppUsageDTO;
import com.torredex.intellj.launcherdb.LauncherDbReader;
import com.torredex.intellj.model.CleanupAction;
import com.torredex.intellj.notify.BaseNotifier;
import com.torredex.intellj.notify.CleanupNotifier;
import com.torredex.intellj.notify.NotifyPayload;
import com.torredex.intellj.usage.AppUsageUtils;
import com.torredex.popup.PopupMenu;
import com.torredex.theme.drawable.DialogStyler;
import com.torredex.theme.drawable.ThemeUtils;
import com.common.CommonUtils;
import com.common.LauncherPreferences;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.util.ArrayList;
import java.util.List;

public class BGMainMenuLayout extends FrameLayout implements AnimationHost, PagedViewHost{
    Context context = null;
    private PagedViewHost mainMenuView;
    private LayoutCallbacks pageHost;
    
    ImageButton warnImage;
    
    /**
     * Day count: the default of 30 is replaced by the clean_time_gap resource in initWarnView. It
     * serves both as the elapsed-days threshold and as the limit compared with each app's
     * getLastInterval.
     */
    private int cleanTimeGap = 30;
    /**
     * Usage entries filtered in place by checkUninstallApps. The same list object is placed in the
     * notifier's bundle.
     */
    private List uninstallApps = null;
    /**
     * Non-null once a notifier has been bound, so later checks only call show() and the first
     * payload stays in use. clearUninstallTip nulls it so the next check builds a fresh one.
     */
    BaseNotifier uninstallNotice = null;
	    

    public BGMainMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ThemeUtils.setBackgroundByIdOr(this, R.string.main_menu_bg, R.drawable.main_menu_bg);
    }

    private void initWarnView() {
    	// Runs from onFinishInflate, after the children exist, so findViewById can reach the
    	// warning button.
    	cleanTimeGap = getResources().getInteger(R.integer.clean_time_gap);
		Logger.info("xx","initIntelljModelView__" + cleanTimeGap);
		warnImage = (ImageButton)findViewById(R.id.app_warn_img);
	}

	@Override
    public void setupListeners(Launcher launcher, DragControllerBase dm) {
        mainMenuView.setupListeners(launcher, dm);
    }

    @Override
    public void addCellLayout(CellLayout cellLayout) {
        mainMenuView.addCellLayout(cellLayout);
    }

    

	@Override
    public void onStart() {
        mainMenuView.onStart();
    }

    @Override
    public void refresh() {
        mainMenuView.refresh();
    }

    @Override
    public void setApps(ArrayList list) {
        mainMenuView.setApps(list);
    }

    @Override
    public void onAppsLoaded(ArrayList list) {
        mainMenuView.onAppsLoaded(list);
    }

    @Override
    public void removeComponent(ComponentName componentName) {
        mainMenuView.removeComponent(componentName);
    }

    @Override
    public void scrollToPage(int nPageIndex) {
        mainMenuView.scrollToPage(nPageIndex);
        // The reminder is re-checked on every page change, but only while the auto-reminder
        // preference is enabled.
        if(LauncherPreferences.isAutoReminder(context)){
			checkUninstallApps();
		}
    }

    @Override
    public void onItemDropped(View view, DragSource source) {
        mainMenuView.onItemDropped(view, source);
    }

    @Override
    public void showMenu() {
        mainMenuView.showMenu();
    }

    @Override
    public void hideMenu() {
        mainMenuView.hideMenu();
    }

    @Override
    public void setCycleScreenProxy(boolean cycleProxy) {
        mainMenuView.setCycleScreenProxy(cycleProxy);
    }

    public void enterEditMode() {
        // pageHost is the same child as mainMenuView, seen as LayoutCallbacks.
        pageHost.onLayoutRefresh();
    }

    

    @Override
    public boolean onBackPressed() {
        return mainMenuView.onBackPressed();
    }

    @Override
    public void setAnimationProgress(Launcher launcher, float fProgress) {
    }

    @Override
    public void animatePanel(Launcher launcher, boolean open, boolean immediate) {
    }

    @Override
    public void hidePanel(Launcher launcher, boolean immediate, boolean focus) {
    }

    @Override
    public void showPanel(Launcher launcher, boolean immediate, boolean focus) {
    }

    public void setDisplayMode(int mode) {
    }

    public void setAppFilter(int mode) {
    }

    public int getDisplayMode() {
        // This wrapper keeps no display mode of its own.
        return -1;
    }

    @Override
    protected void onFinishInflate() {
        // Both fields hold one child, so that view must implement both PagedViewHost and
        // LayoutCallbacks, or the casts throw ClassCastException.
        mainMenuView = (PagedViewHost)findViewById(R.id.mifavor_main_menu_view);
        pageHost = (LayoutCallbacks)mainMenuView;
        initWarnView();
        super.onFinishInflate();
    }

    public View getCurrentLayout() {
        return pageHost.getCurrentLayout();
    }
    
    @Override
    public void setPageIndicator(PageIndicator indicator){
        // do nothing in this layout;
    }
    
    public void setMenu(PopupMenu popuMenu){
        // do nothing in this layout;
    }

    @Override
    public View getContent() {
        return (View)mainMenuView;
    }

	@Override
	public void refreshLayout() {
	    mainMenuView.refreshLayout();
		
	}
	
    @Override
	public void onScreenChanged() {
		mainMenuView.onScreenChanged();
	}

	@Override
	public View findViewByTag(Object tag) {
		return mainMenuView.findViewByTag(tag);
	}

	@Override
	public void onAppsRemoved(ArrayList list) {
		mainMenuView.onAppsRemoved(list);
	}

	@Override
	public void onAppsAdded(ArrayList list) {
		mainMenuView.onAppsAdded(list);
	}

	@Override
	public void onPagesChanged() {
		mainMenuView.onPagesChanged();
	}
	
	/**
	 * tip is a string resource id, because setText(int) resolves it. The positive button hands
	 * action and bundle to LaunchActivityClickListener, and the negative one dismisses.
	 */
	public void showCleanDialog(final Bundle bundle, final String action,
			final int tip) {
		final AlertDialog.Builder mDialog = new AlertDialog.Builder(context,
				R.style.DesttopSettingStyle_Dialog_Alert);
		final LayoutInflater dialogInflater = LayoutInflater.from(mDialog
				.getContext());
		final View dialogView = dialogInflater.inflate(
				R.layout.ic_clean_layout, null);

		final TextView confirm = (TextView) dialogView
				.findViewById(R.id.message1);
		confirm.setText(tip);

		final AlertDialog dialog = mDialog
				.setIcon(R.drawable.ic_intellj)
				.setTitle(R.string.ic_cleanup)
				.setView(dialogView)
				.setPositiveButton(R.string.sure,
						new LaunchActivityClickListener(this, action, bundle))
				.setNegativeButton(R.string.cancel,
						new DismissClickListener(this)).create();
		// The user must pick a button; a tap outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Styling is applied after show(), when AlertDialog has built its button views.
		DialogStyler.styleDialog(dialog);
	}

	protected void checkUninstallApps() {
		long clearTime = AppUsageUtils.getOrInitFirstSeenTime(
				context, "LAST_INTELLJ_CLEAN_TIME");
		// gaps measured in days
		long clearGap = cleanTimeGap * 86400000L;
		long clearGap2 = (cleanTimeGap + 1) * 86400000L;
		// If 31 or more days have passed, the timestamp is only reset and nothing is shown. A
		// notice is therefore possible only when the elapsed time lies between 30 and 31 days.
		if (System.currentTimeMillis() -  clearTime >= clearGap2) {
			AppUsageUtils.saveLastTime(context,
					"LAST_INTELLJ_CLEAN_TIME", System.currentTimeMillis());
		} 
		 else if ((System.currentTimeMillis() -  clearTime > clearGap) && clearTime !=0) {
			// Saving the time before building the list keeps later scrolls in the same window from
			// repeating the check.
			AppUsageUtils.saveLastTime(context,
					"LAST_INTELLJ_CLEAN_TIME", System.currentTimeMillis());

			LauncherDbReader  dbRead = new LauncherDbReader(context);
			List favoriteInfos = dbRead.getHiddenApps();
			Logger.info("BGMainMenuLayout", "initIntelljModelView__checkUninstallApp___CLEAR_TIME_GAP:" + cleanTimeGap + "__favoriteInfos.size::" + (favoriteInfos != null ? favoriteInfos.size() : null));
			if (favoriteInfos != null) {
				// When the database returns null, uninstallApps keeps whatever an earlier check
				// left in it.
				uninstallApps = AppUsageUtils.getAppUsageList(context,favoriteInfos);					
			}
			if (CommonUtils.isNotNull(uninstallApps) && !uninstallApps.isEmpty()) {
				List removedList = new ArrayList();
				for (AppUsageDTO app : (List<AppUsageDTO>) uninstallApps) {
					// An app is dropped when it was used within the gap and its launch count is
					// not -1. With a gap of 30: interval 5 and count 3 is dropped, interval 45 is
					// kept, and interval 5 with count -1 is kept.
					if ((app.getLastInterval() < cleanTimeGap && app.getLaunchCount()!= -1)) {
						removedList.add(app);
					}
				}
				Logger.info("BGMainMenuLayout", "initIntelljModelView__checkUninstallApp:"+ uninstallApps.size() + "___CLEAR_TIME_GAP:" + cleanTimeGap);
				// Removal happens after the loop, because removing during the for-each would throw
				// ConcurrentModificationException.
				uninstallApps.removeAll(removedList);
				Logger.info("BGMainMenuLayout", "initIntelljModelView__checkUninstallApp:"+ uninstallApps.size() + "___CLEAR_TIME_GAP:" + cleanTimeGap);
				if (!uninstallApps.isEmpty() ) {
					if (uninstallNotice != null) {
						uninstallNotice.show();
					} else {
						uninstallNotice = new CleanupNotifier(context);

						NotifyPayload payload = new NotifyPayload();

						Bundle bundle = new Bundle();
						// The cast is needed by putParcelableArrayList and throws if
						// getAppUsageList returned another List type.
						bundle.putParcelableArrayList("uninstall_app",(ArrayList) uninstallApps);

						bundle.putString("intellj_type", CleanupAction.INTELLJ_UNISTALL.name());
						payload.setExtras(bundle);
						payload.setMessage(context.getString(R.string.ic_software_uninstall_tip));
						payload.setAction("com.torredex.intelligent.cleanup.IntelljListActivity");
						uninstallNotice.bind(payload);			
						warnImage.setVisibility(View.VISIBLE);
						// The warning button opens the same bundle that the notification carries.
						warnImage.setOnClickListener(new CleanupClickListener(this,bundle));
						
					}
				}
			}
		}
	}		
		
	public void clearUninstallTip(){
		if(uninstallNotice !=null){
			uninstallNotice.release();
			uninstallNotice = null;
		}
		warnImage.setVisibility(View.GONE);
	}

}
