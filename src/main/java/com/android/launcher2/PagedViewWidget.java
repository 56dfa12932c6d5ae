/*
 * A vertical cell for the widgets tab: a preview image that takes the height left over, with a
 * label of up to two lines below it. The provider info is kept as the view's tag, and the preview
 * bitmap is set separately.
 */
package com.android.launcher2;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One widget provider in the widgets tab: its preview image above its label and cell span.
 */
public class PagedViewWidget extends LinearLayout {
    private final ImageView preview;
    private final TextView label;

    public PagedViewWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 lets the preview take whatever height the wrapped label leaves.
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setMaxLines(2);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void applyFromProviderInfo(AppWidgetProviderInfo info, String title, int[] span) {
        setTag(info);
        // span needs at least two entries; the title Clock with a span of {2, 1} shows as "Clock
        // (2x1)".
        label.setText(title + " (" + span[0] + "x" + span[1] + ")");
    }

    public void applyPreview(Bitmap bitmap) {
        preview.setImageBitmap(bitmap);
    }

    /**
     * The size the preview is drawn at: the image area once laid out.
     */
    public int[] getPreviewSize() {
        // Both values are 0 until the view has been laid out.
        return new int[] { preview.getWidth(), preview.getHeight() };
    }
}
