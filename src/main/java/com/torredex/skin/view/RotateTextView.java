/*
 * TextView that takes its text at construction and clears the normal text. It then draws that text
 * in white along a line from the top-left to the bottom-right corner, centred along that diagonal.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text in white along its diagonal.
 */
public class RotateTextView extends TextView {

    private String text = null;
    private Path path = null;
    private float radius = 0;
    private float textHeight;
    private Paint paint;
    private Rect bounds = null;

    public RotateTextView(Context context) {
        this(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text is captured only once, here, so later setText calls do not change what is drawn
        // along the diagonal.
        text = (String) getText();
        setText("");
        paint = getPaint();
        bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        setTextColor(Color.WHITE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path and the diagonal length are built on the first draw, from the size at that
        // moment, and reused afterwards. A 30 by 40 view gives a radius of 50, and the text is
        // offset by half of whatever length remains beyond its width.
        if (path == null) {
            int w = getWidth();
            int h = getHeight();
            path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), getHeight());
            path.close();
            radius = (float) Math.sqrt(w * w + h * h);
        }
        float hOffset = (radius - bounds.width()) / 2;
        float vOffset = -textHeight / 2;
        canvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
        super.onDraw(canvas);
    }
}
