/*
 * Negative-button handler for the retry dialog. It only closes the dialog and leaves the payment
 * flow idle.
 */
package com.torredex.skin;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final BasePayActivity owner;
	DismissClickListener(BasePayActivity activity){
		owner = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
