/*
 * Comparator for ShortcutInfo items that sorts them by their smart layout position in screen, row
 * and column reading order.
 */
package com.common;

import com.android.launcher2.ShortcutInfo;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator
{
  @Override
  public int compare(Object first, Object second)
  {
    return compareItems((ShortcutInfo)first, (ShortcutInfo)second);
  }

  // Orders by smart screen, then row, then column; on the same cell items of type 2 or 6 come first.
  public final int compareItems(ShortcutInfo first, ShortcutInfo second)
  {
    // Plain int subtraction, so for example screen 1 against screen 3 gives -2 and the lower
    // screen comes first.
    int result = first.smartScreen - second.smartScreen;
    if (result == 0)
    {
      result = first.smartCellY - second.smartCellY;
      if (result == 0)
      {
        result = first.smartCellX - second.smartCellX;
        // When both items or neither item have type 2 or 6, the result stays 0.
        if ((result == 0) && (first.itemType != 2) && (first.itemType != 6) && ((second.itemType == 6) || (second.itemType == 2)))
          result = 1;
        else if ((result == 0) && (second.itemType != 2) && (second.itemType != 6) && ((first.itemType == 6) || (first.itemType == 2)))
          result = -1;
      }
    }
    return result;
  }
}
