package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Dismisses the dialog on the {@link Settings} screen and tells the user
 * to try again later.
 * 
 */
final class SettingsErrorListener implements View.OnClickListener {

	/**
	 * The settings in question.
	 */
	private Settings settings;
	
	
	/**
	 * Create a new listener
	 * @param settings
	 * 			The settings on which to take action
	 */
	SettingsErrorListener(Settings settings) {
		this.settings = settings;
	}
	
	/**
	 * Only closes the dialog and tells the user; nothing is retried from here.
	 */
	@Override
	public final void onClick(final View v) {
		// The activity itself serves as the Context for the toast.
		this.settings.dismissDialog(11235);
		// The toast comes after the dismiss, so the message is still shown once the dialog is
		// gone.
		Toast.makeText(settings, "Please try again later.", Toast.LENGTH_LONG).show();
	}

}
