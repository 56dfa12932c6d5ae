/*
 * Startup activity that keeps the app-wide account uid and context in static fields and prepares
 * shared resources. On create it creates the cache folders on external storage, configures the
 * image loader, starts LocalAccountService to load the uid, and registers the account and package
 * receivers. onDestroy unregisters both receivers and shuts the loader down.
 */
package com.torredex.skin;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torredex.skin.theme.ThemeRepository;
import com.common.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ThemeInitActivity extends FragmentActivity {

	/**
	 * Shared uid written by LocalAccountService, the pay classes and AccountChangeReceiver. Null
	 * or empty means no login, and the pay code checks this before paying.
	 */
	static String accountUid = null;
	private BroadcastReceiver accountReceiver = new AccountChangeReceiver(this);
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	public static String getAccountUid() {
		return ThemeInitActivity.accountUid;
	}

	/**
	 * Uses three loader threads, serves the newest request first (LIFO), caches one size per image
	 * in memory and names disk files by hash code.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void setAccountUid(String accountUid) {
		ThemeInitActivity.accountUid = accountUid;
	}
	/**
	 * Set in onCreate to this activity itself, not to the application context.
	 */
	private static Context appContext;
	
	public static Context getAppContext(){
		return appContext;
	}

	private void registerAccountReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zte_account_added");
        intentFilter.addAction("zte_account_removed");
        registerReceiver(accountReceiver, intentFilter);
	}
	
	private void registerPackageReceiver() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver,intentFilter);
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		ThemeRepository.getInstance();
		// 创建临时目录
		StorageUtils.createExternalDir("/torredex/laucher/iconcache");
		StorageUtils.createExternalDir("/torredex/laucher/theme");
		StorageUtils.createExternalDir("/torredex/laucher/authcomp");

		initImageLoader(this);
		// Starts the uid fetch at launch; AccountChangeReceiver restarts it on later account
		// broadcasts.
		startService(new Intent(this, LocalAccountService.class));
		registerAccountReceiver();
		registerPackageReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the two receivers registered in onCreate, before the image loader is
		// destroyed.
		unregisterReceiver(accountReceiver);
		unregisterReceiver(packageReceiver);
		ImageLoader.getInstance().destroy();
		super.onDestroy();
	}
}
