/*
 * Base screen for payment flows. It binds the external account service, resolves the logged-in
 * uid, loads past orders once and turns payment results into subclass callbacks. The binder
 * reaches the static remoteService through PayServiceConnection, which then either re-enters
 * ensureAccountLogin or reads the uid itself. Login runs through a launched add-account activity
 * and payment through an intent taken from the service. Both report back in onActivityResult, told
 * apart by their request codes, and subclasses receive onAccountReady after the order sync.
 */
package com.torredex.skin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torredex.skin.model.PayParams;
import com.torredex.skin.theme.ThemeRepository;
import com.torredex.theme.drawable.DialogStyler;
import com.torredex.upgrade.model.UpgradeHelper;
import com.common.CommonUtils;
import com.common.Logger;
import com.tiuerang.qaxzscp.R;

import org.json.JSONObject;

import auth.account.remote.AccountService;

public abstract class BasePayActivity extends Activity {

	/**
	 * Shared by every instance, OrderSyncTask and PayServiceConnection. The shown code never sets
	 * it back to null, so a later connection finds it set and takes the early-return path.
	 */
	static AccountService remoteService = null;
	protected static String appKey = "YOUR_APP_KEY";
	protected static String appId = "YOUR_APP_ID";
	protected static String signKey = "YOUR_SIGN_KEY";
	/**
	 * Read only in PayServiceConnection. When it is non-empty on a repeat connection,
	 * onAccountReady is called at once.
	 */
	protected static String pendingUid = null;
	protected boolean syncing = false;
	/**
	 * Set when ensureAccountLogin had to bind first, so the connection callback re-enters the
	 * login check instead of reading the uid itself.
	 */
	boolean bindingAccount = false;
	OrderSyncTask syncTask;
	/**
	 * Start time of the latest order sync, used only to log how long the sync took.
	 */
	static long payStartTime = 0;

	/**
	 * Asks the account service for a prepared add-account intent and launches it; the result
	 * returns in onActivityResult under the same request code. Any failure, including a null
	 * remoteService, is only printed.
	 */
	private void launchAddAccount() {
		try {
			Bundle bundle = remoteService.getLaunchBundle();
			Intent intent = (Intent) bundle.getParcelable("intent");
			startActivityForResult(intent, 12432314);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract void onAccountReady();
	
	/**
	 * Starts the background order query only when a uid is known and the repository holds no
	 * orders yet, so later logins do not reload. The task ends by calling onAccountReady; with no
	 * uid nothing runs and that callback is not reached from here.
	 */
	protected void syncOrders() {
		// 初始化商品
		if ((CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid()))
				&& !CommonUtils.isCollectionNotEmpty(ThemeRepository.getInstance().getOrders())) {
			payStartTime = System.currentTimeMillis();
			syncing = true;
			syncTask = new OrderSyncTask(this);
			syncTask.execute();
		}
	}

	/**
	 * Maps payStateCode to callbacks. 0 means cancel, 1 success, 3 awaiting confirmation, and 2,
	 * 4, 5 or any other value, including the -1 default for a missing extra, count as failure.
	 * Success is reported only while a uid is set; otherwise the result is just logged.
	 */
	public void handlePayResult(int resultStateCode) {
		String log = "[resultStateCode:" + resultStateCode + "] ";
		switch (resultStateCode) {
		case 0:
			log += "交易取消";
			onPayCancelled();
			break;
		case 1:
			log += "交易成功";
			if (CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid())) {
				onPaySucceeded();
			}
			break;
		case 2:
			log += "交易失败";
			onPayFailed();
			break;
		case 3:
			log += "交易 待确认";
			onPayAwaitingConfirm();
			break;
		case 4:
			log += "等待支付";
			onPayFailed();
			break;
		case 5:
			log += "支付未完成";
			onPayFailed();
			break;
		default:
			log += "未知错误";
			onPayFailed();
			break;
		}
		Logger.info("BasePayActivity", log + "!");
	}

	protected abstract void onPayAwaitingConfirm();

	protected abstract void onPayFailed();

	protected abstract void onPayCancelled();

	protected abstract void onPaySucceeded();

	/**
	 * Fills the service's payment intent with the app id, product fields and a signature: the md5
	 * of appId, then product id, then signKey, concatenated in that order. The outcome returns
	 * under request code 12432315. Exceptions are caught and printed here, so a caller's own catch
	 * block does not see them.
	 */
	protected void startPay(PayParams good) {
		try {
			Bundle bundle = remoteService.getPaymentBundle();
			Intent intent = (Intent) bundle.getParcelable("intent");

			intent.putExtra("appid", appId);
			intent.putExtra("goodsid", good.getId());
			intent.putExtra("goodsName", good.getName());
			intent.putExtra("costDescription", good.getDescription());
			intent.putExtra("price", good.getPrice());
			intent.putExtra("num", good.getState());
			intent.putExtra("chargePoin", 2);
			intent.putExtra("signs", CommonUtils.md5(appId + good.getId() + signKey));

			startActivityForResult(intent, 12432315);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One connection object per activity; onDestroy unbinds with this same instance.
	 */
	public ServiceConnection accountConnection = new PayServiceConnection(this);

	/**
	 * 显示提示
	 * 
	 * @param message
	 */
	protected void showMessageDialog(String message, String title) {
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.DesttopSettingStyle_Dialog_Alert).setTitle(message)
				.setPositiveButton(R.string.confirm, new DismissConfirmListener(this)).setMessage(title).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Styling is applied after show(), because an AlertDialog builds its views when shown.
		DialogStyler.styleDialog(dialog);
	}

	/**
	 * 显示提示
	 * 
	 * @param message
	 */
	protected void showRetryDialog(String message, String title, PayParams good) {
		AlertDialog dialog = new AlertDialog.Builder(this, R.style.DesttopSettingStyle_Dialog_Alert).setTitle(message)
				.setPositiveButton(R.string.confirm, new PayRetryClickListener(this, good))
				.setNegativeButton(R.string.cancel, new DismissClickListener(this)).setMessage(title).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DialogStyler.styleDialog(dialog);
	}

	/**
	 * Handles three cases. With no binder and the account package installed, it binds and lets
	 * PayServiceConnection call back here. With a current account, it reads the uid from the
	 * user-info JSON and syncs orders. Otherwise it launches the add-account screen. Any
	 * exception, such as a missing uid key, is only printed.
	 */
	public void ensureAccountLogin() {
		try {
			// 检测有没有login登陆ok
			if (remoteService == null && UpgradeHelper.isPackageInstalled(this, "org.zx.AuthComp")) {
				bindService(new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"), accountConnection,
						Context.BIND_AUTO_CREATE);
				// Tells the connection callback to re-enter this method once the bind completes.
				bindingAccount = true;
			} else if (remoteService.getCurrentAccount() != null) {
				String userInfo = remoteService.getUserInfo();
				JSONObject jsonObj = new JSONObject(userInfo);
				ThemeInitActivity.setAccountUid(jsonObj.getString("uid"));
				syncOrders();
			} else {
				launchAddAccount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showAccountFailToast() {
		Toast.makeText(this, "账号验证失败", 1000).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Add-account result: an add_account_result of 0 means success, and any other value or a
		// missing extra (-1) means failure. A result that is not RESULT_OK is ignored without a
		// toast.
		if (requestCode == 12432314 && resultCode == RESULT_OK && data != null) {
			int i = data.getIntExtra("add_account_result", -1);
			if (i == 0) {
				try {
					remoteService.getCurrentAccount();
					String userInfo = remoteService.getUserInfo();
					JSONObject jsonObj = new JSONObject(userInfo);
					ThemeInitActivity.setAccountUid(jsonObj.getString("uid"));
					syncOrders();
				} catch (Exception e) {
					Log.e("BasePayActivity", "JSONException");
					showAccountFailToast();
				}
			} else {
				Log.e("BasePayActivity", "add account fail !");
				showAccountFailToast();
			}
		} else if (requestCode == 12432315 && resultCode == RESULT_OK && data != null) {
			handlePayResult(data.getIntExtra("payStateCode", -1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds on every creation so remoteService is ready before the user pays.
		// PayServiceConnection decides what happens once the service is connected.
		bindService(new Intent("org.zx.AuthComp.IMyService").setPackage("org.zx.AuthComp"), accountConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Cancelling with AsyncTask means onPostExecute is skipped, so the task does not call
		// onAccountReady on a destroyed activity.
		if (syncTask != null) {
			syncTask.cancel(true);
			syncTask = null;
		}
		Logger.debug("BasePayActivity", "unbindService");
		try {
			// Unbinds only when the static binder is set. Any failure from unbindService is
			// printed and otherwise ignored.
			if (remoteService != null)
				unbindService(accountConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
