/*
 * Runs ThemeCategoryRemover on an activity only when mode equals targetMode, which starts at 4.
 */
package com.torredex.settings;

import android.preference.PreferenceActivity;

public abstract class SettingsGate {

	static public int targetMode=4;
	
	static public void enableForMode(PreferenceActivity preferenceActivity,int mode){

		if(mode==targetMode){
			new ThemeCategoryRemover(preferenceActivity);
		}
	}
}
