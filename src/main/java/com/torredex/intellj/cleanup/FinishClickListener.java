/*
 * Click handler for the custom action bar's finish button; it closes the IntelljListActivity it
 * was built with.
 */
package com.torredex.intellj.cleanup;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final IntelljListActivity activity;

    FinishClickListener(IntelljListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
