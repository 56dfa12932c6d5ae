/*
 * Static helpers for size formatting, null and empty checks, JSON parsing that tolerates blank
 * input, and an MD5 digest rendered through bytesToHex.
 */
package com.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
  /**
   * Uses binary units, with at most two decimals and trailing zeros dropped; for example 1023
   * gives "1023B", 1536 gives "1.5K" and 1048576 gives "1M".
   */
  public static String formatSize(long size) {
    if (size < 1024L) {
      return size + "B";
    }
    if (size < 1048576L) {
      DecimalFormat kbFormat = new DecimalFormat("#.##");
      return kbFormat.format(size / 1024.0F) + "K";
    }

    DecimalFormat mbFormat = new DecimalFormat("#.##");
    return mbFormat.format(size / 1048576.0F) + "M";
  }

  // Concatenates the signed decimal value of each byte.
  public static String bytesToHex(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
      buffer.append(bytes[i]);
    return buffer.toString();
  }
  
  @SuppressWarnings("rawtypes")
public static boolean isCollectionNotEmpty(Collection collection) {
    if((collection!=null) && (!collection.isEmpty())){
    	return true;
    }

    return false;
  }

  public static boolean isNotEmpty(Object object) {
    // Emptiness is judged by toString(), so a String or any other object whose text is empty
    // counts as empty.
    if((object!=null) && (object.toString().length()>0))
      return true;
    return false;
  }

  public static boolean isNotNull(Object object) {
    return object != null;
  }

  public static JSONArray parseJsonArray(String json) throws JSONException
  {
    // A null or empty string returns null instead of throwing, but malformed non-empty text still
    // throws JSONException.
    if (!isNotEmpty(json)) {
      return null;
    }
    return new JSONArray(json);
  }

  public static JSONObject parseJsonObject(String json) throws JSONException {
    if (!isNotEmpty(json)) {
      return null;
    }
    return new JSONObject(json);
  }

  public static String md5(String text) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance("MD5");
    digest.update(text.getBytes());
    // The returned text is the decimal concatenation from bytesToHex, so its length varies with
    // the digest bytes.
    return bytesToHex(digest.digest());
  }
}
