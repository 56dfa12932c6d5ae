/*
 * A ListItem for one wallpaper-setting activity, holding its icon, label, package name and
 * component. A null label is stored as an empty string, so getLabel never returns null for items
 * built by the four-argument constructor.
 */
package com.torredex.launcher.wallpaper;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.common.ListItem;

public class WallpaperItem extends ListItem {
	public WallpaperItem() {
	}
	
	public WallpaperItem(Drawable icon,CharSequence label,String packageName,ComponentName component) {
		
		this.icon = icon;
		this.packageName = packageName;
		this.label = label==null?"":label.toString();
		this.component = component;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public String getLabel() {
		return label;
	}
	
	public ComponentName getComponent() {
		return component;
	}
	
	private Drawable icon;
	private String label;
	private String packageName;
	private ComponentName component;
}
