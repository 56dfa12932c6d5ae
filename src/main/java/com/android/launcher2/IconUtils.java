/*
 * Renders drawables and bitmaps onto square ARGB bitmaps whose side is the app_icon_size
 * dimension. The drawable path scales the icon to fit a box, keeping its aspect ratio, and centres
 * it. With square set, it first paints a rounded backing and shrinks the box by an inset. The
 * bitmap path skips all work when the bitmap already has the right size.
 */
package com.android.launcher2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tiuerang.qaxzscp.R;

/**
 * Draws icons at the launcher's icon size (R.dimen.app_icon_size).
 */
public final class IconUtils {
    /**
     * ARGB fill of the rounded backing that is drawn only when square is set.
     */
    private static final int BACKING_COLOR = 0xffeeeeee;

    private IconUtils() {
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        return createIconBitmap(icon, context, false);
    }

    /**
     * With square set, a non-square icon is drawn on a rounded square backing, so that every icon
     * shows the same outline.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, boolean square) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (square) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(BACKING_COLOR);
            // The corner radius is a sixth of the side: 8 px for a 48 px icon.
            canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        }
        if (icon != null) {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            // With the backing, an eighth of the side stays free on each edge; for 48 px that is
            // 6, which leaves a 36 px box.
            int inset = square ? size / 8 : 0;
            int box = size - 2 * inset;
            // A drawable that reports no intrinsic size, as a plain colour does with -1, simply
            // fills the box.
            if (width > 0 && height > 0) {
                // Keep the aspect ratio inside the box.
                float ratio = (float) width / height;
                // Example: a 48 px box and a 100 by 50 icon give a ratio of 2, so height 24 and
                // width 48; a square icon takes the else branch and fills the box.
                if (width > height) {
                    height = (int) (box / ratio);
                    width = box;
                } else {
                    width = (int) (box * ratio);
                    height = box;
                }
            } else {
                width = box;
                height = box;
            }
            // Centred on the whole bitmap, not on the box: 48 wide and 24 high in a 48 px bitmap
            // gives left 0 and top 12.
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            // setBounds changes the drawable that was passed in, so the caller's drawable keeps
            // these bounds afterwards.
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // A bitmap already at icon size comes back as the same object, not a copy; icon must not
        // be null.
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context, false);
    }
}
