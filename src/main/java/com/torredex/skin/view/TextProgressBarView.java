/*
 * LinearLayout that inflates a layout holding a ProgressBar and a TextView, and updates both
 * together through setProgressAndText. The inner views are made non-clickable while the container
 * itself is clickable, so taps are handled by the container.
 */
package com.torredex.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class TextProgressBarView extends LinearLayout {

    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView percentText;
    private Context context;

    public TextProgressBarView(Context context) {
        this(context, null);
    }

    public TextProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout's own root parameters. The explicit
        // MATCH_PARENT parameters set next decide its size inside this view.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.skin_download_progress, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        percentText = (TextView) contentLayout.findViewById(R.id.percent_text);
        progressBar = (ProgressBar) contentLayout.findViewById(R.id.progressBar);
        percentText.setClickable(false);
        progressBar.setClickable(false);

        this.addView(contentLayout);
        this.setClickable(true);
    }

    /**
     * The progress value goes straight to the ProgressBar, which clamps it to its range. The text
     * is shown exactly as given and is not derived from the progress.
     */
    public void setProgressAndText(int progress, String text) {
        Logger.debug("LauncherUpgrade", "update_downloadProgress__setProgressAndText:" +
                "progress=" + progress + "__text:" + text + "__hashCode:" + this.hashCode());
        progressBar.setProgress(progress);
        percentText.setText(text);
    }
}
