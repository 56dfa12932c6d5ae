/*
 * Orders widget providers and ResolveInfo entries together by label, caching each label in a
 * private map keyed by the object itself for the comparator's lifetime. Empty trimmed labels come
 * first, labels starting with a Chinese character come last, and the rest are ordered by
 * TextUtils2.collator. There is no tie-breaker, so two items with the same label compare as 0.
 */
package com.common;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.HashMap;

public class WidgetLabelComparator implements Comparator
{
  private HashMap labelCache;
  private PackageManager packageManager;

  public WidgetLabelComparator(PackageManager packageManager)
  {
    this.packageManager = packageManager;
    // Each instance starts with an empty cache, so a new comparator looks up every label again.
    this.labelCache = new HashMap();
  }

  @Override
  public final int compare(Object first, Object second)
  {
    String firstLabel;
    if (this.labelCache.containsKey(first))
      firstLabel = (String)this.labelCache.get(first);
    else
    {
      // An AppWidgetProviderInfo supplies its label field directly; anything else is cast to
      // ResolveInfo, and its label is loaded through the PackageManager.
      if (first instanceof AppWidgetProviderInfo)
        firstLabel = ((AppWidgetProviderInfo)first).label;
      else
        firstLabel = ((ResolveInfo)first).loadLabel(this.packageManager).toString();
      this.labelCache.put(first, firstLabel);
    }
    String secondLabel;
    if (this.labelCache.containsKey(second))
      secondLabel = (String)this.labelCache.get(second);
    else
    {
      if (second instanceof AppWidgetProviderInfo)
        secondLabel = ((AppWidgetProviderInfo)second).label;
      else
        secondLabel = ((ResolveInfo)second).loadLabel(this.packageManager).toString();
      this.labelCache.put(second, secondLabel);
    }
    String firstText = TextUtils2.trimLeadingSpaces(firstLabel);
    String secondText = TextUtils2.trimLeadingSpaces(secondLabel);
    int result;
    // For example "" against "Clock" gives -1, "Clock" against "" gives 1, and two empty labels
    // give 0.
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
        result = TextUtils2.collator.compare(firstText, secondText);
    }
    return result;
  }
}
