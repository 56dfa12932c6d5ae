/*
 * Device-admin receiver with no overrides, so each callback keeps DeviceAdminReceiver's default
 * behavior.
 */
package com.torredex.lockscreen;

import android.app.admin.DeviceAdminReceiver;

public class LockAdminReceiver extends
		DeviceAdminReceiver {
	
}
