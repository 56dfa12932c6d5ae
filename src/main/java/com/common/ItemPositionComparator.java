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
    int i = first.smartScreen - second.smartScreen;
    if (i == 0)
    {
      i = first.smartCellY - second.smartCellY;
      if (i == 0)
      {
        i = first.smartCellX - second.smartCellX;
        if ((i == 0) && (first.itemType != 2) && (first.itemType != 6) && ((second.itemType == 6) || (second.itemType == 2)))
          i = 1;
        else if ((i == 0) && (second.itemType != 2) && (second.itemType != 6) && ((first.itemType == 6) || (first.itemType == 2)))
          i = -1;
      }
    }
    return i;
  }
}
