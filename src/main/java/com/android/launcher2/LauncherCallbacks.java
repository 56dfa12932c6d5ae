/*
 * Lists the calls the model can make on the activity registered through setLauncher. These are
 * queries of its paused state, current screen and all-apps view, calls that bind items, folders,
 * widgets and app lists, and notices of an uninstalled widget or a changed search activity.
 */
package com.android.launcher2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the model binds its items to: the home activity.
 */
public interface LauncherCallbacks {
    boolean isPaused();

    int getCurrentScreen();

    boolean isAllAppsVisible();

    void startBinding();

    void bindItems(ArrayList items, int start, int end);

    void bindFolders(HashMap folders);

    void bindAppWidget(LauncherAppWidgetInfo widget);

    void onBindComplete();

    void bindAllApplications(ArrayList apps);

    void bindAppsAdded(ArrayList apps);

    void bindAppsRemoved(ArrayList apps);

    void bindAppsModified(ArrayList apps, boolean animate);

    void onBindingFinished();

    void onUninstallWidget(String packageName);

    void onSearchActivityChanged();
}
