/*
 * Orders ResolveInfo entries by display label, loading each label from the PackageManager once and
 * storing it in a map supplied by the caller, keyed by component name, so later comparisons skip
 * the lookup. Labels are compared after leading spaces are trimmed. Empty labels come first,
 * labels whose first character is Chinese come after all others, and the rest are ordered by
 * TextUtils2.collator, with the component name breaking ties.
 */
package com.common;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.launcher2.LauncherModel;

import java.util.Comparator;
import java.util.HashMap;

public class AppLabelComparator
  implements Comparator
{
  /**
   * Owned by the caller and filled in here, so labels loaded during one sort are reused by any
   * other user of the same map.
   */
  private HashMap labelCache;
  private PackageManager packageManager;

  public AppLabelComparator(PackageManager packageManager, HashMap labelCache)
  {
    this.packageManager = packageManager;
    this.labelCache = labelCache;
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compareLabels((ResolveInfo)first, (ResolveInfo)second);
  }

  public final int compareLabels(ResolveInfo first, ResolveInfo second)
  {
    ComponentName firstName = LauncherModel.getComponentName(first);
    ComponentName secondName = LauncherModel.getComponentName(second);
    CharSequence firstLabel;
    if (this.labelCache.containsKey(firstName))
      firstLabel = (CharSequence)this.labelCache.get(firstName);
    else
    {
      // The label is stored as a String via toString, so later cache hits return the same text
      // that a fresh load would.
      firstLabel = first.loadLabel(this.packageManager).toString();
      this.labelCache.put(firstName, firstLabel);
    }
    CharSequence secondLabel;
    if (this.labelCache.containsKey(secondName))
      secondLabel = (CharSequence)this.labelCache.get(secondName);
    else
    {
      secondLabel = second.loadLabel(this.packageManager).toString();
      this.labelCache.put(secondName, secondLabel);
    }
    String firstText = TextUtils2.trimLeadingSpaces(firstLabel.toString());
    String secondText = TextUtils2.trimLeadingSpaces(secondLabel.toString());
    int result;
    // An empty trimmed label sorts first and two empty labels are equal; for example "  " against
    // "Maps" becomes "" against "Maps" and gives -1.
    if (firstText.length() == 0)
      result = secondText.length() == 0 ? 0 : -1;
    else if (secondText.length() == 0)
      result = 1;
    else
    {
      String firstChar = firstText.substring(0, 1);
      String secondChar = secondText.substring(0, 1);
      // Labels starting with a Chinese character sort after the others
      if ((TextUtils2.containsChinese(firstChar)) && (!TextUtils2.containsChinese(secondChar)))
        result = 1;
      else if ((!TextUtils2.containsChinese(firstChar)) && (TextUtils2.containsChinese(secondChar)))
        result = -1;
      else
      {
        result = TextUtils2.collator.compare(firstText, secondText);
        // When the collator finds the labels equal, the component name decides, so two different
        // components with the same label still get a fixed order and only the same component
        // compares as 0.
        if (result == 0)
          result = firstName.compareTo(secondName);
      }
    }
    return result;
  }
}
