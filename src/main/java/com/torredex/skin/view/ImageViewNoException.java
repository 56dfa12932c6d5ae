/*
 * ImageView that catches any Exception thrown by the standard onDraw and logs a warning instead. A
 * failing frame is left undrawn and the exception does not propagate.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.common.Logger;

/**
 * ImageView that ignores exceptions thrown while drawing.
 */
public class ImageViewNoException extends ImageView{

    public ImageViewNoException(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // trying to use a recycled bitmap
            Logger.warn("ImageViewNoException", "trying to use a recycled bitmap");
        }
    }
}
