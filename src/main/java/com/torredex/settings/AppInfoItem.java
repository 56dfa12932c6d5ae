/*
 * Holds one home app's icon, label and package name as a grid list item; the values are set only
 * by the three-argument constructor and are only read afterwards.
 */
package com.torredex.settings;

import android.graphics.drawable.Drawable;

import com.common.ListItem;

public class AppInfoItem extends ListItem { 
	private String label;
	private Drawable icon;
	private String packageName;
	
	public AppInfoItem() {
		super();
	}
	
	
	public AppInfoItem(Drawable icon, CharSequence label, String packageName){
		this.icon=icon;
		this.packageName=packageName;
		// A null label becomes an empty string.
		this.label=label==null?"":label.toString();
	}
	 

	
	
	public Drawable getIcon(){
		return this.icon;
	}
	
	public String getLabel(){
		return this.label;
	} 
	  
	
	public String getPackageName() {
		return packageName;
	}
}
