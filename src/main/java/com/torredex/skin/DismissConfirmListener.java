/*
 * Confirm-button handler for the message dialog. Pressing it closes the dialog and starts nothing
 * else.
 */
package com.torredex.skin;

import android.content.DialogInterface;

class DismissConfirmListener implements DialogInterface.OnClickListener {

	final BasePayActivity owner;
	DismissConfirmListener(BasePayActivity activity){
		owner = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
