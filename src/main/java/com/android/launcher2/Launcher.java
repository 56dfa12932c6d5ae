package com.android.launcher2;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: desktop pages, dock and main menu. It hands itself to the application, which
 * gives it the model that binds the saved items to it.
 */
public class Launcher extends Activity implements LauncherCallbacks {
    private LauncherModel model;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        model = app.setLauncher(this);
        model.startLoader(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.stopLoader();
    }

    public LauncherModel getModel() {
        return model;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getCurrentScreen() {
        return 0;
    }

    @Override
    public boolean isAllAppsVisible() {
        return false;
    }

    @Override
    public void startBinding() {
    }

    @Override
    public void bindItems(ArrayList items, int start, int end) {
    }

    @Override
    public void bindFolders(HashMap folders) {
    }

    @Override
    public void bindAppWidget(LauncherAppWidgetInfo widget) {
    }

    @Override
    public void onBindComplete() {
    }

    @Override
    public void bindAllApplications(ArrayList apps) {
    }

    @Override
    public void bindAppsAdded(ArrayList apps) {
    }

    @Override
    public void bindAppsRemoved(ArrayList apps) {
    }

    @Override
    public void bindAppsModified(ArrayList apps, boolean animate) {
    }

    @Override
    public void onBindingFinished() {
    }

    @Override
    public void onUninstallWidget(String packageName) {
    }

    @Override
    public void onSearchActivityChanged() {
    }
}
