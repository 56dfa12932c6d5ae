/*
 * Mutable holder pairing a reference name with any tag object; each stays null until a constructor
 * or setter sets it.
 */
package com.torredex.intellj.model;

public class ItemTag {

	public ItemTag() {
	}

	public ItemTag(String refName) {
		this.refName = refName;
	}

	public ItemTag(String refName, Object tag) {
		this.refName = refName;
		this.tag = tag;
	}

	private String refName;
	private Object tag;

	
	public String getRefName() {
		return refName;
	}

	public Object getTag() {
		return tag;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
