/*
 * Routes each broadcast by its action string. A theme-setting action applies the named theme, and
 * removing or disabling the package of the current theme falls back to the default theme.
 * Installing one specific package deletes a bundled apk from the app's files, and a restart action
 * ends the launcher process. Actions that match no branch are ignored, and all the work runs
 * synchronously within onReceive.
 */
package com.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.android.launcher2.LauncherApplication;
import com.torredex.skin.theme.ThemeInfo;
import com.torredex.skin.theme.ThemeManager;
import com.torredex.theme.drawable.ThemeUtils;

import java.io.File;

public class ReceiverDispatcher extends BroadcastReceiver
{
  ThemeManager themeManager;

  private void restartLauncher()
  {
    Logger.info("ReceiverDispatcher", "Theme setting and restart launcher....");
    // The running launcher's onDestroy is called first so it can tear down before killProcess ends
    // this process.
    LauncherApplication.getLauncher().onDestroy();
    Process.killProcess(Process.myPid());
  }

  private void dispatchAction(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.torredex.themelauncher.SETTING"))
      handleThemeSetting(context, intent);
    else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
      handlePackageChange(context, intent);
    else if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED))
      handlePackageChange(context, intent);
    else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
    {
      // Once the auth component is installed its bundled apk is no longer needed
      if ((intent.getData() != null) && (intent.getData().getSchemeSpecificPart() != null) && (intent.getData().getSchemeSpecificPart().equals("org.zx.AuthComp")))
      {
        File authCompFile = new File(context.getFilesDir(), "authComp.apk");
        if (authCompFile.exists())
          authCompFile.delete();
      }
    }
    else if (intent.getAction().equals("intent_restart_launcher"))
      restartLauncher();
  }

  private void handlePackageChange(Context context, Intent intent)
  {
    boolean disabled = false;
    // The affected package is compared with the package of the currently applied theme, and
    // changes to other packages are ignored.
    String themePackage = ThemeUtils.getThemePackageName(context);
    String packageName = intent.getData().getSchemeSpecificPart();
    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
    {
      if (themePackage.equals(packageName))
        ThemeUtils.resetToDefaultTheme(context);
    }
    else if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED) && themePackage.equals(packageName))
    {
      try
      {
        // A package-changed broadcast also arrives for component changes, so the theme is reset
        // only when the whole application is disabled; if the package is not found, disabled stays
        // false and nothing is reset.
        if (!context.getPackageManager().getApplicationInfo(packageName, 0).enabled)
          disabled = true;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
      if (disabled)
      {
        Logger.debug("ReceiverDispatcher", "restart Launcher PackageChanged");
        ThemeUtils.resetToDefaultTheme(context);
      }
    }
  }

  private void handleThemeSetting(Context context, Intent intent)
  {
    String themePackage = intent.getStringExtra("theme_packageName");
    String message = "ThemeSettingReceiver:packageName:" + intent.getPackage() + "__themePack:" + intent.getStringExtra("theme_packageName");
    Logger.debug("ReceiverDispatcher", message);
    // A missing or empty theme package extra leaves the current theme unchanged.
    if ((themePackage != null) && (!"".equals(themePackage)))
    {
      // A new ThemeManager is made for each broadcast and dropped afterwards, so no theme state is
      // kept between broadcasts; when no installed theme matches the package, nothing is applied.
      this.themeManager = new ThemeManager(context);
      ThemeInfo themeInfo = this.themeManager.getThemeByPackage(themePackage);
      if (themeInfo != null)
      {
        this.themeManager.applyTheme(themeInfo);
        Logger.debug("ReceiverDispatcher", "ThemeSettingReceiver:packageName: ok");
      }
      this.themeManager = null;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    dispatchAction(context, intent);
  }
}
