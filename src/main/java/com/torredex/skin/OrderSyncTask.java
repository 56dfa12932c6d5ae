/*
 * Queries the user's orders in the background for the current app id and uid, using
 * BasePayActivity's static binder. The JSON text is kept in a field rather than returned. On the
 * main thread it is parsed into PaymentRecords that are added to ThemeRepository. The owner's
 * onAccountReady runs whether or not anything was loaded.
 */
package com.torredex.skin;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.torredex.skin.model.PaymentRecord;
import com.torredex.skin.theme.ThemeRepository;
import com.common.CommonUtils;
import com.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderSyncTask extends AsyncTask {

	final BasePayActivity owner;
	/**
	 * Written on the worker thread and read in onPostExecute; it is null after a remote error.
	 */
	String orderJson = null;

	OrderSyncTask(BasePayActivity activity) {
		owner = activity;
	}

	protected Void fetchOrders(Object... params) {
		try {
			orderJson = BasePayActivity.remoteService.queryOrders(BasePayActivity.appId,
					ThemeInitActivity.getAccountUid(), null, null, null, "1");
		} catch (RemoteException e) {
			orderJson = null;
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		return fetchOrders(paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object result) {
		Logger.trace("BasePayActivity","times:::" + ((System.currentTimeMillis()) - BasePayActivity.payStartTime));
		if (CommonUtils.isNotEmpty(orderJson)) {
			try {

				JSONArray orders = new JSONArray(orderJson);
				if (orders.length() > 0) {
					for (int i = 0; i < orders.length(); i++) {
						JSONObject item = orders.getJSONObject(i);
						PaymentRecord record = new PaymentRecord();
						record.parseJson(item);
						ThemeRepository.getInstance().addOrder(record);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		owner.onAccountReady();
	}
}
