/*
 * Calls updateLayout on the given PagedView when run, so it can be posted and run later.
 */
package com.android.launcher2;

class PagedViewUpdateRunnable implements Runnable {
  final PagedView view;
  
  PagedViewUpdateRunnable(PagedView view)
  {
    this.view = view;
  }
  
  public void run()
  {
    this.view.updateLayout();
  }
}
