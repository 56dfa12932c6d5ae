/*
 * LocalAccountService posts delayed messages to this handler. Each message, whatever it holds,
 * triggers another fetchUserInfo attempt on the owning service.
 */
package com.torredex.skin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AccountMessageHandler extends Handler {
	final LocalAccountService owner;

	AccountMessageHandler(LocalAccountService service)
	{
		owner = service;
	}
	
	@Override
	public void handleMessage(Message msg) {

		Log.e("LocalAccountService", "handle msg!");
		owner.fetchUserInfo();
	}
}
