/*
 * Bind callback for LocalAccountService. When the remote account service connects, it stores the
 * converted interface on the service, where the retry loop in fetchUserInfo polls for it.
 */
package com.torredex.skin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import auth.account.remote.AccountServiceStub;

class AccountServiceConnection implements ServiceConnection {

	final LocalAccountService owner;
	
	AccountServiceConnection(LocalAccountService service)
	{
		owner = service;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.remoteService = AccountServiceStub.asInterface(service);
	}

	/**
	 * A disconnect leaves the stored interface as it was.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
