/*
 * Query settings for reading MMS inbox message dates, with the default order and no selection
 * arguments.
 */
package com.common;

import android.net.Uri;

public class MmsInboxUris extends MmsSmsUris {
  public static final Uri inboxUri = Uri.parse("content://mms/inbox");
  public static final String sortOrder = null;
  public static final String[] selectionArgs = null;
  public static final String[] dateProjection = { "date" };
}
