/*
 * Builds, on a background thread, the list of running launchable packages that a cleaner may stop,
 * and hands it to a ResultListener on the UI thread. loadProcesses gathers running processes and
 * services, launcher and home activities, wallpaper services, the media process and the default
 * input method. It then keeps one ProcessInfo per package that has a launcher activity and is not
 * excluded. When autoKill is set, every kept package other than this app is force-stopped during
 * the scan, and the listener is never notified. When autoKill is false, setListener must be called
 * before the task finishes, because ResultDelivery calls the listener without a null check.
 */
package com.torredex.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RunningProcessLoader extends AsyncTask<Boolean, Integer, List> {
	private Context context;
	private ActivityManager activityManager;
	private PackageManager packageManager;
	private boolean flag = true;
	/**
	 * Package-private so ResultDelivery can read and clear them. A non-null result also makes a
	 * later load return it without rescanning.
	 */
	List result;
	ResultListener listener;

	/**
	 * When true, checked packages are stopped during the scan and no result is delivered.
	 */
	private boolean autoKill;

	public RunningProcessLoader(Context context, boolean autoKill) {
		this.context = context;
		this.autoKill = autoKill;
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * Sums the dalvik, native and other PSS of a process.
	 * 
	 * @param itempid process id
	 * @return total PSS, or 0 on failure
	 */
	private int getProcessPss(int itempid) {
		int memory = 0;
		try {
			int pids[] = new int[1];
			pids[0] = itempid;

			android.os.Debug.MemoryInfo memoryinfo = activityManager
					.getProcessMemoryInfo(pids)[0];
			memory = memoryinfo.dalvikPss + memoryinfo.nativePss
					+ memoryinfo.otherPss;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return memory;
	}

	/**
	 * Returns the package of the top activity in the most recent task, or null when no task is
	 * reported. That package is left out of the list.
	 */
	private String getForegroundPackage() {
		String foregroundPackage = null;
		List<RunningTaskInfo> runtask = activityManager.getRunningTasks(1);
		if ((runtask != null) && (runtask.size() > 0)) {
			// get the top activity of the foreground
			ComponentName cnAct = runtask.get(0).topActivity;
			foregroundPackage = cnAct.getPackageName();
		}
		return foregroundPackage;
	}

	/**
	 * The Handler binds to the calling thread's looper, which is the UI thread because this runs
	 * from onPostExecute. Manager and context references are dropped at once, while result and
	 * listener stay until ResultDelivery runs.
	 */
	private void finishAndClear() {
		new Handler().post(new ResultDelivery(this));
		activityManager = null;
		packageManager = null;
		context = null;
		cancel(true);
	}

	protected List loadProcesses(Boolean... params) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

		if (this.result != null) return this.result;
		String foreground = getForegroundPackage();
		// params[0] must exist and be non-null: executing with no arguments throws
		// ArrayIndexOutOfBoundsException, and a null argument throws on unboxing. Both happen
		// outside the try below.
		this.flag = params[0];
		List<ProcessInfo> result = new ArrayList<ProcessInfo>();
		try {

			List<RunningAppProcessInfo> appList = activityManager
					.getRunningAppProcesses();

			// At most 100 running services are considered when attaching service names.
			List<RunningServiceInfo> serviceList = activityManager
					.getRunningServices(100);

			List<ResolveInfo> list;
			Set<String> handledPackages;

			Intent launcherPackageIntent = new Intent("android.intent.action.MAIN");
			launcherPackageIntent
					.addCategory("android.intent.category.LAUNCHER");
			// Only packages that have a launcher activity can end up in the result.
			list = packageManager.queryIntentActivities(launcherPackageIntent, 0);

			handledPackages = new HashSet<String>();

			Set<String> homePackages;

			Intent home = new Intent("android.intent.action.MAIN");
			home.addCategory("android.intent.category.HOME");

			// Home-screen packages are collected so they are never listed.
			List<ResolveInfo> homeResolveInfos = packageManager
					.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
			homePackages = new HashSet<String>();
			for (ResolveInfo resolveInfo : homeResolveInfos) {
				homePackages.add(resolveInfo.activityInfo.applicationInfo.packageName);
			}

			// Packages that provide a wallpaper service are excluded as well.
			List<ResolveInfo> wallpaperServices = packageManager
					.queryIntentServices(new Intent(
							"android.service.wallpaper.WallpaperService"),
							PackageManager.GET_META_DATA);
			Set<String> wallPackages = new HashSet<String>();
			for (ResolveInfo info : wallpaperServices) {
				wallPackages.add(info.serviceInfo.applicationInfo.packageName);
			}

			// mediaPid takes the importanceReasonPid of the media process. A kept process with
			// that pid gets mediaFlag 1.
			int mediaPid = 0;
			Set<String> mediaPackages = new HashSet<String>();
			for (RunningAppProcessInfo app : appList) {
				if (app.processName.equals("android.process.media")) {
					Log.e("RunningProcessTask", " ------ importanceReasonPid:" + app.importanceReasonPid);
					mediaPid = app.importanceReasonPid;
				}
				Log.e("RunningProcessTask", " ------ running thread:" + app.processName);
			}

			// Stays empty when no enabled input method matches the default id, or when reading it
			// throws. The equals test in the loop then matches no package.
			String defaultInputMethodPackage = "";
			try {
				String defaultInputMethodId = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				List<InputMethodInfo> inputMethodList = inputMethodManager
						.getEnabledInputMethodList();
				for (InputMethodInfo inputMethodInfo : inputMethodList) {
					if (defaultInputMethodId.equals(inputMethodInfo.getId())) {
						defaultInputMethodPackage = inputMethodInfo.getPackageName();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(defaultInputMethodPackage)) {
				defaultInputMethodPackage = "";
			}

			// With 4 processes, the loop publishes 0, 25, 50 and 75 before each process in turn,
			// then 100 after the loop.
			int count = appList.size();
			int num = 0;
			int progressPercent = 0;
			for (RunningAppProcessInfo appProcess : appList) {

				String processName = appProcess.processName;
				int importance = appProcess.importance;

				publishProgress(progressPercent);

				String[] pkgList = appProcess.pkgList;
				// A process can host several packages. Each one is judged separately, but each
				// gets the PSS of the whole process.
				for (String pkg : pkgList) {
					// each package is handled only once
					if (handledPackages.contains(pkg)) {
						continue;
					}
					// 跳过输入法
					if (defaultInputMethodPackage.equals(pkg)) {
						continue;
					}
					// 跳过重要运行程序
					if (homePackages.contains(pkg)
							|| pkg.equals("com.zte.heartyservice")
							|| pkg.startsWith("com.gau.go.launcherex.gowidget.")
							|| wallPackages.contains(pkg) || pkg.equals(foreground)
							|| mediaPackages.contains(pkg)) {
						continue;
					}
					// Marked before the launcher test, so a package without a launcher activity is
					// not tested again in later processes either.
					handledPackages.add(pkg);
					boolean add = false;
					for (ResolveInfo info : list) {
						if (info.activityInfo != null && pkg.equals(info.activityInfo.packageName)) {
							add = true;
							break;
						}
					}

					if (add) {
						ProcessInfo memoryItem = new ProcessInfo();
						memoryItem.packageName = pkg;
						memoryItem.memory = getProcessPss(appProcess.pid);
						memoryItem.importance = importance;

						// This app itself gets 2, so neither sumReleasedMemory nor the autoKill
						// step ever stops it. Every other kept package gets 1.
						if (context.getPackageName().equals(pkg)) {
							memoryItem.checked = 2;
						} else {
							memoryItem.checked = 1;

						}

						if (appProcess.pid == mediaPid) {
							memoryItem.mediaFlag = 1;
						}

						// Collects the class names of running services whose process name equals
						// this process's name. services stays null when there are none.
						List<String> mServiceList = null;
						for (RunningServiceInfo svc : serviceList) {
							if (processName.equals(svc.process)) {
								if (mServiceList == null) {
									mServiceList = new ArrayList<String>();
								}
								mServiceList.add(svc.service.getClassName());
							}
						}
						if (mServiceList != null) {
							String[] array = new String[mServiceList.size()];
							mServiceList.toArray(array);
							memoryItem.services = array;
						}
						result.add(memoryItem);

						// In autoKill mode the stop happens during the scan, and its success value
						// is ignored.
						if (autoKill && memoryItem.checked == 1) {
							Log.i("RunningProcessTask",
									" ------ kill thread:" + memoryItem.packageName);
							ProcessKiller.forceStop(context, memoryItem.getPackageName());
						}
						
						Log.i("RunningProcessTask",
								" ------ kill thread:" + memoryItem);
					}
				}

				num++;
				// count is at least 1 inside the loop, so this division cannot be by zero.
				progressPercent = num * 100 / count;
			}
			// With no processes the loop publishes nothing, so 0 is sent before 100.
			if (count == 0) {
				publishProgress(0);
			}
			publishProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * With autoKill the list is kept but finishAndClear never runs, so no listener is called and
	 * the references stay held.
	 */
	protected void deliverResult(List result) {
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);

		this.result = result;
		if (!autoKill) {
			finishAndClear();
		}
	}
	
	/**
	 * Calls the base onProgressUpdate directly, and this class does nothing else with the
	 * percentages.
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	protected List doInBackground(Boolean[] params) {
		return loadProcesses(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Runs on the UI thread, which is why the Handler in finishAndClear posts there.
	 */
	protected void onPostExecute(List result) {
		deliverResult(result);
	}

	protected void onProgressUpdate(Integer[] values) {
		reportProgress(values);
	}
}
