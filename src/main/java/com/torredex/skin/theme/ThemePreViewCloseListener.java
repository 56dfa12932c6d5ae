/*
 * Click handler that finishes the owning activity, whichever view was clicked.
 */
package com.torredex.skin.theme;

import android.view.View;

class ThemePreViewCloseListener implements View.OnClickListener {
    final ThemePreViewActivity activity;
    ThemePreViewCloseListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
