/*
 * Holds a title and summary that are resolved once from string resources at construction, plus the
 * adapter that created the item. ClassifyAdapter.getView reads these fields directly.
 */
package com.torredex.launcher;

import android.content.res.Resources;

public class ClassifyItem {
    final ClassifyAdapter adapter;
    public CharSequence summary;
    public CharSequence title;
    
    public ClassifyItem(ClassifyAdapter classifyAdapter, Resources res, int titleId, int summaryId) {
    	adapter = classifyAdapter;
        this.title = res.getString(titleId);
        this.summary = res.getString(summaryId);
    }

}
