/*
 * Turns a click on the view it is attached to into a screen selection for the position given at
 * construction.
 */
package com.android.launcher2;

import android.view.View;

class BatchClickListener implements View.OnClickListener
{
    final MiAllAppBatchProcess owner;

    final int position;


    BatchClickListener(MiAllAppBatchProcess owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View view)
    {
        this.owner.handleScreenSelect(this.position);
    }
}
