/*
 * Shows one theme's preview pictures in a ViewPager and drives its confirm button through paying,
 * downloading and applying the theme. onCreate takes the theme either as an installed package or
 * as an entry of a category list. Pictures come from cached file paths, from the theme's own
 * drawables, or from DrawableDownloadTasks whose onResult replaces a placeholder and saves the
 * cached path to the database. previewDrawables and previewViews are parallel lists indexed by
 * page. The pay outcome callbacks of BasePayActivity feed back into startDownload, and onDestroy
 * detaches every listener before it recycles the bitmaps.
 */
package com.torredex.skin.theme;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torredex.download.DownloadListener;
import com.torredex.skin.BasePayActivity;
import com.torredex.skin.ThemeInitActivity;
import com.torredex.skin.download.DownloadManager;
import com.torredex.skin.download2.DownloadRequest;
import com.torredex.skin.download2.DrawableDownloadTask;
import com.torredex.skin.download2.ResultListener;
import com.torredex.skin.database.ThemeDatabase;
import com.torredex.skin.grid.ThemeCategory;
import com.torredex.skin.model.PayParams;
import com.torredex.skin.model.ThemeUtils;
import com.torredex.skin.view.TextProgressBarView;
import com.torredex.theme.drawable.DialogStyler;
import com.torredex.upgrade.model.UpgradeHelper;
import com.common.CommonUtils;
import com.common.DotPageIndicator;
import com.common.Logger;
import com.common.StorageUtils;
import com.tiuerang.qaxzscp.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ThemePreViewActivity extends BasePayActivity implements ResultListener, Observer {

	/**
	 * One entry per page, in page order; emptyDrawable and errorDrawable are shared placeholders
	 * that may fill several pages at once and are never recycled.
	 */
	private List previewDrawables = new ArrayList();
	private Drawable emptyDrawable, errorDrawable;
	private PreviewPagerAdapter pagerAdapter;
	/**
	 * Inflated page layouts, one for each entry of previewDrawables at the same index.
	 */
	List previewViews = null;
	private ViewPager viewPager;
	DotPageIndicator pageIndicator;
    ThemeInfo theme;
    Button confirmButton;
    /**
     * Index of the theme in its category's item list, returned to the caller as the zte_theme_id
     * extra.
     */
    private int position;
    TextProgressBarView progressBar;
    private String themePackage;
    /**
     * Kept so onDestroy can detach and cancel every picture download still in flight.
     */
    private List downloadTasks = null;
    private boolean destroyed = false;

    final DownloadListener payListener = new ThemeDownloadNotifier(this);
    /**
     * Passed to DownloadManager both when a download is enqueued and when the screen reattaches to
     * a download already running.
     */
    final DownloadListener downloadListener = new ThemeDownloadListener(this);

    /**
     * pos is the number of pictures already cached: pages pos onwards get the placeholder, views
     * are built for all pages, then one task per remaining URL is started, tagged with its page
     * index. For example, with 5 URLs and 2 cached pictures, pages 2 to 4 show the placeholder and
     * the tasks are tagged 2, 3 and 4.
     */
    private void loadPreviews(int pos) {
    	emptyDrawable = getResources().getDrawable(R.drawable.skin_empty);
    	for (int i = pos; i < theme.getLargePictureUrls().size(); i++) {
    		previewDrawables.add(emptyDrawable);
    	}
    	initPreviewViews();

    	for (int i = pos; i < theme.getLargePictureUrls().size(); i++) {
    		String url = (String) theme.getLargePictureUrls().get(i);
    		// The cache file is named from the theme name plus the URL's last path segment without
    		// its extension, so theme "Sea" and ".../p1.jpg" give "Sea_p1.mmm"; the URL needs a
    		// dot after its last slash, otherwise substring throws.
    		DownloadRequest request = new DownloadRequest(i, url,
    				StorageUtils.getExternalStoragePath() + "/torredex/laucher/iconcache", theme.getName() + "_" + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")) + ".mmm");
    		DrawableDownloadTask task = new DrawableDownloadTask(request);
    		task.setListener(this);
    		task.execute();
    		downloadTasks.add(task);
    	}
    }

	/**
	 * Cached tag paths take priority; without them the previews are the named drawables of the
	 * installed package, or of the theme's source file when it is not installed.
	 */
	private void loadThemeImages(ThemeInfo info) {
		Log.d("ThemePreViewActivity", "info.mPackageName"+info.getPackageName());
		try {
			previewDrawables.clear();
			if (CommonUtils.isCollectionNotEmpty(info.getTags())) {
				addPreviewPaths(info.getTags());
			} else {
				boolean local = info.isInstalled();
				ThemeResources themeResources;
				String packageName = info.getPackageName();
				if (local) {
					themeResources = new RemoteThemeResources(this.getApplication(), packageName);

				} else {
					String source = info.getSource();
					themeResources = new ThemeResourceExplorer(this.getApplication(), source);
				}
				for (int i = 0; i < info.getPreviewNames().size(); i++) {
					previewDrawables.add(themeResources.getDrawable((String)info.getPreviewNames().get(i)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, which leaves previewDrawables empty or partly
			// filled.
			e.printStackTrace();
		}
	}

	/**
	 * Puts the current drawable of page pos into that page's image view, then updates the dot
	 * indicator and tells the adapter the data changed.
	 */
	private void refreshPreview(int pos) {
		View layout = (View)this.previewViews.get(pos);
		if (layout == null) {
			layout = View.inflate(this, R.layout.skin_theme_preview_item, null);
		}
		ImageView preview = (ImageView)layout.findViewById(R.id.preImg);
		preview.setImageDrawable((Drawable)this.previewDrawables.get(pos));
		updateIndicator();
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void showThemeInfo() {
		((TextView) findViewById(R.id.twp_download_times)).setText(getString(R.string.twp_download_times, theme.getDownloadTimes()));
		((TextView) findViewById(R.id.twp_size)).setText(getString(R.string.twp_size, CommonUtils.formatSize(theme.getApkSize())));
		((TextView) findViewById(R.id.twp_theme_author)).setText(getString(R.string.twp_theme_author, theme.getAuthor()));
		((TextView) findViewById(R.id.twp_theme_update)).setText(getString(R.string.twp_theme_update, theme.getUpdateDate() + ""));
	}
	
	/**
	 * The mask also covers title and home, so those are switched off and only the custom view with
	 * the back button and theme name is shown.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		View bar = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.skin_pre_actionbar, null);
		bar.findViewById(R.id.actionbar_back).setOnClickListener(new ThemePreViewCloseListener(this));
		TextView title = (TextView) bar.findViewById(R.id.actionbar_theme_name);
		title.setText(theme.getName());
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setCustomView(bar);
	}

	private void setupViewPager() {
		pagerAdapter = new PreviewPagerAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	/**
	 * Installs the auth component APK from a fixed external-storage path, and only when that
	 * package is not already installed.
	 */
	final void installAuthComp() {
		if(!UpgradeHelper.isPackageInstalled(this, "org.zx.AuthComp")) {
			UpgradeHelper.installApkFromPath(this, StorageUtils.externalStoragePath + "/torredex/laucher/authcomp/authComp.apk");
		}
	}
	
	/**
	 * An undownloaded paid theme that is not yet pinned (the pay callbacks pin it once paid) goes
	 * through payment: the install dialog appears if the auth component is missing, otherwise a
	 * pay confirmation. An undownloaded free or pinned theme starts downloading. An installed or
	 * downloaded theme is applied and returns 9999999, which makes ThemeGridActivity finish and
	 * kill the process. Any other state does nothing.
	 */
	final void onConfirmClicked() {
		if(theme.getState() == DownloadState.UNDOWNLOAD) {
			if(theme.getPrice() > 0 && !theme.isPinned()) {
				if(!UpgradeHelper.isPackageInstalled(this, "org.zx.AuthComp")) {
					showInstallDialog(getString(R.string.pay_attention), getString(R.string.install_pay_attention));
				} else {
					showRetryDialog(getString(R.string.pay_attention), getString(R.string.pay_theme_attention, theme.getPrice()), new PayParams(theme.getPrice(), theme.getName(), theme.getInfo(), theme.getThemeId() + ""));
				} 
			} else {
				theme.setState(DownloadState.START_DOWNLOAD);
				startDownload();
			}
		} else if(theme.getState() == DownloadState.INSTALLED || theme.getState() == DownloadState.DOWNLOADED) {
	        ThemeRepository.getInstance().applyTheme(theme);
	        ThemeUtils.broadcastThemeSetting(theme.getPackageName());
	        Intent data = new Intent();
	    	data.putExtra("zte_theme_id", position);
	    	setResult(9999999, data);
			finish();
		}
	}
	
	/**
	 * Goes through onThemeLoaded to launchAddAccount, which enqueues the download only when
	 * launchAddAccount's payment conditions hold.
	 */
	private void startDownload() {
		onThemeLoaded(theme);
	}

	/**
	 * Appends a view for every drawable, so a second call would duplicate pages; views must be
	 * built before refreshPreview can update them by index.
	 */
	private void initPreviewViews() {
		int count = previewDrawables.size();
		for (int i = 0; i < count; i++) {
			View layout = View.inflate(this, R.layout.skin_theme_preview_item, null);
			ImageView preview = (ImageView)layout.findViewById(R.id.preImg);
			preview.setImageDrawable((Drawable)this.previewDrawables.get(i));
			this.previewViews.add(layout);
		}
		updateIndicator();
	}

	/**
	 * pendingUid and syncing come from BasePayActivity. When a sync is running and the theme is
	 * not purchased, payment starts. A purchase already recorded pins the theme and changes the
	 * label instead. The button is enabled in every case except while the theme is in use.
	 */
	@Override
	protected void onAccountReady() {
		boolean payed = ThemeRepository.getInstance().hasPurchased(pendingUid);
		if(syncing && !payed) {
			try {
				// keeps the checked exception of the catch below reachable
				if (false) {
					throw (NoSuchAlgorithmException) null;
				}
				startPay(createPayRequest());
			} catch (NoSuchAlgorithmException e) {
				Toast.makeText(this, "交易失败", 1000).show();
			}
		} else if(payed){
			confirmButton.setText(R.string.payed);
			theme.setPinned(true);
		}
		if(theme.getState() != DownloadState.USING) {
			confirmButton.setEnabled(true);
		}
	}

	protected void onThemeLoaded(ThemeInfo theme) {
		launchAddAccount();
	}
	
	/**
	 * Called once for each finished picture download; the request tag is the page index as text.
	 * The placeholder at that index is removed and the result is inserted at the same index, so
	 * the two parallel lists stay aligned.
	 */
	@Override
	public void onResult(Object result) {
		DownloadRequest request = (DownloadRequest) result;
		// Counts every result, failed ones included, so the favorite check below is reached once
		// all URLs have reported.
		theme.incrementOpenCount();
		int pos = Integer.parseInt(request.getTag().toString());
		if (previewDrawables.size() > pos){
			previewDrawables.remove(pos);
		}
		if (request.getDrawable() == null) {
			if(errorDrawable == null) {
				errorDrawable = getResources().getDrawable(R.drawable.skin_load_error);
			}
			// Load failures share one lazily created error drawable instead of keeping the
			// placeholder.
			previewDrawables.add(pos, errorDrawable);
			refreshPreview(pos);
		} else {
			boolean addRes = theme.addTag(request.getDirectory() + "/" + request.getFileName());
			previewDrawables.add(pos, request.getDrawable());
			refreshPreview(pos);
			ThemeRepository tr = ThemeRepository.getInstance();
			ThemeInfo info = tr.getThemeById(theme.getThemeId());
			// The first successful picture of a theme the repository does not know yet inserts the
			// whole theme; later new paths only rewrite its icon list.
			if(info == null) {
				ThemeDatabase.getInstance().insertTheme(theme);
				tr.addRemoteTheme(theme);
			} else if(addRes) {
				info.setTags(theme.getTags());
				ThemeDatabase.getInstance().updateIconList(info.getThemeId(), theme.getTagsText());
			}
			// For example, with 3 URLs the third result marks the theme favorite and syncs it, so
			// the next opening uses the cached tag branch of onCreate instead of downloading
			// again.
			if (theme.getOpenCount() == theme.getLargePictureUrls().size()) {
				theme.setFavorite(true);
				tr.syncTheme(theme);
			}
			// Paid themes stay disabled here; onAccountReady enables them.
			if(theme.getState() != DownloadState.USING && theme.getPrice() <= 0) {
				confirmButton.setEnabled(true);
			}
		}
	}

	
	/**
	 * Decodes each cached path in order; Drawable.createFromPath returns null for a file it cannot
	 * read. The remaining URLs are then fetched from index list.size(), which assumes the cached
	 * paths match the first URLs; for example, 2 paths and 4 URLs fetch pages 2 and 3.
	 */
	public void addPreviewPaths(List list) {
		for (String url : (List<String>) list) {
			previewDrawables.add(Drawable.createFromPath(url));
		}
		if(CommonUtils.isCollectionNotEmpty(theme.getLargePictureUrls())) {
			loadPreviews(list.size());
		}
	}

	protected void showInstallDialog(String title, String message) {
		AlertDialog dlg = new AlertDialog.Builder(this, R.style.DesttopSettingStyle_Dialog_Alert)
			.setTitle(title)
			.setPositiveButton(R.string.theme_confirm_install, new AuthCompDownloadListener(this))
			.setNegativeButton(R.string.cancel, new DismissDialogListener(this))
			.setMessage(message)
            .create();
		// Only the buttons close the dialog, so the choice is always made explicitly.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		// Styling happens after show(), because an AlertDialog creates its views only then.
		DialogStyler.styleDialog(dlg);
	}
	
	@Override
	protected void onPayAwaitingConfirm() {
		showMessageDialog(getString(R.string.pay_attention), getString(R.string.pay_theme_waiting));
	}

	@Override
	protected void onPayFailed() {
		showMessageDialog(getString(R.string.pay_attention), getString(R.string.pay_theme_error));
	}

	@Override
	protected void onPayCancelled() {
		showMessageDialog(getString(R.string.pay_attention), getString(R.string.pay_theme_cancel));
	}

	/**
	 * Pins the theme in memory and stores isPayed before downloading, because launchAddAccount
	 * enqueues a paid theme only when it is pinned.
	 */
	@Override
	protected void onPaySucceeded() {
		theme.setState(DownloadState.PAYED);
		theme.setPinned(true);
		ThemeDatabase.getInstance().setPayed(theme.getThemeId(), true);
		startDownload();
	}

	public void launchAddAccount() {
		// Enqueues a free theme at once; a paid theme also needs a non-empty account uid and the
		// pinned flag.
		if((CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid()) && theme.getPrice() > 0 && theme.isPinned()) || theme.getPrice() <= 0) {
			com.torredex.download.DownloadRequest request = new com.torredex.download.DownloadRequest(theme, downloadListener);
			DownloadManager.getInstance(ThemeInitActivity.getAppContext()).enqueueTask(request);
		}
	}

	public PayParams createPayRequest() {
		return new PayParams(theme.getPrice(), theme.getName(), theme.getInfo(), theme.getThemeId()+"");
	}
	
	/**
	 * The dots appear only when there is at least one page; pageIndicator stays null until this
	 * first finds it.
	 */
	protected void updateIndicator() {
		int curPos = viewPager.getCurrentItem();
		if (previewDrawables.size() > 0) {
			pageIndicator = (DotPageIndicator)findViewById(R.id.themeIndicator);
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setPageCount(previewDrawables.size());
			pageIndicator.setCurrentPage(curPos);
		}
	}
	
    @Override
    public void onBackPressed() {
    	Intent data = new Intent();
    	data.putExtra("zte_theme_id", position);
    	// Downloading and downloaded themes return RESULT_OK and everything else returns
    	// RESULT_CANCELED; the theme position is sent back either way.
    	if(theme.getState().equals(DownloadState.DOWNLOADING)) {
    		setResult(RESULT_OK, data);
    		super.onBackPressed();
    	} else if(theme.getState().equals(DownloadState.DOWNLOADED)) {
    		setResult(RESULT_OK, data);
    		super.onBackPressed();
    	} else {
	    	setResult(RESULT_CANCELED, data);
    		super.onBackPressed();
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_theme_preview);
        // The pay state inherited from BasePayActivity is reset, so onAccountReady sees no pending
        // purchase unless the branch below sets one.
        pendingUid = "";
        syncing = false;
    	// Both lists must exist before any loader runs, because loadPreviews and initPreviewViews
    	// append to them.
    	previewViews = new ArrayList();
    	downloadTasks = new ArrayList();
		confirmButton = (Button) findViewById(R.id.confirm_tv);
		Intent intent = getIntent();
		themePackage = intent.getStringExtra("zte_theme_package");
		// Paired with deleteObserver in onDestroy; update() relies on the repository's
		// notifications.
		ThemeRepository.getInstance().addObserver(this);
        setupViewPager();
		progressBar = (TextProgressBarView) findViewById(R.id.progressText);
		Logger.debug("ThemePreViewActivity", "themePackage::"+themePackage);
        if(CommonUtils.isNotEmpty(themePackage)) {
			boolean using = intent.getBooleanExtra("zte_theme_using", false);
			theme = ThemeRepository.getInstance().getInstalledThemeByPackage(themePackage);
			// An installed theme is forced to USING or INSTALLED, whatever state the repository
			// holds for it.
			if(using || theme.getState() == DownloadState.USING) {
				theme.setState(DownloadState.USING);
				confirmButton.setText(R.string.theme_settings_using);
				confirmButton.setEnabled(false);
			} else {
				theme.setState(DownloadState.INSTALLED);
				confirmButton.setText(R.string.theme_confirm_use);
			}
			loadThemeImages(theme);
			findViewById(R.id.twp_theme_info).setVisibility(View.GONE);
			// cached pictures with remote ones to come already made their views in loadPreviews
			if (previewViews.isEmpty()) {
				initPreviewViews();
			}
		} else {
			position = intent.getIntExtra("zte_theme_id", 0);
			// valueOf throws when the zte_feeType extra is missing or is not a ThemeCategory name.
			ThemeCategory cat = ThemeCategory.valueOf(intent.getStringExtra("zte_feeType"));
			theme = (ThemeInfo) ThemeRepository.getInstance().getCategory(cat).getItems().get(position);
			Logger.debug("ThemePreViewActivity", "themeId::"+position+"____state::"+theme.getState()+"__name::"+theme.getName()+"__hashcode::"+hashCode());
			if(theme.getPrice() > 0 && theme.getState() == DownloadState.UNDOWNLOAD) {
				// Marks the theme as the purchase that onAccountReady checks against the
				// repository.
				pendingUid = theme.getThemeId()+"";
			}
			if(theme.getState() == DownloadState.UNDOWNLOAD) {
				if(theme.getPrice() > 0) {
					confirmButton.setEnabled(false);
					confirmButton.setText(getString(R.string.theme_confirm_money, theme.getPrice()+""));
				} else {
					confirmButton.setText(R.string.theme_confirm_download);
				}
			} else if(theme.getState() == DownloadState.USING) {
				confirmButton.setEnabled(false);
				confirmButton.setText(R.string.theme_settings_using);
			} else if(theme.getState() == DownloadState.INSTALLED) {
				confirmButton.setText(R.string.theme_confirm_use);
			} else if(theme.getState() == DownloadState.DOWNLOADING) {
				confirmButton.setEnabled(false);
				confirmButton.setText(R.string.theme_confirm_downloading);
				confirmButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// For example, 512000 bytes downloaded of a 1024000-byte APK gives 0.5 and a
				// progress of 50, with the label showing 500 of 1000 KB.
				double percent = DownloadManager.getInstance(ThemeInitActivity.getAppContext()).getDownloaded() / (double)theme.getApkSize();
				int p = (int) (percent * 100);
				progressBar.setProgressAndText(p, this.getString(R.string.downloading_text, (int)(DownloadManager.getInstance(ThemeInitActivity.getAppContext()).getDownloaded()/1024.0), (int)(theme.getApkSize()/1024.0)));
				// Reattaches to the download already running for this URL, so progress keeps
				// arriving on this screen.
				DownloadManager.getInstance(ThemeInitActivity.getAppContext()).setListener(theme.getApkUrl(), downloadListener);
			} else if(theme.getState() == DownloadState.DOWNLOADED) {
				confirmButton.setEnabled(true);
				confirmButton.setText(R.string.theme_confirm_use);
			}
			if(theme.isFavorite()) {
				previewDrawables.clear();
				addPreviewPaths(theme.getTags());
			} else {
				// The button stays disabled until onResult reports the first successful picture.
				confirmButton.setEnabled(false);
				previewDrawables.clear();
				loadPreviews(0);
			}
			showThemeInfo();
		}
		setupActionBar();
        confirmButton.setOnClickListener(new ThemePreViewActionListener(this));
		// Without the auth component, the account step is run directly with the state set above.
		if(!UpgradeHelper.isPackageInstalled(this, "org.zx.AuthComp")) {
        	onAccountReady();
        }
    }
	

	/**
	 * Listeners and tasks are detached first, so no download or repository callback reaches the
	 * fields nulled below. AsyncTask cancel(false) does not interrupt running work, but
	 * onPostExecute is then skipped. Bitmaps are recycled except for the shared placeholders. The
	 * isRecycled checks matter because one bitmap can appear both in a page view and in
	 * previewDrawables.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        ThemeRepository.getInstance().deleteObserver(this);
		DownloadManager.getInstance(ThemeInitActivity.getAppContext()).clearListener(theme.getApkUrl());
		for(DrawableDownloadTask task : (List<DrawableDownloadTask>)downloadTasks) {
    		task.setListener(null);
    		task.cancel(false);
    	}
    	downloadTasks = null;
    	confirmButton = null;
    	viewPager.setAdapter(null);
    	viewPager.setOnPageChangeListener(null);
    	pagerAdapter = null;
    	viewPager.destroyDrawingCache();
    	viewPager.removeAllViews();
    	viewPager = null;
    	if(!previewViews.isEmpty()) {
    		BitmapDrawable bmpDrawable;
    		for(View view : (List<View>)previewViews) {
    			ImageView img = (ImageView) view.findViewById(R.id.preImg);
    			Drawable drawable = img.getDrawable();
    			if(drawable instanceof BitmapDrawable && drawable != emptyDrawable && drawable != errorDrawable) {
        			bmpDrawable = (BitmapDrawable) img.getDrawable();
    				if(bmpDrawable != null) {
    					bmpDrawable.setCallback(null);
    					if(!bmpDrawable.getBitmap().isRecycled()) {
    						bmpDrawable.getBitmap().recycle();
    					}
    				}
    			}
    		}
    	}
    	previewViews.clear();
    	previewViews = null;
    	if(!previewDrawables.isEmpty()) {
    		for(Drawable d : (List<Drawable>)previewDrawables) {
    			if(d == null || d == emptyDrawable || d == errorDrawable) continue;
				d.setCallback(null);
    			if(d instanceof BitmapDrawable) {
        			if(!((BitmapDrawable) d).getBitmap().isRecycled()) {
        				((BitmapDrawable) d).getBitmap().recycle();
        			}
    			}
    		}
    	}
    	previewDrawables.clear();
    	previewDrawables = null;
    	// a theme without previews never showed the indicator
    	if(pageIndicator != null) {
    		pageIndicator.removeAllViews();
    		pageIndicator.destroyDrawingCache();
    	}
    	pageIndicator = null;
    	if(emptyDrawable != null) {
			emptyDrawable.setCallback(null);
    		emptyDrawable = null;
    	}
    	if(errorDrawable != null) {
			errorDrawable.setCallback(null);
    		errorDrawable = null;
    	}
		System.gc();
		System.gc();
		System.gc();
		if(destroyed) return;
	}


	/**
	 * Reacts only when the repository reports this theme's package name, switching the button to
	 * enabled with the use label.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(CommonUtils.isNotEmpty(data) && data.equals(theme.getPackageName())) {
			confirmButton.setEnabled(true);
			confirmButton.setText(R.string.theme_confirm_use);
		}
	}
}
