package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.logging.DebugLog;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen. If the email field is blank, it will be prepopulated with
 * the username of the previous login.
 */
public class AccountLogin extends CustomActivity implements ApiCallback {

	/** The field the user puts his/her email address. */
	EditText emailField;

	/** The field the user puts his/her password. */
	EditText passwordField;

	/**
	 * When clicked, the user is presented with a screen to create an account.
	 */
	private Button createButton;

	/** The button that submits the login. */
	private ImageButton loginButton;

	/** The button to request help with a forgotten password. */
	private Button forgotButton;

	/**
	 * Initializes all data and assigns buttons and providing click listeners to
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);

		emailField = (EditText) findViewById(R.id.accountLogin_EditText_email);
		passwordField = (EditText) findViewById(R.id.accountLogin_EditText_password);
		createButton = (Button) findViewById(R.id.accountLogin_Button_create);
		loginButton = (ImageButton) findViewById(R.id.accountLogin_Button_login);
		forgotButton = (Button) findViewById(R.id.accountLogin_Button_forgot);

		HintHelper.showLoginFieldHints(this, emailField, passwordField, forgotButton); // Blue hints
		HintHelper.showLoginLabelHints(this, createButton, // The activity details
				(TextView) findViewById(R.id.accountLogin_TextView_emailLabel), // Labels
				(TextView) findViewById(R.id.accountLogin_TextView_passwordLabel));

		loginButton.setOnClickListener(new AccountLoginSubmitClick(this));
		createButton.setOnClickListener(new AccountLoginCreateClick(this));
		forgotButton.setOnClickListener(new AccountLoginLostPasswordClick(this));
	}

	/** Finishes this activity unless the returning request code is 1. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only code 1 keeps the login screen. Returning from MainTabs, which is started with code
		// 2, finishes it.
		case 1:
			break;
		default:
			finish();
			break;

		}
	}

	/**
	 * Executed when an asynchronous call has completed. If there was an
	 * exception, then the user will be notified and asked for retry. If there
	 * was no exception, then in the case of the login call, the user's session
	 * data will be set and the command center will start.
	 */
	@Override
	public final void onResult(ApiResult result) {
		dismissAsyncDialog();

		if (result.hasException()) {
			DebugLog.logVerbose(this.getClass(), this, "EXCEPTION: " + result.getException().getMessage());
			apiCall = result.getRequest();
			showDialog(11235);
		}

		else
			switch (result.getRequest().getRequestType()) {
				// Only request types 0 (login) and 5 (password help) are handled. Results of any
				// other type are ignored.
				case 0: // Login
					// Here success is a JSON null result_type. This differs from the create
					// screen, which compares against the text "null".
					if (result.getJson().isNull("result_type")) {
						try {
							CustomApplication application = (CustomApplication) getApplication();
							JSONObject output = result.getJson().getJSONObject("output");
							JSONObject userData = output.getJSONObject("user_data");
							
							application.setAccountId( Integer.toString( output.getInt("user_id") ));
							application.setSessionToken( output.getString("token") );
							application.setUserEmail( userData.getString("EMAIL_ADDRESS") );
							application.setUserName( userData.getString("FULL_NAME") );
							application.setUserType( output.getString("user_type") );
							application.setZipCode( userData.getString("ZIP") );
							application.setEmailAlertsEnabled( userData.getInt("EMAIL_OPTIN_ALERTS") == 1 );
							application.setEmailNewsEnabled( userData.getInt("EMAIL_OPTIN_NEWS") == 1 );

							// Logging in again with the same email increments the counter, for
							// example 3 becomes 4. A missing counter defaults to 1, so the first
							// matching login stores 2. A different email resets the counter to 1
							// and records the new email.
							if (getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).getString("LAST_LOGIN_USERNAME", "")
									.contentEquals(userData.getString("EMAIL_ADDRESS"))) {
								int numLogins = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).getInt("NUM_LOGINS", 1);
								getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit().putInt("NUM_LOGINS", numLogins + 1)
										.commit();
							} else {
								getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit().putInt("NUM_LOGINS", 1).commit();
								getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit()
										.putString("LAST_LOGIN_USERNAME", userData.getString("EMAIL_ADDRESS"))
										.commit();
							}

							// Code 2 makes onActivityResult finish this screen when the tabs
							// return.
							startActivityForResult(new Intent(AccountLogin.this, MainTabs.class), 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						try {
							if (result.getJson().getString("result_type").contentEquals("INV_CREDENTIAL"))
								Toast.makeText(AccountLogin.this, R.string.accountLogin_badCredentials,
										Toast.LENGTH_LONG).show();
							else {
								Toast.makeText(AccountLogin.this, R.string.accountLogin_unspecifiedError,
										Toast.LENGTH_LONG).show();
								DebugLog.logDebug(this.getClass(), this, "Unexpected response while logging in:");
								DebugLog.logDebug(this.getClass(), this, result.getJson().toString(4));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;

				case 5: // Password help request
					try {
						// Only DB_ERROR and "null" produce a message. Any other result_type shows
						// nothing.
						if (result.getJson().getString("result_type").contentEquals("DB_ERROR"))
							Toast.makeText(AccountLogin.this, R.string.accountLogin_errorNoUser, Toast.LENGTH_LONG)
									.show();

						else if (result.getJson().getString("result_type").contentEquals("null"))
							Toast
									.makeText(AccountLogin.this, R.string.accountLogin_checkEmailInstructions,
											Toast.LENGTH_LONG).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
			}
	}

	/** Creates the dialogs. */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Ids 0 and 1 differ only in the message text. Both spinners are non-cancelable.
		ProgressDialog pDialog = new ProgressDialog(this);
		Dialog dialog = null;

		switch (id) {
			case 0: // Loading
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage(getResources().getString(R.string.accountLogin_dialog_loggingIn));
				pDialog.setCancelable(false);

				dialog = pDialog;
				break;

			case 1:// Loading
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage(getResources().getString(R.string.accountLogin_dialog_requestHelp));
				pDialog.setCancelable(false);

				dialog = pDialog;
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 11235: // Error dialog

				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
						new AccountLoginRetryClick(this));
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
						new AccountLoginErrorDismissClick(this));
				break;
		}

		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Upon resumption of this activity, the {@link #emailField} will be set by
	 * the last login's username if the field is blank.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The field is filled only when empty, so text the user already typed survives a resume.
		if (emailField.getText().toString().contentEquals(""))
			emailField.setText(getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).getString("LAST_LOGIN_USERNAME", ""));
	}
}
