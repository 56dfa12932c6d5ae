/*
 * On a click, asks the menu layout to show its cleanup dialog, passing the stored extras, the
 * IntelljListActivity class name and the uninstall-tip string.
 */
package com.torredex.launcher;

import android.os.Bundle;
import android.view.View;

import com.tiuerang.qaxzscp.R;

class CleanupClickListener implements View.OnClickListener {
    final BGMainMenuLayout layout;
    final Bundle extras;
    
    CleanupClickListener(BGMainMenuLayout layout, Bundle extras) {
        this.layout = layout;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        layout.showCleanDialog(extras, "com.torredex.intelligent.cleanup.IntelljListActivity", R.string.ic_software_uninstall_tip);
    }
}
