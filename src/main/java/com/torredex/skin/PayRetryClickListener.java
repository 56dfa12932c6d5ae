/*
 * Confirm handler of the retry dialog. When a uid is known, it restarts the payment for the stored
 * product; otherwise it runs ensureAccountLogin and does not start the payment.
 */
package com.torredex.skin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torredex.skin.model.PayParams;
import com.common.CommonUtils;

class PayRetryClickListener implements DialogInterface.OnClickListener {

	final PayParams goods;
	final BasePayActivity activity;
	PayRetryClickListener(BasePayActivity activity, PayParams goods){
		this.activity = activity;
		this.goods = goods;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CommonUtils.isNotEmpty(ThemeInitActivity.getAccountUid())) {
			try {
				activity.startPay(goods);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "交易失败", 1000).show();
			}
		} else {
			activity.ensureAccountLogin();
		}
	}

}
