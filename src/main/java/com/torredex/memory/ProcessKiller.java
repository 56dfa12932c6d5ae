/*
 * Stops packages and totals the memory they free. sumReleasedMemory walks a list of ProcessInfo
 * and stops only those whose checked value is 1. It adds a package's memory only when the stop
 * reports success. A stop first toggles the package's enabled setting and then restores it; if
 * that throws, it falls back to ActivityManager.killBackgroundProcesses.
 */
package com.torredex.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.common.Logger;

import java.util.List;

public class ProcessKiller {
	public static int sumReleasedMemory(Context context, List processes) {
		int mem = 0;
		if (processes != null) {
			for (Object object : processes) {
				// Every element must be a ProcessInfo, or the cast throws ClassCastException.
				ProcessInfo memoryItem = (ProcessInfo) object;
				if (memoryItem.checked == 1) {
					boolean result = forceStop(context,
							memoryItem.getPackageName());
					if (result) {
						mem += memoryItem.getMemory();
					}
				}
			}
		}
		return mem;
	}

	public static boolean forceStop(Context context, String packageName) {
		Logger.info("MemoryUtils", "forceStopPackage" + packageName);
		return tryForceStop(context, packageName);
	}

	private static boolean tryForceStop(Context context, String name) {
		boolean res = false;
		try {
			PackageManager pm = context.getPackageManager();
			int oldState = pm.getApplicationEnabledSetting(name);
			int newState;

			// DEFAULT and ENABLED become DISABLED, and any other state becomes ENABLED, so the
			// first call always changes the state. For example, ENABLED is set to DISABLED and
			// then back to ENABLED.
			switch (oldState) {
			case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
			case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
				newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
				break;
			default:
				newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				break;
			}
			// Flipping the enabled state and restoring it stops the package
			pm.setApplicationEnabledSetting(name, newState, 1);
			// The first change passes 1, PackageManager's DONT_KILL_APP. This restoring call
			// passes 0, which lets the platform kill the app.
			pm.setApplicationEnabledSetting(name, oldState, 0);
			res = true;
		} catch (Exception e) {
			Logger.info("MemoryUtils", "tag0   e=" + e);
			try {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				am.killBackgroundProcesses(name);
				// res is true once either path returns without throwing. killBackgroundProcesses
				// returns nothing, so success here only means the call did not throw.
				res = true;
			} catch (Exception excep) {
				Logger.info("MemoryUtils", "tag1   e=" + excep);
			}
		}
		return res;
	}
}
