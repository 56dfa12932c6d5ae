/*
 * Background service that loads the current account uid into ThemeInitActivity's shared static
 * field. It binds the remote account service on create. Each start command tries to fetch user
 * info; while the binder is missing, it re-posts itself through AccountMessageHandler one second
 * later. After a fetch, successful or not, it stores the uid (possibly null) and stops itself,
 * which unbinds.
 */
package com.torredex.skin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import auth.account.remote.AccountService;

public class LocalAccountService extends Service {
	/**
	 * Counts fetch attempts and is never reset within this instance. Attempts 1 to 10 reschedule;
	 * attempt 11 logs the error and stops retrying.
	 */
	private int retryCount = 0;
	AccountService remoteService = null;
	private ServiceConnection serviceConnection = new AccountServiceConnection(
			this);
	Handler handler = new AccountMessageHandler(this);

	/**
	 * Fetches at once when bound. Otherwise it posts a message that the handler delivers to
	 * fetchUserInfo one second later.
	 */
	private void scheduleUserInfo() {
		
		Log.d("LocalAccountService", "sendMsg myService=" + remoteService);
		if (remoteService == null) {

			Message msg = Message.obtain();
			msg.obj = LocalAccountService.this;
			handler.sendMessageDelayed(msg, 1000);
			Log.d("LocalAccountService", "send msg!");
			return;
		}
		fetchUserInfo();
	}

	/**
	 * When the binder is present, it reads the uid and stops the service. In the retry-limit
	 * branch, stopSelf is not called, so the service keeps running.
	 */
	final void fetchUserInfo()
	{
		Log.d("LocalAccountService", "getUserInfo myService = " + remoteService);
		String uId = null;
		retryCount ++;
		if (remoteService != null) {
			try {
				String userInfo = this.remoteService.getUserInfo();
				Log.d("LocalAccountService", "userInfo=" + userInfo);
				// A null info string leaves uId null, and that null still overwrites any earlier
				// uid below.
				if (userInfo != null) {
					JSONObject jsonObj = new JSONObject(userInfo);
					uId = jsonObj.getString("uid");
				}
			} catch (RemoteException e) {
				Log.e("LocalAccountService", "RemoteException");
			} catch (JSONException e) {
				Log.e("LocalAccountService", "JSONException");
			}
			
			Log.d("LocalAccountService", "uId=" + uId);
			// Runs even after a remote or JSON error, so a failure sets the stored uid to null.
			ThemeInitActivity.setAccountUid(uId);
			// stopSelf leads to onDestroy, which unbinds the connection made in onCreate.
			stopSelf();
		} else{
			if(retryCount > 10){
				Log.e("LocalAccountService", "zte account exception");
			}else{
				scheduleUserInfo();
			}
			
		}
	}

	private void bindAccountService() {
		bindService(new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindAccountService() {
		unbindService(serviceConnection);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		Logger.debug("LocalAccountService", "onCreate");
		super.onCreate();
		bindAccountService();
	}

	@Override
	public void onDestroy() {
		Logger.debug("LocalAccountService", "onDestroy");
		super.onDestroy();
		unbindAccountService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("LocalAccountService", "Received start id " + startId
				+ ": " + intent);
		scheduleUserInfo();
		// START_STICKY lets the system recreate the service after its process is killed.
		// onStartCommand then runs again, possibly with a null intent, and restarts the fetch.
		return START_STICKY;
	}

}
