/*
 * Helpers for memory figures and external storage. The storage path is worked out once and kept in
 * a static field, and createExternalDir builds folders under it.
 */
package com.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StorageUtils
{
  public static String externalStoragePath = "";

  // Available memory in MB.
  public static long getAvailableMemory(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    // availMem is in bytes, so 3221225472 becomes 3072 MB.
    return memoryInfo.availMem / 1024L / 1024L;
  }

  public static void createExternalDir(String path) {
    if (CommonUtils.isNotEmpty(getExternalStoragePath())) {
      // The path is appended with no separator, so callers pass one that starts with "/".
      String fullPath = getExternalStoragePath() + path;
      File dir = new File(fullPath);
      if (!dir.exists())
        dir.mkdirs();
    }
  }

  public static String getExternalStoragePath()
  {
    // Once set, the cached path is reused even if the mount state changes later; when storage is
    // not mounted, a fixed secondary path is cached instead.
    if (CommonUtils.isNotEmpty(externalStoragePath)) {
      return externalStoragePath;
    }
    if (isExternalStorageMounted()) {
      externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    }
    else {
      externalStoragePath = "/storage/sdcard1";
    }
    return externalStoragePath;
  }

  // Reads the second field of the first line of /proc/meminfo and divides it by 1024.
  public static long getTotalMemory(Context context) {
    long total = 0L;
    try
    {
      FileReader fileReader = new FileReader("/proc/meminfo");
      BufferedReader reader = new BufferedReader(fileReader, 8192);
      // The first line of /proc/meminfo is the total in kB, so "MemTotal: 2048000 kB" gives 2000
      // MB; if the file cannot be read, 0 is returned.
      total = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() / 1024;
      reader.close();
    }
    catch (IOException e)
    {
    }
    return total;
  }

  public static boolean isExternalStorageMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }
}
