/*
 * Holds int tables of attribute resource values, each array paired with constants named
 * Array_field whose value is that field's position in the array. Within each group the constants
 * count up from 0 in array order and cover every entry, so Favorite_uri, 0x0a, picks the eleventh
 * value of Favorite. Each non-empty array lists its values in ascending order. Several values
 * recur across arrays: AppType, Favorite and MainApp start with the same two, Hotseat and
 * ScreenEdit are equal, and Workspace repeats those two after its own first value.
 */
package com.torredex.launcher;

public final class StyleableIds {
	public static final int AppType_className = 0x00000000;
	public static final int AppType_packageName = 0x00000001;
	public static final int AppType_type = 0x00000002;

	/**
	 * Index 2, type, reads the one value of this array that appears in no other table here.
	 */
	public static final int[] AppType = new int[] {
		0x7f010024, 0x7f010025, 0x7f010040
	};
	
	public static final int AppsCustomizePagedView_maxAppCellCountX = 0x00000000;
	public static final int AppsCustomizePagedView_maxAppCellCountY = 0x00000001;
	public static final int AppsCustomizePagedView_widgetCellWidthGap = 0x00000002;
	public static final int AppsCustomizePagedView_widgetCellHeightGap = 0x00000003;
	public static final int AppsCustomizePagedView_widgetCountX = 0x00000004;
	public static final int AppsCustomizePagedView_widgetCountY = 0x00000005;
	public static final int AppsCustomizePagedView_clingFocusedX = 0x00000006;
	public static final int AppsCustomizePagedView_clingFocusedY = 0x00000007;

	/**
	 * Eight consecutive values, read by indexes 0 to 7; clingFocusedY at 7 is the last.
	 */
	public static final int[] AppsCustomizePagedView = new int[] {
		0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
		0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
	};
	
	public static final int BGAppsPagedView_maxCellCountX = 0x00000000;
	public static final int BGAppsPagedView_maxCellCountY = 0x00000001;
	public static final int BGAppsPagedView_miClingFocusedX = 0x00000002;
	public static final int BGAppsPagedView_miClingFocusedY = 0x00000003;

	/**
	 * Its values continue directly from AppsCustomizePagedView's last value, and indexes 0 to 3
	 * cover all four.
	 */
	public static final int[] BGAppsPagedView = new int[] {
		0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
	};
	
	public static final int BubbleTextView_isMainmenuIcon = 0x00000000;

	/**
	 * A one-entry table, so isMainmenuIcon at 0 is its only valid index.
	 */
	public static final int[] BubbleTextView = new int[] {
		0x7f01003f
	};
	
	public static final int CellLayout_cellWidth = 0x00000000;
	public static final int CellLayout_cellHeight = 0x00000001;
	public static final int CellLayout_widthGap = 0x00000002;
	public static final int CellLayout_heightGap = 0x00000003;
	public static final int CellLayout_maxGap = 0x00000004;

	/**
	 * maxGap at index 4 is the fifth and last entry.
	 */
	public static final int[] CellLayout = new int[] {
		0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
		0x7f01000a
	};
	
	public static final int Cling_drawIdentifier = 0x00000000;

	public static final int[] Cling = new int[] {
		0x7f010002
	};

	/**
	 * Empty and with no index constants, so any index into it is out of bounds.
	 */
	public static final int[] CustomClingText = new int[] {
	};

	/**
	 * Zero length with no constants, the same as CustomClingText.
	 */
	public static final int[] CustomClingTitleText = new int[] {
	};
	
	public static final int DrawableStateProxyView_sourceViewId = 0x00000000;

	public static final int[] DrawableStateProxyView = new int[] {
		0x7f010001
	};
	
	public static final int Extra_key = 0x00000000;
	public static final int Extra_value = 0x00000001;

	/**
	 * key at 0 and value at 1 read its two entries in order.
	 */
	public static final int[] Extra = new int[] {
		0x7f010030, 0x7f010031
	};

	public static final int Favorite_className = 0x00000000;
	public static final int Favorite_packageName = 0x00000001;
	public static final int Favorite_container = 0x00000002;
	public static final int Favorite_screen = 0x00000003;
	public static final int Favorite_x = 0x00000004;
	public static final int Favorite_y = 0x00000005;
	public static final int Favorite_spanX = 0x00000006;
	public static final int Favorite_spanY = 0x00000007;
	public static final int Favorite_icon = 0x00000008;
	public static final int Favorite_title = 0x00000009;
	public static final int Favorite_uri = 0x0000000a;
	public static final int Favorite_iconPackage = 0x0000000b;

	/**
	 * Its first six entries match MainApp's first six, so Favorite_x and MainApp_x, both 4, read
	 * the same value.
	 */
	public static final int[] Favorite = new int[] {
		0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
		0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
		0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f
	};
	
	public static final int HandleView_direction = 0x00000000;

	public static final int[] HandleView = new int[] {
		0x7f010000
	};
	
	public static final int HolographicLinearLayout_sourceImageViewId = 0x00000000;

	public static final int[] HolographicLinearLayout = new int[] {
		0x7f01000e
	};
	public static final int Hotseat_cellCountX = 0x00000000;
	public static final int Hotseat_cellCountY = 0x00000001;

	/**
	 * Holds the same two values as ScreenEdit and as Workspace's entries 1 and 2. So
	 * Hotseat_cellCountX at 0 and Workspace_cellCountX at 1 read the same value.
	 */
	public static final int[] Hotseat = new int[] {
		0x7f010004, 0x7f010005
	};
	
	public static final int MainApp_className = 0x00000000;
	public static final int MainApp_packageName = 0x00000001;
	public static final int MainApp_container = 0x00000002;
	public static final int MainApp_screen = 0x00000003;
	public static final int MainApp_x = 0x00000004;
	public static final int MainApp_y = 0x00000005;
	public static final int MainApp_title = 0x00000006;
	public static final int MainApp_isfixed = 0x00000007;
	public static final int MainApp_isPresetFolder = 0x00000008;

	/**
	 * title sits at index 6 here but at 9 in Favorite, yet both read 0x7f01002d. Index constants
	 * from one table cannot be used on another.
	 */
	public static final int[] MainApp = new int[] {
		0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
		0x7f010028, 0x7f010029, 0x7f01002d, 0x7f010032,
		0x7f010033
	};
	
	public static final int NavigationGallery_itemWidth = 0x00000000;
	public static final int NavigationGallery_itemHeight = 0x00000001;
	public static final int NavigationGallery_itemXOffset = 0x00000002;
	public static final int NavigationGallery_itemYOffset = 0x00000003;

	/**
	 * itemWidth through itemYOffset read indexes 0 to 3 in order.
	 */
	public static final int[] NavigationGallery = new int[] {
		0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e
	};
	public static final int NumPageIndicator_textColor = 0x00000000;
	public static final int NumPageIndicator_textFontSize = 0x00000001;
	public static final int NumPageIndicator_pageHeight = 0x00000002;

	/**
	 * textColor, textFontSize and pageHeight read indexes 0, 1 and 2.
	 */
	public static final int[] NumPageIndicator = new int[] {
		0x7f010038, 0x7f010039, 0x7f01003a
	};
	
	public static final int PagedViewIcon_uninstallDrawable = 0x00000000;
	public static final int PagedViewIcon_newInstallDrawable = 0x00000001;
	public static final int PagedViewIcon_checkedDrawable = 0x00000002;
	public static final int PagedViewIcon_unCheckedDrawable = 0x00000003;

	/**
	 * Four drawable attributes at indexes 0 to 3; unCheckedDrawable is last.
	 */
	public static final int[] PagedViewIcon = new int[] {
		0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037
	};
	
	public static final int PagedView_pageLayoutWidthGap = 0x00000000;
	public static final int PagedView_pageLayoutHeightGap = 0x00000001;
	public static final int PagedView_pageLayoutPaddingTop = 0x00000002;
	public static final int PagedView_pageLayoutPaddingBottom = 0x00000003;
	public static final int PagedView_pageLayoutPaddingLeft = 0x00000004;
	public static final int PagedView_pageLayoutPaddingRight = 0x00000005;
	public static final int PagedView_pageSpacing = 0x00000006;
	public static final int PagedView_scrollIndicatorPaddingLeft = 0x00000007;
	public static final int PagedView_scrollIndicatorPaddingRight = 0x00000008;

	/**
	 * Nine entries; scrollIndicatorPaddingRight at 8 is the last.
	 */
	public static final int[] PagedView = new int[] {
		0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
		0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
		0x7f010017
	};
	
	public static final int ScreenEdit_cellCountX = 0x00000000;
	public static final int ScreenEdit_cellCountY = 0x00000001;

	/**
	 * Identical to Hotseat, so the ScreenEdit_ and Hotseat_ constants share the index values 0 and
	 * 1 and read the same entries.
	 */
	public static final int[] ScreenEdit = new int[] {
		0x7f010004, 0x7f010005
	};
	
	public static final int StrokedTextView_strokeColor = 0x00000000;
	public static final int StrokedTextView_strokeTextColor = 0x00000001;
	public static final int StrokedTextView_strokeWidth = 0x00000002;

	/**
	 * strokeColor, strokeTextColor and strokeWidth read indexes 0, 1 and 2.
	 */
	public static final int[] StrokedTextView = new int[] {
		0x7f01000b, 0x7f01000c, 0x7f01000d
	};
	
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
	public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x00000001;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 0x00000002;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x00000003;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x00000004;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 0x00000005;

	/**
	 * Six style entries read by indexes 0 to 5; vpiUnderlinePageIndicatorStyle at 5 is the last.
	 */
	public static final int[] ViewPagerIndicator = new int[] {
		0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
		0x7f010045, 0x7f010046
	};
	
	public static final int Workspace_defaultScreen = 0x00000000;
	public static final int Workspace_cellCountX = 0x00000001;
	public static final int Workspace_cellCountY = 0x00000002;

	/**
	 * defaultScreen at 0 reads the only value here not shared with Hotseat or ScreenEdit.
	 */
	public static final int[] Workspace = new int[] {
		0x7f010003, 0x7f010004, 0x7f010005
	};
}
