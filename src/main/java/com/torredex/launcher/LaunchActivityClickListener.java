/*
 * On a dialog button press, starts the activity for the stored action with the extras bundled
 * under data_list and hides the layout's warning image. It then releases and drops the uninstall
 * notice if one is held, and finally dismisses the dialog.
 */
package com.torredex.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LaunchActivityClickListener implements DialogInterface.OnClickListener {
    final BGMainMenuLayout layout;
    final String action;
    final Bundle extras;

    LaunchActivityClickListener(BGMainMenuLayout layout, String action, Bundle extras) {
        this.layout = layout;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(action);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when layout.context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data_list", extras);
        layout.warnImage.setVisibility(View.GONE);
        layout.context.startActivity(intent);

        // Setting the field to null after release keeps a later click from releasing the same
        // notice again.
        if (layout.uninstallNotice != null) {
            layout.uninstallNotice.release();
            layout.uninstallNotice = null;
        }
        dialog.dismiss();
    }
}
