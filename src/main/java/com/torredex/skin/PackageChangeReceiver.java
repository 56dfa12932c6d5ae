/*
 * Keeps ThemeUtils' installed state in step with the package install and removal broadcasts that
 * ThemeInitActivity registers for. Package changes are only logged.
 */
package com.torredex.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torredex.skin.model.ThemeUtils;
import com.common.Logger;

class PackageChangeReceiver extends BroadcastReceiver {
	
	final ThemeInitActivity activity;
	PackageChangeReceiver(ThemeInitActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        Log.d("ThemeInitActivity", "action=" + action);
	    if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)){
	    	// The package name is the scheme-specific part of the package: data URI, so
	    	// package:a.b yields a.b.
	    	String pkgName=intent.getData().getSchemeSpecificPart();
	    	Log.d("ThemeInitActivity", "add pkg=" + pkgName);
	    	if(pkgName != null){
	    		ThemeUtils.updateInstalledState(true, pkgName);
	    	}
		}
	    else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)){
			String pkgName=intent.getData().getSchemeSpecificPart();
			Logger.verbose("ThemeInitActivity", "remove  pkg="+pkgName);
	    	// Unlike the add branch, this one passes the name on without a null check.
	    	ThemeUtils.updateInstalledState(false, pkgName);
	    }//应用被修改
	    else {
	    	Logger.debug("ThemeInitActivity", "Intent.ACTION_PACKAGE_CHANGED");
	    }
   
	}

}
