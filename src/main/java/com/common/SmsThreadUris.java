/*
 * Query settings for reading the thread id column of SMS messages, with the default order and no
 * selection arguments.
 */
package com.common;

import android.net.Uri;
import android.provider.Telephony;

public class SmsThreadUris extends MmsSmsUris {
  public static final Uri threadUri = Telephony.Sms.CONTENT_URI;
  public static final String sortOrder = null;
  public static final String[] selectionArgs = null;
  public static final String[] threadIdProjection = { "thread_id" };
}
