/*
 * Decides whether an icon bitmap has mostly transparent edges, which the code reports as not
 * square. It scales the bitmap to a fixed 96x96 grid and reads all the pixels once. It then checks
 * the top, left, bottom and right strips in that order and returns true at the first strip whose
 * share of low-alpha pixels passes the threshold.
 */
package com.common;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapIconChecker {
  private static void readPixels(Bitmap bitmap, int[] pixels, int width, int height) {
    // With a null bitmap the array keeps its zero fill, and every zero pixel has alpha 0.
    if (bitmap != null)
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
  }

  // Scales the icon to 96x96 and reports it as not square when more than 60 percent
  // of the pixels in one of the edge strips have an alpha below 80.
  public static boolean isNotSquareIcon(Bitmap bitmap, String name) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Logger.debug("BitmapUtils", "notSquareIcon w=" + width + ",h=" + height);

    // Scaling first keeps the strip sizes and divisors below constant whatever the source size;
    // filtering is off, so pixels are sampled, not blended.
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 96, 96, false);
    // 96 times 96 is 9216 ints in row-major order, read back as pixels[col + row * 96].
    int[] pixels = new int[9216];
    readPixels(scaled, pixels, 96, 96);
    int topCount = 0;
    for (int row = 0; row < 8; row++)
      for (int col = 0; col < 96; col++) {
        int pixel = pixels[(col + row * 96)];
        if (Color.alpha(pixel) >= 80)
          continue;
        topCount++;
      }
    // The top strip is 8 rows of 96 pixels, which is 768; for example 500 low-alpha pixels give
    // 65.1, truncated to 65, which is over 60 and returns true.
    int topPercent = (int)(topCount * 100.0F / 768);
    Logger.debug("BitmapUtils", "TOP possibility=" + topPercent + ",name=" + name);
    if (topPercent > 60) {
      return true;
    }

    int leftCount = 0;
    // The left strip, 96 rows by 8 columns, shares its top 8 rows with the top strip, so those
    // corner pixels count in both.
    for (int row = 0; row < 96; row++)
      for (int col = 0; col < 8; col++) {
        int pixel = pixels[(col + row * 96)];
        if (Color.alpha(pixel) >= 80)
          continue;
        leftCount++;
      }
    int leftPercent = (int)(leftCount * 100.0F / 768);
    Logger.debug("BitmapUtils", "LEFT possibility=" + leftPercent + ",name=" + name);
    if (leftPercent > 60) {
      return true;
    }

    int bottomCount = 0;
    // The bottom strip is rows 81 to 95, which is 15 rows of 96 pixels, hence the divisor 1440
    // instead of 768.
    for (int row = 81; row < 96; row++)
      for (int col = 0; col < 96; col++) {
        int pixel = pixels[(col + row * 96)];
        int alpha = Color.alpha(pixel);
        if (alpha < 80) {
          bottomCount++;
        }
        Logger.debug("BitmapUtils", "alpha =" + alpha);
      }
    int bottomPercent = (int)(bottomCount * 100.0F / 1440);
    Logger.debug("BitmapUtils", "BOTTOM possibility=" + bottomPercent + ",name=" + name);
    if (bottomPercent > 60) {
      return true;
    }

    int rightCount = 0;
    // The right strip is columns 88 to 95 across all 96 rows, which is 768 pixels, the same size
    // as the left strip.
    for (int row = 0; row < 96; row++)
      for (int col = 88; col < 96; col++) {
        int pixel = pixels[(col + row * 96)];
        if (Color.alpha(pixel) >= 80)
          continue;
        rightCount++;
      }
    int rightPercent = (int)(rightCount * 100.0F / 768);
    Logger.debug("BitmapUtils", "RIGHT possibility=" + rightPercent + ",name=" + name);
    if (rightPercent > 60) {
      return true;
    }

    return false;
  }
}
