/*
 * Switch preference whose row click does nothing, so only the switch widget changes the value,
 * through SwitchChangeListener. The last checked value is cached and pushed into the switch each
 * time the row is bound. setChecked keeps the preference, the cache and the widget in step.
 */
package com.torredex.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.Switch;

import com.tiuerang.qaxzscp.R;

public class BGSwitchPreference extends
		SwitchPreference {

	/**
	 * Cached state that is applied to the switch on every bind; setCheckedValue changes only this,
	 * so the widget shows the new value at the next bind.
	 */
	private boolean checkedState;
	private Switch switchView;
	private final SwitchChangeListener changeListener = new SwitchChangeListener(this);

	public BGSwitchPreference(Context context) {
		super(context);
	}

	public BGSwitchPreference(Context context,
			AttributeSet attrs) {
		super(context, attrs,
				android.R.attr.switchPreferenceStyle);
	}

	public BGSwitchPreference(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCheckedValue(boolean isChecked) {
		this.checkedState = isChecked;

	}

	@Override
	protected void onClick() {
		// An empty override keeps a tap on the row from toggling the value.
		;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View checkableView = view
				.findViewById(R.id.switchWidget);
		if ((checkableView != null)
				&& checkableView instanceof Checkable) {
			if (checkableView instanceof Switch) {
				final Switch switchView = (Switch) checkableView;
				// The listener is set again on each bind, so whichever switch view the row now
				// uses reports to this preference.
				switchView
						.setOnCheckedChangeListener(changeListener);
				this.switchView = switchView;
				this.switchView
						.setChecked(checkedState);
			}
		}
	}

	

	/**
	 * Widened to this package, so SwitchChangeListener can ask the change listener first.
	 */
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		this.checkedState = checked;
		if (switchView != null) {
			this.switchView.setChecked(checked);
		}
	}

}
