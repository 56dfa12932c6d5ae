/*
 * Sets up the process-wide launcher state once, in onCreate. It records the single instance and
 * whether the screen is large, builds the icon cache and the model that uses it, and registers the
 * model for three groups of broadcasts. The Launcher activity later hands itself over through
 * setLauncher, which makes it the model's callbacks and returns the model. The static accessors
 * and the organiser helpers reach that activity through a weak reference, so they see null once it
 * has been collected.
 */
package com.android.launcher2;

import android.app.Application;
import android.app.SearchManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

/**
 * The launcher's application: it makes the icon provider and the model, registers the model for
 * the package, storage, locale and search broadcasts it handles, and knows the running Launcher.
 */
public class LauncherApplication extends Application {
    private static final String SHARED_PREFERENCES_KEY = "com.android.launcher2.prefs";
    private static LauncherApplication sInstance;
    private static final FontHolder sFontHolder = new FontHolder();
    private static boolean sIsScreenLarge;
    private static WeakReference<Launcher> sLauncher;

    private IconCache iconCache;
    private LauncherModel model;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Masking screenLayout keeps only the size bits, and the size constants rise with size, so
        // both large and extra-large screens count as large.
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        sIsScreenLarge = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        iconCache = new IconCache(this);
        model = new LauncherModel(this, iconCache);

        // Package broadcasts carry a package: URI, so this filter needs the data scheme to match
        // them. A filter with a scheme would not match the data-less broadcasts below, which is
        // why those get separate filters.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(model, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction("com.android.launcher.action.UNINSTALL_WIDGET");
        registerReceiver(model, filter);
        filter = new IntentFilter();
        filter.addAction(SearchManager.INTENT_GLOBAL_SEARCH_ACTIVITY_CHANGED);
        filter.addAction(SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED);
        registerReceiver(model, filter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // One unregister call removes all three registrations, since they share the same receiver
        // object.
        unregisterReceiver(model);
    }

    public static LauncherApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }

    public static boolean isScreenLarge() {
        return sIsScreenLarge;
    }

    public static FontHolder getFontHolder() {
        return sFontHolder;
    }

    /**
     * The running Launcher, or null when there is none.
     */
    public static Launcher getLauncher() {
        return sLauncher != null ? sLauncher.get() : null;
    }

    /**
     * The Launcher hands itself over when it is created and gets the model.
     */
    LauncherModel setLauncher(Launcher launcher) {
        // Only a weak reference is kept, so this static field does not hold a finished activity in
        // memory. Each new Launcher replaces the earlier one, both here and as the model's
        // callbacks.
        sLauncher = new WeakReference<Launcher>(launcher);
        model.setCallbacks(launcher);
        return model;
    }

    public LauncherModel getModel() {
        return model;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public LauncherProvider getLauncherProvider() {
        ContentProviderClient client =
                getContentResolver().acquireContentProviderClient(LauncherProvider.AUTHORITY);
        // A null client means the resolver knows no provider for the authority, so there is
        // nothing to hand back.
        if (client == null) {
            return null;
        }
        // The provider object is taken from the client before the client is released.
        // getLocalContentProvider gives null when the provider runs in another process.
        LauncherProvider provider = (LauncherProvider) client.getLocalContentProvider();
        client.release();
        return provider;
    }

    /**
     * Brings the running Launcher back with its grid of desktop transition effects shown (the
     * settings' effects entry).
     */
    public void resetLauncher() {
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.showEffects();
        }
    }

    // The running Launcher's apps page, which hides apps and gathers them into a folder.
    public com.torredex.launcher.BGAppsPagedView getAppOrganizer() {
        return getLauncher().getMainMenuPagedView();
    }

    // The running Launcher, which removes desktop shortcuts.
    public Launcher getShortcutRemover() {
        return getLauncher();
    }

    // The running Launcher's apps page, refreshed before the cleanup list shows.
    public com.torredex.launcher.BGAppsPagedView getAppsPredict() {
        return getLauncher().getMainMenuPagedView();
    }
}
