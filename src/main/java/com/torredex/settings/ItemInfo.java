/*
 * Carries one favorites row from the source launcher's cursor to this launcher's provider.
 * loadFavorites fills it through the setters, and DesktopMoveItemClickListener rewrites its screen
 * and container. toContentValues then turns it into the row inserted by bulkInsert, using the
 * column names read from the cursor plus comPkgName and comClsName.
 */
package com.torredex.settings;

import android.content.ContentValues;

public  class ItemInfo {
	
	/**
	 * Starts as the cursor row index and is then set to the source row's _id; ItemOrderComparator
	 * and idRemap key on this field, not on id.
	 */
	private int position ;
	
	/**
	 * The id generated by this launcher's provider, written as _id.
	 */
	private int id;
	private String title;
	private int screen;
	private  int cellX;
	private  int cellY;
	private  int spanX;
	private  int spanY;
	private int itemType;
	private int container;

	private String intent;
	private int appWidgetId;
	private  int iconType;

    private String  iconPackage;
    private byte[] icon;
	private String  uri;
	private String  iconResource;

	/**
	 * Both fields are written by toContentValues as they are, and stay null unless their setters
	 * are called.
	 */
	private String comClsName;
	private String comPkgName;

	public ItemInfo(){
		
	}
	ItemInfo(int pos){
		position=pos;
	}
 

	public int getContainer(){
		return container;
	} 
	
	public void setContainer(int container) {
		this.container = container;
	}
	public void setTitle(String title) {
		this.title = title;
	} 
	 
	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	 
	public int getPosition(){
		return position;
	}
	public void setPosition(int itemId) {
		position = itemId;
	}
	
	
	public void setIconPackage(String iconPackage) {
		this.iconPackage = iconPackage;
	}
	public int getScreen(){
		return screen;
	}
	public void setScreen(int screen) {
		this.screen = screen;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public int getId(){
		return id;
	}
	 
	public void setCellX(int cellX) {
		this.cellX = cellX;
	}

	public void setIconResource(String iconResource) {
		this.iconResource = iconResource;
	}
	/**
	 * Builds one row for the favorites table. The _id comes from id, not position, so the source
	 * launcher's ids are not carried over; null strings and a null icon are put as null values.
	 */
	public ContentValues toContentValues(){
		ContentValues mValues=new ContentValues(); 
		mValues.put("_id", id);	
		mValues.put("title", title);	
		mValues.put("intent", intent);	
		mValues.put("container", container);
		mValues.put("screen", screen);	
		mValues.put("cellX", cellX);
		mValues.put("cellY", cellY);		
		mValues.put("spanX", spanX);
		mValues.put("spanY", spanY);

		mValues.put("itemType", itemType);
		mValues.put("appWidgetId", appWidgetId);	
		mValues.put("iconType", iconType);	
		mValues.put("iconPackage", iconPackage);
	 
		mValues.put("iconResource", iconResource);
		mValues.put("icon", icon);
		mValues.put("uri", uri);
		mValues.put("comPkgName", comPkgName);
		mValues.put("comClsName", comClsName);
		return mValues;
	} 
	
    public void setCellY(int cellY) {
		this.cellY = cellY; 
	}
    public void setComClsName(String comClsName) {
		this.comClsName = comClsName;
	}
    
	public void setSpanX(int spanX) {
		this.spanX = spanX;
	}
	public void setComPkgName(String comPkgName) {
		this.comPkgName = comPkgName;
	}
 
	public void setSpanY(int spanY) {
		this.spanY = spanY;
	}
	public void setIntent(String intent) {
		this.intent = intent;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public void setAppWidgetId(int appWidgetId) {
		this.appWidgetId = appWidgetId;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String toString() {
		// The label id= shows position, which after loadFavorites is the source _id; the icon is
		// logged as its byte length, or 0 when null.
		return "ItemInfo [id=" + position + ", title="
				+ title + ", screen=" + screen + ", itemX=" + cellX
				+ ", itemY=" + cellY + ", spanX=" + spanX + ", spanY=" + spanY
				+ ", itemType=" + itemType + ", container=" + container
				+ ", intentDes=" + intent 
				+ ", appWidgetId=" + appWidgetId
				+ ", iconType=" + iconType + ", iconPkg=" + iconPackage
				+ ", icon=" + (icon==null?0:icon.length) + ", uri=" + uri + ", iconRes=" + iconResource
				+ ", "
				+"comClsName="+comClsName+", comPkgName="+comPkgName+"]";
	}
	
	
}
