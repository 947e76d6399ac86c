package com.talvanor.activities;

import android.view.View;

import com.talvanor.CustomApplication;

/**
 * Re-runs the application's session check for the settings screen.
 * 
 */
final class SettingsRefreshListener implements View.OnClickListener {

	/**
	 * The settings in question.
	 */
	private Settings settings;
	
	
	/**
	 * Create a new listener
	 * @param settings
	 * 			The settings to take action on
	 */
	SettingsRefreshListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final View v) {
		((CustomApplication) settings.getApplication()).checkSession(settings, true);
	}

}
