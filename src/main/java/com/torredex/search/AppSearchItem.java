/*
 * List item for one app that can be found by its title or by pinyin forms of the title. The
 * constructor strips spaces from the title and builds the match keys once; matchesQuery then
 * checks a query against those keys.
 */
package com.torredex.search;

import android.content.ComponentName;

import com.common.ListItem;
import com.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppSearchItem extends ListItem {

	private boolean isShortcut;
	private ComponentName componentName;
	private List pinyinList;
	
	public AppSearchItem(String title, ComponentName componentName,boolean isShortcut) {
		// Spaces are removed everywhere in the title, both ASCII and ideographic U+3000, so "Photo
		// Editor" becomes "PhotoEditor" and queries match without spaces.
		super(title.trim().replaceAll(" ", "").replaceAll("\\u0020", "").replaceAll("\\u3000", ""));
		
		pinyinList = null;
		
		Logger.d("PinYinUtils", "tag::" + this.getTitle());	
		// Keys are the title, each initial-letter combination, then the full toneless pinyin; for
		// "Maps" the first two keys are "Maps" and "maps".
		pinyinList = new ArrayList();
		
		pinyinList.add(this.getTitle());
		
		pinyinList.addAll(PinYinUtils.getPinyinCombinations(this.getTitle()));
		
		pinyinList.add(PinYinUtils.toPinyin(this.getTitle()));
		
		this.componentName = componentName;
		this.isShortcut = isShortcut;
	}
	
	public ComponentName getComponentName(){
		
		return this.componentName;
	}
	
	/**
	 * Substring match on the lowercased keys that stops at the first hit. Callers pass a lowercase query.
	 */
	public boolean matchesQuery(String query){
		
		boolean hasMatch = false;
        
		Iterator iterator = pinyinList.iterator();
		while(iterator.hasNext()){
			
			String next = (String)iterator.next();
			// a null key is skipped
			if(next != null && next.toLowerCase().contains(query)){
				hasMatch = true;
				break;
			}
		}
        
        return hasMatch;
	}

}
