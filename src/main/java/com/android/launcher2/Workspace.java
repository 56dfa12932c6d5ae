package com.android.launcher2;

import android.content.Context;
import android.util.AttributeSet;

import com.torredex.launcher.CyclePagedView;

public abstract class Workspace extends CyclePagedView {
    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
