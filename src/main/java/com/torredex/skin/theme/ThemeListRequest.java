/*
 * Holds the paging and filter state of one theme-list query and renders it as a URL query string.
 * Callers move through pages with nextPage, feed back the server's total with setTotalCount, and
 * use the loading and pageEnd flags to track whether a fetch is running or the list is exhausted.
 * Fetched entries accumulate in the items list.
 */
package com.torredex.skin.theme;

import com.torredex.skin.download2.SortType;
import com.torredex.skin.download2.ThemeType;
import com.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeListRequest {
    /**
     * Pages are counted from 1.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private int totalCount = 0;
    private int pageCount; 
    private SortType order = SortType.DOWNLOAD;
    private ThemeType feeType = ThemeType.ALL;
    private boolean pageEnd;
    private String osName;
    private boolean loading = false;
    private String deviceId;
    private String packageId;
    private List items = new ArrayList();
	public int getPageNo() {
        return pageNo;
    }
    /**
     * Page count is the total divided by the page size, rounded up: 31 items at 15 per page gives
     * 2 with remainder 1, so 3 pages, while 30 items gives exactly 2.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        pageCount = totalCount / pageSize;
        if (totalCount % pageSize > 0)
            pageCount++;
    }

    public void setFeeType(ThemeType feeType) {
		this.feeType = feeType;
	}
    public void setOrder(SortType order) {
        this.order = order;
    }
    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    /**
     * Only increments the counter; it does not check pageCount or pageEnd.
     */
    public void nextPage() {
        pageNo++;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getPageSize() {
        return pageSize;
    }
    public boolean isPageEnd() {
        return pageEnd;
    }

    /**
     * Values are concatenated as they are, so an order with an empty value, and any field left
     * unset, appear as the text null; for example, the first page with default sizes starts
     * "?pageNo=1&pageSize=15&orderBy=".
     */
    public String toQueryString() {
        return "?"+"pageNo="+pageNo+
        "&pageSize="+pageSize+
        "&orderBy="+(CommonUtils.isNotEmpty(order.getValue())?order.getValue():null)+
        "&feeType="+feeType.getCode()+
        "&osName="+osName+"&dvc="+deviceId+"&pid="+packageId;
    }
    public List getItems() {
        return items;
    }
    public boolean isLoading() {
        return loading;
    }
}
