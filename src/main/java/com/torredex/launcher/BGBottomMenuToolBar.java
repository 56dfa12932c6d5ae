/*
 * Launcher bottom toolbar that switches among a normal search/menu bar, a hide-apps bar, a
 * classify bar, a folder-edit bar and a clear-memory panel by toggling which child container is
 * visible. onFinishInflate must run first, because it looks up every child view that the other
 * methods use. setOnClickListener routes one listener to all of the buttons. showClearMemory reads
 * the memory totals, and the shared counters then drive the scale animations started by
 * playMemoryAnimation and onMemoryCleared.
 */
package com.torredex.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.LauncherPreferences;
import com.common.Logger;
import com.common.StorageUtils;
import com.torredex.theme.drawable.ThemeUtils;
import com.tiuerang.qaxzscp.R;

public class BGBottomMenuToolBar extends FrameLayout {
	/**
	 * Only logged by setDisplayStatus next to the requested status.
	 */
	private int displayStatus = 1;
	private View normalControl, hideAppsControl, classifyControl,
			folderEditContainer, folderEditCancelButton, folderEditOkButton;
	private Button searchButton, menuButton, hideDoneButton,
			classifyGiveUpButton, classifyOkButton;
	private boolean lookupPending = true;
	Context context;
	public BGBottomMenuToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 判断默认壁纸背景颜色是否透明
		if (LauncherPreferences.isMainMenuWallpaper(this.context)) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void setSearchMenuDrawables() {
		// Both icons are fetched through ThemeUtils with a string key and a bundled drawable, then
		// placed below the button text.
		Drawable d = ThemeUtils.getDrawableById(context, R.string.btn_search,
				R.drawable.btn_search);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				d);
		d = ThemeUtils.getDrawableById(context, R.string.btn_menu,
				R.drawable.btn_menu);
		menuButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
	}

	// clear memory
	float usageRatio = 1;
	TextView memoryUsedText;
	ImageView animationView;
	private TextView memoryTotalText;
	long totalMemory = 0;
	long availableMemory = 0;
	long usedMemory = 0;
	long displayUsedMemory = 0;
	/**
	 * Ten percent of total memory, subtracted before the displayed amount is split into ten
	 * animation steps.
	 */
	long reserveMemory = 0;
	int animCounter = 0;
	int animIndex = 0;
	int animStep = 0;
	/**
	 * Stays -1 until onMemoryCleared reports an amount.
	 */
	int clearedAmount = -1;
	View clearMemoryContainer;
	private View clearMemoryButton;

	final void updateMemoryText() {
		// Both text views are looked up again on every call rather than cached in onFinishInflate.
		memoryUsedText = (TextView) findViewById(R.id.memory_used);
		memoryTotalText = (TextView) findViewById(R.id.memory_total);

		memoryUsedText.setText(getResources().getString(R.string.memory_used,
				new StringBuilder().append(displayUsedMemory).toString()));
		memoryTotalText.setText(getResources().getString(
				R.string.memory_unit, totalMemory));
	}

	final void playMemoryAnimation() {
		animationView = (ImageView) findViewById(R.id.animation_view);
		animationView.setBackgroundResource(R.color.holo_blue_light);
		float fromX = 1.0f;
		// Below half usage the bar starts at twice the ratio and the shown amount is doubled; for
		// example, 600 used of 2000 gives a ratio of 0.3, fromX 0.6 and 1200 shown. At half or
		// above the bar starts full, and the shown amount keeps its earlier value, which
		// showClearMemory sets to the total.
		if (usageRatio < 0.5f) {
			fromX = usageRatio * 2.0f;
			displayUsedMemory = usedMemory * 2;

		}
		reserveMemory = (long) (totalMemory * 0.1f);
		// Continuing the example, a reserve of 200 gives steps of (1200 - 200) / 10 = 100.
		animStep = (int) ((displayUsedMemory - reserveMemory) / 10);
		ScaleAnimation scale = new ScaleAnimation(fromX, 0.1f, 1.0f, 1.0f);
		scale.setDuration(500);
		scale.setInterpolator(new AccelerateInterpolator());
		// setFillAfter holds the bar at its final 0.1 width after the animation ends.
		scale.setFillAfter(true);
		scale.setAnimationListener(new MemoryAnimationListener(this, false,
				animationView));
		animCounter = 0;
		animIndex = 0;
		animationView.startAnimation(scale);

	}

	private void setDisplayStatus(int status) {
		Logger.debug("BGBottomMenuToolBar", "jsmith setDisplayStatus status="
				+ status + " mStatus=" + this.displayStatus);
		// Status codes not listed here are ignored.
		switch (status) {
		case 1:
			showNormalBar();
			break;
		case 2:
			hideToolBar();
			break;
		case 5:
			showHideAppsBar();
			break;
		case 9:
			showFolderEditBar();
			break;
		case 10:
			showClassifyBar();
			break;
		default:
			break;
		}
	}

	void hideToolBar() {
		setVisibility(View.GONE);
	}

	public void onMemoryCleared(int amount) {
		clearedAmount = amount;
		// The pre-clear figure stays on display while usedMemory drops by the cleared amount; for
		// example, 1200 used of 2000 with 300 cleared shows 1200, leaves 900 and steps by (1200 -
		// 200) / 10 = 100.
		displayUsedMemory = usedMemory;
		reserveMemory = (long) (totalMemory * 0.1f);
		usedMemory -= clearedAmount;
		animStep = (int) ((displayUsedMemory - reserveMemory) / 10);
		ScaleAnimation scale = new ScaleAnimation(usageRatio, 0.1f, 1.0f, 1.0f);
		scale.setDuration(500);
		scale.setInterpolator(new AccelerateInterpolator());
		scale.setFillAfter(true);
		scale.setAnimationListener(new MemoryAnimationListener(this, false,
				animationView));
		animCounter = 0;
		animIndex = 0;
		// animationView is assigned only in playMemoryAnimation, so that method must have run
		// before this one.
		animationView.startAnimation(scale);
	}

	void showFolderEditBar() {
		setVisibility(View.VISIBLE);
		normalControl.setVisibility(View.INVISIBLE);
		hideAppsControl.setVisibility(View.INVISIBLE);
		classifyControl.setVisibility(View.INVISIBLE);

		folderEditContainer.setVisibility(View.VISIBLE);
		clearMemoryContainer.setVisibility(View.GONE);
	}

	void showClassifyBar() {
		// Unlike the normal and folder-edit bars, this does not make the toolbar itself visible,
		// so after hideToolBar it stays gone.
		normalControl.setVisibility(View.INVISIBLE);
		hideAppsControl.setVisibility(View.INVISIBLE);
		classifyControl.setVisibility(View.VISIBLE);

		folderEditContainer.setVisibility(View.INVISIBLE);
		clearMemoryContainer.setVisibility(View.GONE);
	}

	void showHideAppsBar() {
		// Like showClassifyBar, this leaves the toolbar's own visibility unchanged.
		normalControl.setVisibility(View.INVISIBLE);
		hideAppsControl.setVisibility(View.VISIBLE);
		classifyControl.setVisibility(View.INVISIBLE);

		folderEditContainer.setVisibility(View.INVISIBLE);
		clearMemoryContainer.setVisibility(View.GONE);
	}

	void showNormalBar() {
		setVisibility(View.VISIBLE);
		normalControl.setVisibility(View.VISIBLE);
		hideAppsControl.setVisibility(View.INVISIBLE);
		classifyControl.setVisibility(View.INVISIBLE);

		folderEditContainer.setVisibility(View.INVISIBLE);
		clearMemoryContainer.setVisibility(View.GONE);
	}

	public void showClearMemory() {
		setVisibility(View.VISIBLE);
		// The panel is made invisible, not gone, so it keeps its space while every other group is
		// hidden.
		clearMemoryContainer.setVisibility(View.INVISIBLE);

		normalControl.setVisibility(View.INVISIBLE);
		hideAppsControl.setVisibility(View.INVISIBLE);
		classifyControl.setVisibility(View.INVISIBLE);

		folderEditContainer.setVisibility(View.INVISIBLE);

		displayUsedMemory = totalMemory = StorageUtils
				.getTotalMemory(getContext());
		availableMemory = StorageUtils.getAvailableMemory(getContext());
		usedMemory = totalMemory - availableMemory;
		usageRatio = (float) (totalMemory - availableMemory) / totalMemory;
		// A total under 800 delays the refresh by one second; otherwise the refresh is posted at
		// once.
		long duration = totalMemory < 800 ? 1000 : 0;
		this.postDelayed(refreshRunnable, duration);
	}

	/**
	 * Posted by showClearMemory with the delay chosen there.
	 */
	Runnable refreshRunnable = new ShowToolbarTask(
			this);

	Handler uiHandler = new MemoryHandler(this);

	@Override
	protected void onFinishInflate() {
		// lookupPending starts true and is cleared on the first call, so the view lookup runs only
		// once.
		if (!lookupPending) {
			super.onFinishInflate();
			return;
		}

		lookupPending = false;
		normalControl = findViewById(R.id.normal_control);
		hideAppsControl = findViewById(R.id.hideapps_control);
		searchButton = (Button) findViewById(R.id.search_btn);
		menuButton = (Button) findViewById(R.id.menu_btn);
		hideDoneButton = (Button) findViewById(R.id.hide_done_btn);

		classifyControl = findViewById(R.id.classify_control);
		classifyGiveUpButton = (Button) findViewById(R.id.classify_give_up_btn);
		classifyOkButton = (Button) findViewById(R.id.classify_ok_btn);

		folderEditContainer = findViewById(R.id.folder_edit_container);
		folderEditCancelButton = findViewById(R.id.folder_edit_cancel_btn);
		folderEditOkButton = findViewById(R.id.folder_edit_ok_btn);

		// The bar starts in the normal layout, with the memory panel removed from layout.
		normalControl.setVisibility(View.VISIBLE);
		hideAppsControl.setVisibility(View.INVISIBLE);
		classifyControl.setVisibility(View.INVISIBLE);
		clearMemoryContainer = findViewById(R.id.clear_memory_container);
		clearMemoryContainer.setVisibility(View.GONE);

		clearMemoryButton = findViewById(R.id.clear_memory);

		setSearchMenuDrawables();
		super.onFinishInflate();

	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Every button and the toolbar itself get the same listener, so the listener must tell
		// them apart by view; calling this before inflation completes would reach null buttons.
		searchButton.setOnClickListener(l);
		menuButton.setOnClickListener(l);
		hideDoneButton.setOnClickListener(l);
		classifyGiveUpButton.setOnClickListener(l);
		classifyOkButton.setOnClickListener(l);
		folderEditCancelButton.setOnClickListener(l);
		folderEditOkButton.setOnClickListener(l);
		clearMemoryButton.setOnClickListener(l);
		super.setOnClickListener(l);
	}

}
