/*
 * Reads per-app launch and resume statistics from the platform's hidden usage-stats service
 * through reflection and turns them into AppUsageDTO records, with helpers for labels, icons,
 * system-app checks and stored timestamps. The static block resolves the service proxy and its
 * getPkgUsageStats method once. getAppUsage invokes them for one component and, when that throws,
 * falls back to the package's install time. getAppUsageList runs getAppUsage over launcher items
 * and copies each item's grid position onto the result. saveLastTime and getOrInitFirstSeenTime
 * share the private "intelligent_reminder" preferences file.
 */
package com.torredex.intellj.usage;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.torredex.intellj.cleanup.AppUsageDTO;
import com.torredex.intellj.model.LauncherItem;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUsageUtils {

	/**
	 * Service proxy returned by IUsageStats$Stub.asInterface; null when the lookup fails, and then
	 * every getAppUsage call takes its fallback path.
	 */
	static Object usageStatsBinder;
	/**
	 * Reflected getPkgUsageStats(ComponentName); it stays null unless the proxy was obtained.
	 */
	static Method pkgUsageStatsMethod;

	static {
		// Any reflective step can throw; a failure is only logged, and the fields keep whatever
		// they held when it happened.
		try {
			Logger.debug("IntellCleanup", "AppUsageUtils_______________");
			Class usageStatsStubClass;
			Method asInterface;
			Class serviceManagerClass = Class
					.forName("android.os.ServiceManager");
			Method getService = serviceManagerClass.getMethod("getService",
					String.class);
			Object binder = getService
					.invoke(null, "usagestats");
			usageStatsStubClass = Class
					.forName("com.android.internal.app.IUsageStats$Stub");
			asInterface = usageStatsStubClass.getMethod("asInterface",
					IBinder.class);
			usageStatsBinder = asInterface
					.invoke(null, binder);
			// Without the service asInterface gives null, and the fields stay null.
			if (usageStatsBinder != null) {
				pkgUsageStatsMethod = usageStatsBinder.getClass()
						.getMethod("getPkgUsageStats", ComponentName.class);
			}
		} catch (ClassNotFoundException e) {
			Logger.warn("IntellCleanup", "ClassNotFoundException::"
					+ e.getMessage());
		} catch (NoSuchMethodException e) {
			Logger.warn("IntellCleanup", "NoSuchMethodException::"
					+ e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.warn("IntellCleanup", "IllegalArgumentException::"
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.warn("IntellCleanup", "IllegalAccessException::"
					+ e.getMessage());
		} catch (InvocationTargetException e) {
			Logger.warn("IntellCleanup", "InvocationTargetException::"
					+ e.getMessage());
		}
	}

	/**
	 * Returns null for a null component, and also from the fallback when the package is missing or
	 * was installed for less than the configured gap.
	 */
	public static final AppUsageDTO getAppUsage(Context context,
			ComponentName comp) {
		AppUsageDTO appUsage = null;
		if (comp != null) {
			try {
				// If the static setup failed, this invoke throws and control moves to the
				// install-time fallback below.
				Object pkgUsageStats = pkgUsageStatsMethod.invoke(
						usageStatsBinder, comp);
				Class<?> pkgUsage = Class
						.forName("com.android.internal.os.PkgUsageStats");
				Field launchCountfield = pkgUsage
						.getDeclaredField("launchCount");
				int launchCount = launchCountfield.getInt(pkgUsageStats);
				Field usageTimeField = pkgUsage.getDeclaredField("usageTime");
				long usageTime = usageTimeField.getLong(pkgUsageStats);
				Field timeResumefield = pkgUsage
						.getDeclaredField("componentResumeTimes");
				HashMap<String, Long> componentResumeTimes = (HashMap<String, Long>) timeResumefield
						.get(pkgUsageStats);
				// Latest resume time over all of the package's components; for example, resumes at
				// 5000 and 9000 give 9000.
				long lastResume = 0L;
				for (Map.Entry<String, Long> entry : componentResumeTimes
						.entrySet()) {
					if (entry.getValue() > lastResume)
						lastResume = entry.getValue();
				}
				appUsage = new AppUsageDTO(comp, launchCount, usageTime,
						lastResume);
				// Whole days since that resume, truncated by integer division: 3.5 days of
				// milliseconds gives 3.
				appUsage.setUnUseDays((int) ((System.currentTimeMillis() - lastResume)
						/ 86400000L));
			} catch (Exception e) {
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(comp.getPackageName() , 0);
					// The resource value is in days and is converted to milliseconds here so it
					// can be compared with the install age.
					long unistallGap = (long) context.getResources().getInteger(R.integer.unused_app_unistall_time_gap)*1000*60*60*24;
					if(System.currentTimeMillis()- packageInfo.firstInstallTime > unistallGap){
						// A launch count of -1 marks an entry built from install time rather than
						// real statistics; its unused days count from first install.
						appUsage = new AppUsageDTO(comp, -1, 0,
                                0);
						appUsage.setUnUseDays((int) ((System.currentTimeMillis() - packageInfo.firstInstallTime)
								/ 86400000L));
					}
				} catch (PackageManager.NameNotFoundException e1) {
					Logger.warn("IntellCleanup", "NameNotFoundException::"
							+ e1.getMessage());
				}

				Logger.warn("IntellCleanup", "Exception::" + e.getMessage());

			}

		}
		return appUsage;
	}

	// 根据ComponentName获取应用名称
	public static String getAppLabel(ComponentName cn, Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Returned unchanged when the activity is not found.
		String label = "Unkown";
		try {
			ActivityInfo activity = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);
			label = activity.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return label;
	}

	public static final List getAppUsageList(Context context,
			List mItems) {
		// Items whose usage lookup yields null are dropped, so the result can be shorter than the
		// input.
		ArrayList<AppUsageDTO> apps = new ArrayList();
		if (mItems != null) {
			for (LauncherItem appInfo : (List<LauncherItem>) mItems) {
				AppUsageDTO item = getAppUsage(context,
						appInfo.getComponentName());
				if (item != null) {
					item.setCellX(appInfo.getCellX());
					item.setCellY(appInfo.getCellY());
					item.setScreenNumber(appInfo.getScreen());
					item.setContainer(appInfo.getContainer());
					apps.add(item);
				}
			}

		}
		return apps;
	}


	public static void saveLastTime(Context context , String preKey , long lastResumeTime){
		SharedPreferences sharedPreferences = context.getSharedPreferences("intelligent_reminder", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(preKey,lastResumeTime);
		// commit writes synchronously, so the value is stored before this returns.
		editor.commit();
	}


	public static boolean isSystemApp(Context context, String pkgName){
		boolean isSys = false ;
		try {
			// Tests the FLAG_SYSTEM bit; an unknown package is logged and reported as not a system
			// app.
			if((context.getPackageManager().getPackageInfo(pkgName, 0).
					applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0 ){
				isSys = true ;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isSys ;
	}

	public static long getOrInitFirstSeenTime(Context context , String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences("intelligent_reminder", Context.MODE_PRIVATE);
		long firstTime = sharedPreferences.getLong(key , 0);
		// A stored 0 counts as never recorded: the first call saves the current time, and later
		// calls return that same time.
		if(firstTime == 0){
			firstTime = System.currentTimeMillis() ;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(key, firstTime);
			editor.commit();
		}
		return firstTime ;
	}

	public static Drawable getAppIcon(ComponentName cn, Context context) {
		Drawable iconDrawable = null;
		PackageManager pm = context.getPackageManager();
		try {
			// Any failure, not only a missing activity, yields a null icon.
			iconDrawable = pm.getActivityIcon(cn);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Throwable t) {
		}
		return iconDrawable;
	}

}
