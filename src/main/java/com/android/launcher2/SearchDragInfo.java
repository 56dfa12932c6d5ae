package com.android.launcher2;

/**
 * An item dragged out of the search results.
 */
public class SearchDragInfo extends ItemInfo {
}
