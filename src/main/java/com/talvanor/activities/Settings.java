/*
 * Edits the account settings on a screen hosted inside a tab activity. onResume fills name, email,
 * zip and the three-way email-preference radio group from application state, and it also schedules
 * the logo hint, as onUserInteraction does again on each interaction. The save and logout
 * listeners are given this activity, and the save reply comes back through onResult. On success,
 * onResult copies the non-empty fields and the radio choice back into the application. On an
 * exception it keeps the request and opens dialog 11235, whose buttons onPrepareDialog binds to
 * retry and error handlers.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.logging.DebugLog;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import org.json.JSONException;

public class Settings extends CustomActivity implements ApiCallback {

	// Views
	EditText nameEdit;
	EditText emailEdit;
	
	EditText newPassword1Edit;
	EditText newPassword2Edit;
	EditText zipEdit;
	RadioGroup emailPrefsGroup;
	
	private Button saveButton;
	private Button logoutButton;
	
	@Override
	public void onBackPressed() {
		// Back is handed to the parent, which must be a TabActivity for this cast to succeed, so
		// the tab host handles it instead of this child alone.
		DebugLog.logVerbose(getClass(), this, "inner back");
		((TabActivity) getParent()).onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);

		setTopBarTitle(R.string.settings_title);

		nameEdit = (EditText) findViewById(R.id.settings_EditText_name);
		emailEdit = (EditText) findViewById(R.id.settings_EditText_email);
		newPassword1Edit = (EditText) findViewById(R.id.settings_EditText_newPass1);
		newPassword2Edit = (EditText) findViewById(R.id.settings_EditText_newPass2);
		zipEdit = (EditText) findViewById(R.id.settings_EditText_zip);
		emailPrefsGroup = (RadioGroup) findViewById(R.id.settings_RadioGroup_emailPrefs);
		saveButton = (Button) findViewById(R.id.settings_Button_save);
		logoutButton = (Button) findViewById(R.id.settings_Button_logout);

		logoutButton.setOnClickListener(new SettingsLogoutListener(this));
		saveButton.setOnClickListener(new SettingsSaveListener(this));
		
		// The same view is later cast to HintButton2, so both casts only succeed because that view
		// class is an ImageButton.
		ImageButton logo = (ImageButton) findViewById(R.id.top_bar_logo);
		logo.setOnClickListener(new SettingsDialogClick(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		case 0:
			// Id 0 is the non-cancelable progress dialog shown while the settings request runs;
			// onResult closes it.
			d = new ProgressDialog(this);
			((ProgressDialog) d).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) d).setCancelable(false);
			((ProgressDialog) d).setMessage("Updating settings...");
			break;
		case 1:
			d = new HintDialog(Settings.this, 3);			
			break;
		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		switch (id) {
		// The buttons get their listeners each time the alert is shown. The alert itself comes
		// from the superclass through the default branch of onCreateDialog.
		case 11235:
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SettingsRetryClick(this));
			((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new SettingsErrorListener(this));
			break;
		}
		super.onPrepareDialog(id, d);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		CustomApplication application = (CustomApplication) getApplication();
		
		// Stored values that are null leave the field as it is rather than clearing it.
		if (application.getUserName() != null) {
			nameEdit.setText(application.getUserName());
		}
		if (application.getUserEmail() != null) {
			emailEdit.setText(application.getUserEmail());
		}
		if (application.getZipCode() != null) {
			zipEdit.setText(application.getZipCode());
		}
		// Two flags map to three radio options. News without alerts has no option of its
		// own and shows as "none".
		if (application.isEmailAlertsEnabled() && application.isEmailNewsEnabled()) {
			emailPrefsGroup.check(R.id.settings_RadioButton_emailPrefEverything);
		} else if (application.isEmailAlertsEnabled() && !application.isEmailNewsEnabled()) {
			emailPrefsGroup.check(R.id.settings_RadioButton_emailPrefBalance);
		} else {
			emailPrefsGroup.check(R.id.settings_RadioButton_emailPrefNone);
		}
		
		// Every field's text colour is reset to black on each resume, whatever colour it held
		// before.
		nameEdit.setTextColor(Color.BLACK);
		emailEdit.setTextColor(Color.BLACK);
		newPassword1Edit.setTextColor(Color.BLACK);
		newPassword2Edit.setTextColor(Color.BLACK);
		zipEdit.setTextColor(Color.BLACK);
		
		HintButton2 b = (HintButton2) findViewById(R.id.top_bar_logo);
		// Called on each resume and again on every touch or key press in onUserInteraction.
		b.scheduleHint();
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		HintButton2 b = (HintButton2) findViewById(R.id.top_bar_logo);
		b.scheduleHint();
	}

	@Override
	public final void onResult(ApiResult result) {
		dismissAsyncDialog();
		if (result.hasException()) {

			DebugLog.logVerbose(getClass(), this, "EXCEPTION: " + result.getException().getMessage());
			
			// set request to result and launch dialog
			apiCall = result.getRequest();
			// The failed request is kept in the inherited apiCall field so the retry handler on
			// dialog 11235 can reach it.
			showDialog(11235);

		} else {
			
			// isNull is true for a missing key or a JSON null, and either is treated as a
			// successful save.
			if (result.getJson().isNull("result_type")) {

				Toast.makeText(this, "Your settings have been saved.", Toast.LENGTH_LONG).show();

				// If save was successful, locally mirror the users changes
				CustomApplication application = (CustomApplication) getApplication();
				// Empty fields are skipped, so clearing a field keeps the previously stored value
				// locally. The password fields are never mirrored.
				if (emailEdit.getText().length() > 0) {
					application.setUserEmail(emailEdit.getText().toString());
				}
				if (nameEdit.getText().length() > 0) {
					application.setUserName(nameEdit.getText().toString());
				}
				if (zipEdit.getText().length() > 0) {
					application.setZipCode(zipEdit.getText().toString());
				}
				// This is the inverse of the mapping in onResume. If no radio button is checked,
				// the id is -1 and both flags keep their previous values.
				if (emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefEverything) {
					application.setEmailAlertsEnabled(true);
					application.setEmailNewsEnabled(true);
				} else if (emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefBalance) {
					application.setEmailAlertsEnabled(true);
					application.setEmailNewsEnabled(false);
				} else if (emailPrefsGroup.getCheckedRadioButtonId() == R.id.settings_RadioButton_emailPrefNone) {
					application.setEmailAlertsEnabled(false);
					application.setEmailNewsEnabled(false);
				}
				
			} else {
				Toast.makeText(this, "There was an error saving your settings.", Toast.LENGTH_LONG).show();
				try {
					// toString(4) pretty-prints the error reply with four-space indentation for
					// the debug log.
					DebugLog.logDebug(getClass(), this, result.getJson().toString(4));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
