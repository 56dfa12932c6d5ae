/*
 * Closes the alert from DesktopMoveActivity.showAlertDialog when its confirm button is pressed,
 * and the activity stays open.
 */
package com.torredex.settings;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final DesktopMoveActivity activity;

	DismissClickListener(DesktopMoveActivity desktopMoveActivity) {
		activity = desktopMoveActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
