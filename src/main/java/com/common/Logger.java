/*
 * Thin static wrappers that forward each call to android.util.Log at a fixed level, so tags and
 * messages pass through unchanged.
 */
package com.common;

import android.util.Log;

// The launcher's log calls, written through android.util.Log.
// The boolean forms take a "force" switch: those messages are logged either way.
public class Logger {
  public static void verbose(String tag, String msg) {
    Log.v(tag, msg);
  }

  /**
   * trace writes at verbose level, the same as verbose.
   */
  public static void trace(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void debug(String tag, String msg, Throwable tr) {
    Log.d(tag, msg, tr);
  }

  public static void d(String tag, String msg) {
    debug(tag, msg);
  }

  /**
   * log writes at debug level, the same as debug.
   */
  public static void log(String tag, String msg) {
    Log.d(tag, msg);
  }

  /**
   * The force flag is not read, so the message goes to debug level just like the two-argument
   * form.
   */
  public static void log(String tag, String msg, boolean force) {
    Log.d(tag, msg);
  }

  public static void log(String tag, String msg, Throwable tr) {
    Log.d(tag, msg, tr);
  }

  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  /**
   * force is not read here either; the message goes to info level in every case.
   */
  public static void info(String tag, String msg, boolean force) {
    Log.i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static void warn(String tag, String msg, Throwable tr) {
    Log.w(tag, msg, tr);
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }
}
