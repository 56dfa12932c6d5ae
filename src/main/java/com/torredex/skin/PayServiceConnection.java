/*
 * Connection callback for BasePayActivity's bind. On a repeat connection, with the static binder
 * already set, it only signals onAccountReady if a pending uid exists. On the first connection it
 * stores the binder, then either resumes ensureAccountLogin or reads the uid and starts the order
 * sync itself. With no current account, it signals onAccountReady directly.
 */
package com.torredex.skin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torredex.skin.theme.ThemeRepository;
import com.common.CommonUtils;

import org.json.JSONObject;

import auth.account.remote.AccountServiceStub;

class PayServiceConnection implements ServiceConnection {

	final BasePayActivity owner;
	PayServiceConnection(BasePayActivity activity){
		owner = activity;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (BasePayActivity.remoteService != null) {
			if (CommonUtils.isNotEmpty(BasePayActivity.pendingUid)) {
				owner.onAccountReady();
			}
			return;
		}
		BasePayActivity.remoteService = AccountServiceStub.asInterface(service);
		if (owner.bindingAccount) {
			owner.ensureAccountLogin();
		} else {
			try {
				if (BasePayActivity.remoteService.getCurrentAccount() != null) {
					String userInfo = BasePayActivity.remoteService.getUserInfo();
					JSONObject jsonObj = new JSONObject(userInfo);
					ThemeInitActivity.setAccountUid(jsonObj.getString("uid"));

					// 初始化商品
					if ((CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid()))
							&& !CommonUtils.isCollectionNotEmpty(ThemeRepository.getInstance().getOrders())) {
						BasePayActivity.payStartTime = System.currentTimeMillis();
						owner.syncTask = new OrderSyncTask(owner);
						owner.syncTask.execute();
					}
				} else {
					owner.onAccountReady();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

}
