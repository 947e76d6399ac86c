package com.talvanor.activities;

import android.view.View;

import com.talvanor.CustomApplication;

/**
 * Logs the user out from the settings screen through the application's forced session check.
 * 
 */
final class SettingsLogoutListener implements View.OnClickListener {

	/**
	 * The settings in question.
	 */
	private Settings settings;
	
	
	/**
	 * Create a new listener
	 * @param settings
	 * 			The settings to take action on
	 */
	SettingsLogoutListener(Settings settings) {
		this.settings = settings;
	}
	
	/**
	 * Passing true forces the check, which logs out and clears the session even right after an
	 * interaction (see SessionTest).
	 */
	@Override
	public final void onClick(final View v) {
		((CustomApplication) settings.getApplication()).checkSession(settings, true);
	}

}
