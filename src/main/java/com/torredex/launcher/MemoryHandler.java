/*
 * Runs on the handler's thread and turns timer ticks into the memory text shown on the toolbar.
 * Each tick advances its phase's own counter. Until that counter reaches 9, the text counts down
 * from displayUsedMemory by animStep per tick; from then on, it reads the real available memory
 * and shows totalMemory minus that value. The cleaning phase also colours the bar by usage and
 * shows a one-time cleared-amount toast.
 */
package com.torredex.launcher;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.common.StorageUtils;
import com.tiuerang.qaxzscp.R;

class MemoryHandler extends Handler {
    final BGBottomMenuToolBar toolbar;

    MemoryHandler(BGBottomMenuToolBar toolbar) {
        this.toolbar = toolbar;
    }

    @Override  
    public void handleMessage(Message message) {  
        switch (message.what) {
            case 1:// second animation phase: step the shown value, then show the real usage
            	toolbar.animCounter++;
                // Example: with displayUsedMemory 800 and animStep 20, counts 1 to 8 show 780, 760
                // and so on down to 640. Count 9 and every later tick show the measured value.
                if (toolbar.animCounter < 9) {
                    toolbar.memoryUsedText.setText(toolbar.getResources().getString(R.string.memory_used,
                            toolbar.displayUsedMemory - toolbar.animStep * toolbar.animCounter + ""));
                } else {
                    toolbar.availableMemory = StorageUtils.getAvailableMemory(toolbar.getContext());
                    toolbar.usedMemory = toolbar.totalMemory - toolbar.availableMemory;
                    toolbar.memoryUsedText.setText(toolbar.getResources().getString(R.string.memory_used, toolbar.usedMemory + ""));
                    
                    // The float cast makes this a fractional division; integer division would
                    // truncate any partial usage to 0.
                    float usedRatio = (float) toolbar.usedMemory / toolbar.totalMemory;
                    // Above 0.6 and below 0.75 gives yellow, 0.75 and up gives red, and 0.6 or
                    // less gives blue. For example, 1500 of 2000 is exactly 0.75 and turns red.
                    if (usedRatio > 0.6 && usedRatio < 0.75) {
                        toolbar.animationView.setBackgroundResource(R.color.memory_yello);
                    } else if (usedRatio >= 0.75) {
                        toolbar.animationView.setBackgroundResource(R.color.memory_red);
                    } else {
                        toolbar.animationView.setBackgroundResource(R.color.holo_blue_light);
                    }
                    // -1 means no pending count. Resetting it after the toast makes the count show
                    // only once per clean.
                    if (toolbar.clearedAmount != -1) {
                        Toast.makeText(toolbar.context, toolbar.context.getString(R.string.clear_count, toolbar.clearedAmount), Toast.LENGTH_SHORT).show();
                        toolbar.clearedAmount = -1;
                    }
                }
            	break;
            case 2:// first animation phase: step the shown value
            	toolbar.animIndex++;
                // Runs the same countdown as case 1 but with its own counter, and without the
                // colour change or the toast.
                if (toolbar.animIndex < 9) {
                    toolbar.memoryUsedText.setText(toolbar.getResources().getString(R.string.memory_used,
                            toolbar.displayUsedMemory - toolbar.animStep * toolbar.animIndex + ""));
                } else {
                    toolbar.availableMemory = StorageUtils.getAvailableMemory(toolbar.getContext());
                    toolbar.usedMemory = toolbar.totalMemory - toolbar.availableMemory;
                    toolbar.memoryUsedText.setText(toolbar.getResources().getString(R.string.memory_used, toolbar.usedMemory + ""));
                }
            	break;           
        }
    }  
}
