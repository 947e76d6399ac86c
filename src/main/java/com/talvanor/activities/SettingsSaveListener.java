/*
 * Validates the settings form on save and, if every field passes, sends a user update with the
 * session's account id and token. Every check runs on each click, so each bad field gets its own
 * toast and red text, and each field that passes is set back to black. New passwords are optional:
 * leaving both boxes blank skips the password checks, otherwise they must match and be six or more
 * characters. The chosen email-preference radio button is mapped to 0, 1 or 2 before the call.
 */
package com.talvanor.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.talvanor.CustomApplication;
import com.talvanor.InputValidator;
import com.talvanor.R;
import com.talvanor.net.ApiClient;

/**
 * 
 * Fired when the save button is hit on the settings page.
 *
 */
final class SettingsSaveListener implements View.OnClickListener {

	/**
	 * The settings on which to take action.
	 */
	private Settings settings;
	
	/**
	 * Create a new settings listener.
	 * @param settings
	 * 			The settings to take action with
	 */
	SettingsSaveListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final View v) {
		
    	// assume everything is ok
    	boolean okToPost = true;
    	
    	// start validating the inputs
    	if (!(InputValidator.isNotEmpty(this.settings.nameEdit.getText().toString()))) {
    		// Clearing the flag does not return early, so the remaining fields are still checked
    		// and colored.
    		okToPost = false;
    		Toast.makeText(this.settings, "Your name must be entered.", Toast.LENGTH_LONG).show();
    		this.settings.nameEdit.setTextColor(Color.RED);
    	} else {
    		this.settings.nameEdit.setTextColor(Color.BLACK);
    	}
    	if (!(InputValidator.isValidEmail(this.settings.emailEdit.getText().toString()))) {
    		okToPost = false;
    		Toast.makeText(this.settings, "The email address must be valid.", Toast.LENGTH_LONG).show();
    		this.settings.emailEdit.setTextColor(Color.RED);
    	} else {
    		this.settings.emailEdit.setTextColor(Color.BLACK);
    	}
    	// allow the user to submit either blank passwords or new ones
    	if (this.settings.newPassword1Edit.getText().toString().length() > 0 
    			|| this.settings.newPassword2Edit.getText().toString().length() > 0) {
    		// Match and length are tracked apart so both toasts can show, e.g. "abc" and "abd"
    		// fail both.
    		boolean passMatch = true;
    		if (!(this.settings.newPassword1Edit
    				.getText().toString()
    				.contentEquals(this.settings.newPassword2Edit.getText().toString()))) {
    			passMatch = false;
    			Toast.makeText(this.settings, "New passwords must match.", Toast.LENGTH_LONG).show();
    			this.settings.newPassword1Edit.setTextColor(Color.RED);
    			this.settings.newPassword2Edit.setTextColor(Color.RED);
    		}
    		boolean passLen = true;
    		// Only the first box is measured; a matching second box then has the same length, and
    		// a mismatch already fails.
    		if (this.settings.newPassword1Edit.getText().toString().length() < 6) {
    			passLen = false;
    			Toast.makeText(this.settings, "Passwords must be six characters or longer.", Toast.LENGTH_LONG).show();
    			this.settings.newPassword1Edit.setTextColor(Color.RED);
    			this.settings.newPassword2Edit.setTextColor(Color.RED);
    		}
    		if (!(passLen && passMatch)) {
    			okToPost = false;
    		} else {
    			// Both boxes go back to black only when match and length both pass.
    			this.settings.newPassword1Edit.setTextColor(Color.BLACK);
        		this.settings.newPassword2Edit.setTextColor(Color.BLACK);
    		}
    	} else {
    		// blank new passwords are OK, but we'll make sure they're black
    		this.settings.newPassword1Edit.setTextColor(Color.BLACK);
    		this.settings.newPassword2Edit.setTextColor(Color.BLACK);
    	}
    	// The zip must pass isFiveDigitNumber, and a failure here also blocks the post.
    	if (!(InputValidator.isFiveDigitNumber(this.settings.zipEdit.getText().toString()))) {
    		okToPost = false;
    		Toast.makeText(this.settings, "The zip code must be valid.", Toast.LENGTH_LONG).show();
    		this.settings.zipEdit.setTextColor(Color.RED);
    	} else {
    		this.settings.zipEdit.setTextColor(Color.BLACK);
    	}
    	// queue up an update request
    	if (okToPost) {
    		this.settings.showAsyncDialog(0);
    		// A checked id other than the three listed, or none, keeps 0, the same as
    		// "everything".
    		int emailPref = 0;
    		if (this.settings.emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefEverything) {
    			emailPref = 0;
    		} else if (this.settings.emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefBalance) {
    			emailPref = 1;
    		} else if (this.settings.emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefNone) {
    			emailPref = 2;
    		}
    		// The first password box is sent as typed: empty when both were left blank, otherwise
    		// equal to the second box.
    		ApiClient.updateUser(
    				this.settings,
    				this.settings, 
    				((CustomApplication) this.settings.getApplication()).getAccountId(), 
					((CustomApplication) this.settings.getApplication()).getSessionToken(), 
					this.settings.nameEdit.getText().toString(), 
					this.settings.emailEdit.getText().toString(), 
					this.settings.newPassword1Edit.getText().toString(), 
					emailPref,
					this.settings.zipEdit.getText().toString());
    	}
	}

}
