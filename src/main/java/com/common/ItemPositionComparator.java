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

  // Orders by screen, then row, then column; on the same cell items of type 2 or 6 come first.
  public final int compareItems(ShortcutInfo first, ShortcutInfo second)
  {
    int i = first.screen - second.screen;
    if (i == 0)
    {
      i = first.cellY - second.cellY;
      if (i == 0)
      {
        i = first.cellX - second.cellX;
        if ((i == 0) && (first.itemType != 2) && (first.itemType != 6) && ((second.itemType == 6) || (second.itemType == 2)))
          i = 1;
      }
    }
    return i;
  }
}
