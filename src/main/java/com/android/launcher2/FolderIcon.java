package com.android.launcher2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The cell view of a folder. It carries the folder's own main-menu entry, which is where a folder
 * keeps its position when pages are compacted.
 */
public class FolderIcon extends LinearLayout {
    private ShortcutInfo appInfo;

    public FolderIcon(Context context) {
        super(context);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ShortcutInfo appInfo) {
        this.appInfo = appInfo;
    }
}
