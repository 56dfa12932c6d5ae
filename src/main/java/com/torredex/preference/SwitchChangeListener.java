/*
 * Listener on the preference's switch widget. It asks the preference's change listener first,
 * flips the switch back if the change is refused, and otherwise stores the new value through
 * setChecked.
 */
package com.torredex.preference;

import android.widget.CompoundButton;

class SwitchChangeListener implements
	    CompoundButton.OnCheckedChangeListener {

		final BGSwitchPreference preference;

	SwitchChangeListener(BGSwitchPreference bgSwitchPreference) {
		preference=bgSwitchPreference;
	}

	public void onCheckedChanged(
		CompoundButton buttonView, boolean isChecked) {
	    if (!preference.callChangeListener(isChecked)) {
	        // Listener didn't like it, change it back.
	    	buttonView.setChecked(!isChecked);
	        return;
	    }

	    preference.setChecked(isChecked);
	}
	}
