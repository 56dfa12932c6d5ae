/*
 * Progress widget for the download screen: it inflates its own layout, adds it as a child that
 * fills the parent, and lets the activity push a percentage and caption through
 * setProgressAndText. Every update also shows the download icon and hides the install bar, so the
 * widget switches to download mode on the first progress call.
 */
package com.torredex.upgrade.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.Logger;
import com.tiuerang.qaxzscp.R;

public class TextProgressBarView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView percentText;
    private ImageView downloadIcon;
    private LinearLayout rootLayout;
    private Context context;
    private String text;
    private int progress = 0;
    private ProgressBar installBar;

    /**
     * Each constructor passes through to the three-argument one, so initViews runs both when built
     * in code and when inflated from XML.
     */
    public TextProgressBarView(Context context) {
        this(context, null);
    }

    public TextProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.upgrade_progress, null);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        percentText = (TextView) rootLayout.findViewById(R.id.percent_text);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
        downloadIcon = (ImageView) rootLayout.findViewById(R.id.download_icon);
        installBar = (ProgressBar)rootLayout.findViewById(R.id.installBar);
        // The inner views are not clickable while the container is, so taps land on this view.
        percentText.setClickable(false);
        progressBar.setClickable(false);
        addView(rootLayout);
        setClickable(true);
    }

    public void setProgressAndText(int progress, String text) {
        Logger.info("LauncherUpgrade","update_downloadProgress__setProgressAndText:progress="+progress+"__text:"+text+"__hashCode:"+this.hashCode());
        this.text = text;
        this.progress = progress;
        progressBar.setProgress(progress);
        percentText.setText(text);
        downloadIcon.setVisibility(VISIBLE);
        installBar.setVisibility(GONE);
    }

}
