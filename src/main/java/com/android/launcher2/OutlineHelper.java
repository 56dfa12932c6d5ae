/*
 * Redraws a bitmap as a glowing outline of its opaque shape. applyOutline takes the shape's alpha
 * mask and blurs it twice, with the two mask-filter paints set up in the constructor. It then
 * clears the bitmap, draws the wide outer blur in one colour and the tight inner blur over it in
 * another, and reuses one paint for both colours.
 */
package com.android.launcher2;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Turns a view snapshot into its glowing outline: a wide blur of the shape in the outer colour
 * under a tight one in the inner colour.
 */
public class OutlineHelper {
    /**
     * Extra pixels a snapshot needs in each dimension to hold the glow.
     */
    public static final int OUTLINE_PADDING = 2;

    private final Paint holographicPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outerBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint innerBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public OutlineHelper() {
        // The OUTER blur draws only outside the shape, OUTLINE_PADDING pixels out, which is why
        // snapshots need that padding.
        outerBlurPaint.setMaskFilter(new BlurMaskFilter(OUTLINE_PADDING, BlurMaskFilter.Blur.OUTER));
        innerBlurPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Replaces the content of srcDst, drawn through canvas, with the outline of its opaque part.
     */
    public void applyOutline(Bitmap srcDst, Canvas canvas, int outerColor, int innerColor) {
        Bitmap shape = srcDst.extractAlpha();
        int[] outerOffset = new int[2];
        // A blurred mask can be larger than the shape, and the offset array receives where to draw
        // it.
        Bitmap outer = shape.extractAlpha(outerBlurPaint, outerOffset);
        int[] innerOffset = new int[2];
        Bitmap inner = shape.extractAlpha(innerBlurPaint, innerOffset);

        canvas.setBitmap(srcDst);
        // Cleared first, because the blurs are drawn over the bitmap and the original pixels would
        // otherwise show through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        holographicPaint.setColor(outerColor);
        canvas.drawBitmap(outer, outerOffset[0], outerOffset[1], holographicPaint);
        holographicPaint.setColor(innerColor);
        canvas.drawBitmap(inner, innerOffset[0], innerOffset[1], holographicPaint);

        shape.recycle();
        outer.recycle();
        inner.recycle();
    }
}
