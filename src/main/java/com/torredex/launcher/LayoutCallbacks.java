/*
 * Callbacks for layout start, end and refresh, plus the current layout view.
 */
package com.torredex.launcher;

import android.view.View;

public interface LayoutCallbacks {

    public void onLayoutStart();

    public void onLayoutEnd();

    public void onLayoutRefresh();

    public View getCurrentLayout();
}
