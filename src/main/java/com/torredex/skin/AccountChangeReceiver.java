/*
 * Reacts to account broadcasts registered by ThemeInitActivity. A removal clears the shared static
 * uid, and any other action restarts LocalAccountService so it fetches the uid again.
 */
package com.torredex.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AccountChangeReceiver extends BroadcastReceiver {

	final ThemeInitActivity activity;
	AccountChangeReceiver(ThemeInitActivity activity){
		this.activity = activity;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("ThemeInitActivity", "action=" + action);
        // The match ignores case. Every other action, including the added one, takes the else
        // branch.
        if("zte_account_removed".equalsIgnoreCase(action)){
            ThemeInitActivity.accountUid = null;
        }else {
        	activity.startService(new Intent(activity, LocalAccountService.class));
        }
        
    }

}
