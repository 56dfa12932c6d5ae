/*
 * Updates the strategy's progress dialog from messages: 555 and 558 rewrite its text with the item
 * in msg.obj, 556 closes the dialog when deletion ends, and 557 closes it after dropping queued
 * 555 and 558 updates. Every handled case uses strategy.progressDialog, so these messages must
 * only arrive after ConfirmListener has created it.
 */
package com.torredex.intellj.cleanup;

import android.os.Handler;
import android.os.Message;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

class ProgressHandler extends Handler {

	final CleanupStrategy strategy;

	ProgressHandler(CleanupStrategy strategy) {
		super();
		this.strategy = strategy;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 555: // 正在删除
			Logger.log("IntelljStrategy","handleMessage__pBar:"+strategy.progressDialog+"__msg:"+msg);
			strategy.progressDialog.setMessage(strategy.activity.getString(R.string.ic_deleteing_shortcut,msg.obj));
			break;
		case 558: // 正在卸载
			Logger.log("IntelljStrategy","handleMessage__pBar:"+strategy.progressDialog+"__msg: "+msg);
			this.strategy.progressDialog.setMessage(strategy.activity.getString(R.string.ic_uninstalling_shortcut,msg.obj));
			break;
		case 556: // 删除完成
			this.strategy.progressDialog.cancel();
			break;
		case 557: // 取消删除
            // strategy.handler is this same handler, so pending text updates are discarded before
            // closing.
            this.strategy.handler.removeMessages(555);
			this.strategy.handler.removeMessages(558);
			this.strategy.progressDialog.cancel();
			break;
		default:
			break;

		}
	}

}
