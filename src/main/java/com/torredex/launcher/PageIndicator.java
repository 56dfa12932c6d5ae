/*
 * Contract for a widget that shows a page count and the current page.
 */
package com.torredex.launcher;

public interface PageIndicator {

	void setPageCount(int pageCount);
    
    void setCurrentPage(int currentPage);
    
    void reset();
}
