/*
 * Query settings for reading only phone numbers from the call log, with the default order and no
 * arguments.
 */
package com.common;

import android.net.Uri;
import android.provider.CallLog;

public class CallLogUris {
  public static final Uri callLogContentUri = CallLog.Calls.CONTENT_URI;
  public static final String sortOrder = null;
  public static final String[] selectionArgs = null;
  public static final String[] numberProjection = { "number" };
}
