package com.torredex.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Class encapsulating a batch of preview bitmaps.
 */
class PreviewBatch {

    /**
     * Stores the caller's list itself; iconBitmaps starts empty and previewBitmaps stays null
     * until assigned.
     */
    PreviewBatch(int id, ArrayList input, int previewWidth, int previewHeight, BatchCallback loadCallback, BatchCallback doneCallback) {
        this.id = id;
        items = input;
        iconBitmaps = new ArrayList();
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.loadCallback = loadCallback;
        this.doneCallback = doneCallback;
    }

    /**
     * Clear the bitmaps of this preview batch.
     * @param throughDestroyCall - indicates whether the bitmaps are recycled as well
     */

    void recycle(boolean throughDestroyCall) {
    	// With false the lists are only cleared and the bitmaps stay usable elsewhere. With true
    	// they are recycled and must not be drawn again.
    	if (previewBitmaps != null) {
    		// recycle each preview bitmap and invalidate the collection
    		if (throughDestroyCall) {
    	        for (Bitmap b: (ArrayList<Bitmap>) previewBitmaps) {
    	            b.recycle();
    	        }
    	    }
            previewBitmaps.clear();
        }
    	
        // recycle each icon bitmap and invalidate the collection
    	if (iconBitmaps != null) {
    		if (throughDestroyCall) {
                for (Bitmap b: (ArrayList<Bitmap>) iconBitmaps) {
                    b.recycle();
                }
            }
            iconBitmaps.clear();
        }
    }

    int id;
    ArrayList items;
    ArrayList iconBitmaps;
    int previewWidth;
    int previewHeight;
    ArrayList previewBitmaps;
    BatchCallback loadCallback;
    BatchCallback doneCallback;
}
