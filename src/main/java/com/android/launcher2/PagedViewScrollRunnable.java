/*
 * Calls invalidatePages(false) on the given PagedView when run, so it can be posted.
 */
package com.android.launcher2;

class PagedViewScrollRunnable implements Runnable {
  final PagedView view;
  
  PagedViewScrollRunnable(PagedView view)
  {
    this.view = view;
  }
  
  public void run()
  {
    this.view.invalidatePages(false);
  }
}
