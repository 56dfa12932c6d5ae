/*
 * Retry button handler: hides the clicked button, then asks the fragment to show its loading state
 * and reload.
 */
package com.torredex.skin.grid;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final BaseGridFragment fragment;

	RetryClickListener(BaseGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		view.setVisibility(View.GONE);
		fragment.showLoading();
	}
}
