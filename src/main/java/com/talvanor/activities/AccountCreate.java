package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.logging.DebugLog;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the "create an account" view to the user. The register button is only
 * enabled once the full name, email address and password are filled in, the
 * passwords match and the terms-and-conditions checkbox is checked.
 * 
 * @see AccountCreateSubmitClick
 */
public class AccountCreate extends CustomActivity implements ApiCallback {

	/** The text field for the user to enter his/her full name. */
	EditText fullNameField;

	/** The text field for the user to enter his/her email address. */
	EditText emailField;

	/** The text field for the user to enter his/her password. */
	EditText passwordField;

	/** The text field for the user to enter his/her password again. */
	EditText passwordVerifyField;

	/** The text field for the user to enter his/her zip code. */
	EditText zipCodeField;

	/** The checkbox that the user has to check for the Terms and Conditions. */
	CheckBox termsCheckbox;

	/**
	 * The button to view the Terms and Conditions. This lets the user read the
	 * terms PRIOR to deciding whether to check the checkbox.
	 */
	private Button termsButton;

	/**
	 * The button to submit the account creation form. This is not allowed to be
	 * clicked until the form is complete and the Terms and Conditions checkbox
	 * is checked.
	 */
	Button registerButton;

	/**
	 * Enables the register button only when the full name, email address and
	 * password are filled in, both passwords match and the terms are checked.
	 */
	static void updateRegisterButton(AccountCreate create) {
		// All five checks must pass. Two empty password fields match each other, but the length
		// check still keeps the button disabled. The zip code is never checked, so it may be left
		// blank.
		if (create.fullNameField.getText().toString().length() > 0
				&& create.emailField.getText().toString().length() > 0
				&& create.passwordField.getText().toString().length() > 0
				&& create.passwordField.getText().toString()
						.contentEquals(create.passwordVerifyField.getText().toString())
				&& create.termsCheckbox.isChecked()) {
			create.registerButton.setEnabled(true);
		} else {
			create.registerButton.setEnabled(false);
		}
	}

	/**
	 * The standard initializer for all views. Assigns all buttons and textviews
	 * and sends appropriate information to the {@link HintHelper} class to
	 * provide guidance bubbles.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_create);
		setTopBarTitle(R.string.accountCreate_title);

		fullNameField = (EditText) findViewById(R.id.accountCreate_EditText_fullName);
		emailField = (EditText) findViewById(R.id.accountCreate_EditText_emailAddress);
		passwordField = (EditText) findViewById(R.id.accountCreate_EditText_password);
		passwordVerifyField = (EditText) findViewById(R.id.accountCreate_EditText_passwordVerify);
		zipCodeField = (EditText) findViewById(R.id.accountCreate_EditText_zipCode);
		termsCheckbox = (CheckBox) findViewById(R.id.accountCreate_Checkbox_terms);
		termsButton = (Button) findViewById(R.id.accountCreate_Button_terms);
		registerButton = (Button) findViewById(R.id.accountCreate_Button_register);

		// Guidance: send a bunch of info to the HintHelper class
		HintHelper.showAccountCreateHints(this, fullNameField, emailField, passwordField, passwordVerifyField,
				zipCodeField, termsCheckbox, termsButton, registerButton, // The activity details
				(TextView) findViewById(R.id.accountCreate_TextView_emailAddressLabel),
				(TextView) findViewById(R.id.accountCreate_TextView_fullNameLabel),
				(TextView) findViewById(R.id.accountCreate_TextView_passwordLabel),
				(TextView) findViewById(R.id.accountCreate_TextView_passwordVerifyLabel),
				(TextView) findViewById(R.id.accountCreate_TextView_zipCodeLabel)); // Labels

		// Pressing the Terms and Conditions button shows the terms
		termsButton.setOnClickListener(new AccountCreateTermsClick(this));

		emailField.setOnFocusChangeListener(new AccountCreateFocusRefresherAlt(this));

		// Both password fields share one focus listener
		AccountCreateFocusChangeListener passwordFocusListener = new AccountCreateFocusChangeListener(this);
		passwordField.setOnFocusChangeListener(passwordFocusListener);
		passwordVerifyField.setOnFocusChangeListener(passwordFocusListener);

		// The full name field and the terms checkbox share one focus listener
		AccountCreateFocusRefresher formFocusListener = new AccountCreateFocusRefresher(this);
		fullNameField.setOnFocusChangeListener(formFocusListener);
		termsCheckbox.setOnFocusChangeListener(formFocusListener);
		
		// React when the terms and conditions are checked or unchecked
		termsCheckbox.setOnCheckedChangeListener(new AccountCreateCheckedChangeListener(this));

		registerButton.setOnClickListener(new AccountCreateSubmitClick(this));
		
		((HintButton2) findViewById(R.id.top_bar_logo)).cancelHint();

	}

	/**
	 * Request code 2 keeps this screen open. Any other code finishes it, including 1, which is
	 * used when MainTabs is started after a successful create. So leaving the main tabs never
	 * lands back on this form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 2:
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Runs when an asynchronous API call has completed. If there was an
	 * exception, the user will be notified. If the account was created, the
	 * user's session data will be stored in the application and the main tabs
	 * will be started. If there was a validation problem, then it will be
	 * parsed.
	 */
	@Override
	public final void onResult(ApiResult result) {
		// The spinner is dismissed before any branch runs. It is therefore gone even when JSON
		// parsing later fails.
		dismissAsyncDialog();

		if (result.hasException()) {
			DebugLog.logVerbose(this.getClass(), this, "EXCEPTION: " + result.getException().getMessage());
			
			// The failed request is kept so the retry button on dialog 11235 can send it again.
			apiCall = result.getRequest();
			showDialog(11235);
		}

		else {
			try {

				// Success is detected by result_type reading as the text "null". Any other value
				// is treated as a failure and falls through to the error branches.
				if (result.getJson().getString("result_type").contentEquals("null")) {
					CustomApplication application = (CustomApplication) getApplication();
					JSONObject output = result.getJson().getJSONObject("output");
					JSONObject userData = output.getJSONObject("user_data");
					
					// Each getInt or getString throws JSONException if its key is missing. In that
					// case the setters after it and the preference writes are skipped, while the
					// earlier setters stay applied.
					application.setAccountId( Integer.toString( output.getInt("user_id")));
					application.setSessionToken( output.getString("token") );
					application.setUserEmail( userData.getString("EMAIL_ADDRESS") );
					application.setUserName( userData.getString("FULL_NAME") );
					application.setUserType( output.getString("user_type") );
					application.setZipCode( userData.getString("ZIP") );
					application.setEmailAlertsEnabled( userData.getInt("EMAIL_OPTIN_ALERTS") == 1 );
					application.setEmailNewsEnabled( userData.getInt("EMAIL_OPTIN_NEWS") == 1 );
					
					// A new account counts as the first login for this email. The login screen
					// only increments NUM_LOGINS while LAST_LOGIN_USERNAME still matches.
					getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit()
							.putString("LAST_LOGIN_USERNAME", userData.getString("EMAIL_ADDRESS")).commit();
					getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit().putInt("NUM_LOGINS", 1).commit();

					// Code 1 makes onActivityResult finish this screen when the tabs return.
					startActivityForResult(new Intent(AccountCreate.this, MainTabs.class), 1);

				} else if (result.getJson().getJSONObject("output").has("INV_USER_DATA")) {
					JSONArray error_array = result.getJson().getJSONObject("output").getJSONArray("INV_USER_DATA");

					// Each entry shows its own toast, so several errors queue several toasts in
					// order.
					for (int i = 0; i < error_array.length(); i++) {
						String error = error_array.getString(i);
						// Codes are upper-cased before comparing, so the server's letter case does
						// not matter.
						if (error.toUpperCase().contentEquals("INV_USERNAME_CONFLICT"))
							Toast.makeText(
									AccountCreate.this,
									"The email address \'" + emailField.getText().toString() + "\' is already in use.",
									Toast.LENGTH_LONG).show();
						else if (error.toUpperCase().contentEquals("USERNAME"))
							Toast.makeText(AccountCreate.this,
									"The email address \'" + emailField.getText().toString() + "\' is invalid.",
									Toast.LENGTH_LONG).show();
						else if (error.toUpperCase().contentEquals("PASSWORD"))
							Toast.makeText(AccountCreate.this, "There is a problem with the password.",
									Toast.LENGTH_LONG).show();
						else {
							// Any code not matched above, in any case, ends up here.
							Toast.makeText(AccountCreate.this, "There was an unspecified error with the inputs.",
									Toast.LENGTH_LONG).show();
						}

					}

				} else {
					Toast.makeText(AccountCreate.this, "There was an unspecified error while creating your account.",
							Toast.LENGTH_LONG).show();
					DebugLog.logDebug(this.getClass(), this, "Unexpected response while creating user:");
					// toString(4) pretty-prints the response with an indent of four spaces.
					DebugLog.logDebug(this.getClass(), this, result.getJson().toString(4));
				}

			} catch (JSONException e) {
				// Parse failures are only printed. The user sees no message, and the spinner is
				// already gone.
				e.printStackTrace();
			}
		}
	}

	/** Creates the dialogs available in this class. */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The dialog is not cancelable, so the user cannot dismiss it while the request is in
		// flight.
		case 0:// Loading
			ProgressDialog loadDialog = new ProgressDialog(this);
			loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadDialog.setMessage("Creating account...");
			loadDialog.setCancelable(false);

			return loadDialog;
		}
		// All other ids, including error dialog 11235, are built by the superclass.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// The buttons are rebound every time the dialog is shown, so retry and dismiss act on this
		// activity.
		case 11235: // Error dialog

			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
					new AccountCreateRetryClick(this));
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
					new AccountCreateErrorDismissClick(this));
			break;
		}

		super.onPrepareDialog(id, dialog);
	}
}
