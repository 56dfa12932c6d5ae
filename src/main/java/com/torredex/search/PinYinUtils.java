/*
 * Turns titles into pinyin strings for search, using pinyin4j. getPinyinCombinations maps each
 * character to its possible initial letters with getCharPinyins. cartesianProduct then folds those
 * arrays pairwise with joinCombinations into every initial string, and toPinyin gives the full
 * lowercase spelling without tones.
 */
package com.torredex.search;

import com.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {

	/** 
	 * 将字符串中的中文转化为拼音,其他字符不变 
	 */  
	public static String toPinyin(String inputString) {  
	    return toPinyin(inputString, "");  
	}  
	  
	/** 
	 * 将字符串中的中文转化为拼音,其他字符不变 
	 */  
	public static String toPinyin(String inputString, String separator) {  
	    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
	    format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
	    format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
	    String output = "";  
	    try {  
	        output = PinyinHelper.toHanyuPinyinString(inputString, format, separator);  
	    } catch (BadHanyuPinyinOutputFormatCombination ex) {  
	        // On a format exception the stack trace is printed and the empty string is returned.
	        ex.printStackTrace();  
	    }  
	  
	    return output;  
	}  
	
	/**
	 * 求字符所有可能拼音组合的笛卡尔积
	 */
	public static List cartesianProduct(List sets){
		
		 // An empty list, as from an empty title, gives no combinations.
		 if (sets.isEmpty()) {
			 return new ArrayList();
		 }
		
		 // Works in place: the first two arrays are replaced by their product and the call
		 // recurses, so sets is consumed and n arrays take n-1 joins; {m},{a},{p,b} becomes
		 // {ma},{p,b} and then {map,mab}.
		 if (sets.size() >= 2) {  
			 
		        String[] combine = PinYinUtils.joinCombinations((String[])sets.get(0),(String[])sets.get(1));  
		        sets.remove(0);  
		        sets.remove(0);  
		        sets.add(0, combine);
		        
		        return cartesianProduct(sets);
		        
		 }else{
			 // Arrays.asList gives a fixed-size list backed by the last remaining array.
			 return Arrays.asList((String[])sets.get(0));
		 }
		
	}
	
	private static boolean containsString(String value,List list){
		
		boolean found = false;
		Iterator iterator = list.iterator();
		
		while(iterator.hasNext()){
			
			String next = (String)iterator.next();
			
			if(next.equals(value)){
				
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * 获取字符拼音的首字母
	 */
	public static String[] getCharPinyins(char src,boolean upperCase){
		
		String[] pinyingStr;
		
		// Characters up to 128 map to themselves lowercased, whatever upperCase says.
		if(src <= 128){
			
			pinyingStr = new String[1];
			
			pinyingStr[0] = Character.toLowerCase(src) + "";
			
		}else{
			Logger.d("PinYinUtils", "src::" + src);
			pinyingStr = PinyinHelper.toHanyuPinyinStringArray(src);
			
			if(pinyingStr == null){
				// A character with no reading maps to one empty string, so it adds no letters to
				// the combinations and leaves their count unchanged.
				pinyingStr = new String[]{""};
				
			}else{
				
				Logger.d("PinYinUtils", "pinyingStr::" + pinyingStr);
				
				List list = new ArrayList();
				
				// Only the first letter of each reading is kept, and each distinct letter once, so
				// readings that share an initial collapse to one entry.
				for(String str:pinyingStr){
					
					char cur = str.charAt(0);
					
					if(!containsString(""+cur,list)){
						
						if(upperCase){
							list.add(Character.toUpperCase(cur) + "");
						}else{
							
							list.add(Character.toLowerCase(cur) + "");
						}
					}
				}
				
				pinyingStr = new String[list.size()];
				
				list.toArray(pinyingStr);
				list.clear();
			}
		}
		return pinyingStr;
	}
	
	/**
	 * 连接两个组合
	 */
	public static String[] joinCombinations(String[] orignalStr,String[] combineStr){
		
		// Length is the product of both lengths: {a,b} with {c,d} gives {ac,ad,bc,bd}. An empty
		// join is kept as "", so no slot stays null for a later join to append.
		String[] str = new String[orignalStr.length * combineStr.length];
		
		int pos = 0;
		
		StringBuffer buffer = new StringBuffer();
		
		for(String o:orignalStr){
			
			for(String c:combineStr){
				
				// One buffer is cleared and reused for every pair.
				buffer.delete(0, buffer.length());
				
				buffer.append(o);
				buffer.append(c);
				
				str[pos++] = buffer.toString();
				
			}
		}
		
		return str;
		
	}
	
	/**
	 * 获取所有字符拼音组合
	 */
	public static List getPinyinCombinations(String inputString){
		
		char[] chars = inputString.toCharArray();
		
		List combines = new ArrayList();
		
		for(char c:chars){
			
			// One array per character in title order, so each combination follows the title's
			// character order.
			combines.add(getCharPinyins(c, false));
		}
		
		return cartesianProduct(combines);
	}
}
