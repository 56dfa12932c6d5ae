/*
 * Plain record for one running package offered for cleaning. It holds the package name, its PSS
 * memory total, its importance and the class names of its running services. checked is 1 when the
 * package should be stopped and 2 for this app itself. mediaFlag is 1 when the package's process
 * matches the media process's importanceReasonPid.
 */
package com.torredex.memory;

import java.util.Arrays;

public class ProcessInfo {
	String packageName;
	int memory;
	int importance;
	int checked;
	int mediaFlag;
	String[] services;
	
	public String getPackageName() {
		return packageName;
	}

	public int getMemory() {
		return memory;
	}
	
	@Override
	public String toString() {
		return "RunningProcessInfo [packageName=" + packageName + ", memory="
				+ memory + ", importance=" + importance + ", is_checked="
				+ checked + ", mediaFlag=" + mediaFlag + ", services="
				+ Arrays.toString(services) + "]";
	}
}
