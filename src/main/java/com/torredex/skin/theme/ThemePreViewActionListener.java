/*
 * Click handler that forwards any view click to the activity's onConfirmClicked; the clicked view
 * itself is ignored.
 */
package com.torredex.skin.theme;

import android.view.View;

class ThemePreViewActionListener implements View.OnClickListener {
    final ThemePreViewActivity activity;
    ThemePreViewActionListener(ThemePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onConfirmClicked();
    }
}
