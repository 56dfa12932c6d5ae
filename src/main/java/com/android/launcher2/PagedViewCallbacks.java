/*
 * Contract the launcher uses to drive a main-menu view, from wiring its listeners and starting it
 * to feeding it app lists and handling the back key. The lists are raw ArrayList, so their element
 * type is agreed only between caller and implementation.
 */
package com.android.launcher2;

import java.util.ArrayList;

/**
 * What the launcher tells a main-menu view: its listeners, when it starts, the apps it shows and
 * their changes, and the back key. onBackPressed returns true when the launcher may leave the
 * menu and false when the view used the key itself.
 */
public interface PagedViewCallbacks {
    public void setupListeners(Launcher launcher, DragControllerBase dragController);

    public void onStart();

    public void refresh();

    public void setApps(ArrayList list);

    public void onAppsLoaded(ArrayList list);

    public void onAppsAdded(ArrayList list);

    public void onAppsRemoved(ArrayList list);

    public boolean onBackPressed();
}
