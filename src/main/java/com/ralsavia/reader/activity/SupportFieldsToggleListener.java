/*
 * Switches the support form between anonymous and named modes. Checking saves the message and
 * email text, then clears and disables both fields. Unchecking puts the saved text back and
 * enables the fields again.
 */
package com.ralsavia.reader.activity;

import android.widget.CompoundButton;

class SupportFieldsToggleListener implements CompoundButton.OnCheckedChangeListener {

	final PPSupportActivity activity;
	
	SupportFieldsToggleListener(PPSupportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.lastMessage = activity.messageField.getText().toString();
			activity.messageField.setText("");
			activity.messageField.setEnabled(false);
			activity.messageField.setFocusable(false);
			activity.lastEmail = activity.emailField.getText().toString();
			activity.emailField.setText("");
			activity.emailField.setEnabled(false);
			activity.emailField.setFocusable(false);
			activity.anonymous = true;
		} else {
			// The restored text is what the last check saved into lastMessage and lastEmail.
			// Before any check, these hold the activity's initial values.
			activity.messageField.setText(activity.lastMessage);
			activity.messageField.setEnabled(true);
			activity.messageField.setFocusableInTouchMode(true);
			activity.emailField.setText(activity.lastEmail);
			activity.emailField.setEnabled(true);
			activity.emailField.setFocusableInTouchMode(true);
			activity.anonymous = false;
		}
	}
	
}
