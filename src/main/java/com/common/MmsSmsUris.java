/*
 * Package-private base class holding the combined MMS and SMS provider URI for its subclasses.
 */
package com.common;

import android.net.Uri;
import android.provider.Telephony;

class MmsSmsUris {
  public static final Uri mmsSmsContentUri = Telephony.MmsSms.CONTENT_URI;
}
