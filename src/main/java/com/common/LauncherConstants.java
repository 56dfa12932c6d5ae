/*
 * Mutable static values shared across the launcher: a broadcast action name and an on/off flag.
 */
package com.common;

public abstract class LauncherConstants
{
  public static String launcher3dResumeAction = "com.android.launcher.action.LAUNCHER3D_RESUME";
  public static boolean enabled = true;
}
