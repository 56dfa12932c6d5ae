/*
 * Operations that a host of paged launcher content exposes beyond PagedViewCallbacks. These cover
 * showing and hiding a menu, refreshing the layout, scrolling, page and screen change notices,
 * drop handling, adding cell layouts, attaching a PageIndicator, lookup by tag, cycling,
 * visibility and removal by ComponentName.
 */
package com.torredex.launcher;

import android.content.ComponentName;
import android.view.View;

import com.android.launcher2.CellLayout;
import com.android.launcher2.DragSource;
import com.android.launcher2.PagedViewCallbacks;

public interface PagedViewHost extends PagedViewCallbacks {
	public void hideMenu();

	public void refreshLayout();

	public void scrollToPage(int i);

	public void showMenu();

	public void onPagesChanged();

	public void onScreenChanged();

	public void onItemDropped(View view, DragSource dragSource);

	public void addCellLayout(CellLayout layout);

	public void setPageIndicator(PageIndicator indicator);
	
	public View findViewByTag(Object tag);
	
	public void setCycleScreenProxy(boolean cycle);
	
	public void setVisibility(int visibility);
	
	public void removeComponent(ComponentName componentName);
}
