package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.filter.DecimalInputFilter;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen to show where the user wishes to add a card. This will show the
 * retailer logo and fields for all potential fields that a retailer may allow.
 * If the card being added was without a partner (via the <em>other</em>
 * retailer), then the retailer name field will also be shown. The error and
 * loading dialogs will be presented in this class.
 */
public class CardAdd extends CustomActivity implements ApiCallback {

	/** The ID of the partner chosen in the previous activity. */
	int partnerId = -1;

	/** The textview of the header of the "other" form. */
	TextView partnerAliasLabel;

	/**
	 * The field containing the new partner's name only set for the "other" form
	 * (user-added cards).
	 */
	EditText retailerNameField;

	/** The field containing the current value of the gift card. */
	EditText currentValueField;

	/** The field containing the card number. */
	EditText cardNumberField;

	/** The field containing the card's PIN. */
	EditText cardPinField;

	/** The field containing the card optional card notes. */
	EditText cardNotesField;

	/**
	 * The button which will save the contents of the form if they are valid.
	 */
	private Button saveButton;

	/**
	 * The image of the partner.
	 * 
	 * @see PartnersDbHelper
	 */
	private ImageView partnerIcon;

	/**
	 * The main creator. Processes the incoming Intent and checks to see whether
	 * the "other" form should be shown instead of another. If "other" is the
	 * partner being created, then a new view is generated, otherwise the
	 * standard card add form is shown. The other form is expected to allow the
	 * receipt of a card from another retailer.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the intent and figure out what partner we're dealing with
		partnerId = getIntent().getIntExtra("com.talvanor.activities.CardAdd.partner_id", -1);

		// Open the DB and retrieve the partner data
		PartnersDbHelper dbHelper = new PartnersDbHelper(this);
		String identifier = null;
		String image = null;
		Cursor partnerCursor = dbHelper.getPartnerById(partnerId);
		// When no row matches, identifier and image stay null and the standard form is shown.
		if (partnerCursor.getCount() > 0) {
			partnerCursor.moveToFirst();
			identifier = partnerCursor.getString(partnerCursor.getColumnIndex("identifier"));
			image = partnerCursor.getString(partnerCursor.getColumnIndex("card_image"));
		} else { // No data for the incoming partner (BAD!)
			DebugLog.logDebug(this.getClass(), this,"No incoming partner id???");
		}

		// Make sure that the cursor and its associated database is closed
		partnerCursor.close();
		dbHelper.close();

		// If the partner is "other" then show the "other" form
		if (identifier != null && identifier.toLowerCase().contentEquals("other")) {
			setContentView(R.layout.card_add_other);

			partnerAliasLabel = (TextView) findViewById(R.id.cardAdd_TextView_partnerAlias);
			retailerNameField = (EditText) findViewById(R.id.cardAdd_EditText_retailerName);

			retailerNameField.setOnKeyListener(new CardAddKeyListener(this));

			// Early instructions for this form
			HintHelper.showCardAddOtherHints(this, partnerAliasLabel);
		}

		// Otherwise the standard form
		else {
			setContentView(R.layout.card_add);

			// Get the partner icon
			partnerIcon = (ImageView) findViewById(R.id.cardAdd_ImageView_partnerIcon);

			// Use the database to find the image in the assets file
			if (image != null) {
				try {
					// image names a file under assets. decodeStream returns null for data it
					// cannot decode, which leaves the layout's default image.
					InputStream is = getAssets().open(image);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap != null)
						partnerIcon.setImageBitmap(bitmap);
				} catch (IOException e) {
					System.out.println("Couldn't find image:  " + image);
				}
			} else {
				System.out.println("NULL image:  " + image);
			}
		}

		// Setup the top bar
		setTopBarTitle(R.string.cardAddTitle);

		// Find the fields
		currentValueField = (EditText) findViewById(R.id.cardAdd_EditText_currentValue);
		cardNumberField = (EditText) findViewById(R.id.cardAdd_EditText_cardNumber);
		cardPinField = (EditText) findViewById(R.id.cardAdd_EditText_cardPin);
		cardNotesField = (EditText) findViewById(R.id.cardAdd_EditText_cardNotes);

		saveButton = (Button) findViewById(R.id.cardAdd_Button_save);

		// Attach the listeners
		saveButton.setOnClickListener(new CardAddSaveListener(this));
		// The filter restricts what can be typed into the value field.
		currentValueField.setFilters(new InputFilter[] { new DecimalInputFilter() });
		((HintButton2) findViewById(R.id.top_bar_logo)).cancelHint();
		
	}

	/**
	 * Runs when an asynchronous API call has completed. If there was an
	 * exception, the user will be notified. Otherwise, if the card was created,
	 * a confirmation is shown and the activity finishes.
	 */
	@Override
	public final void onResult(ApiResult result) {
		dismissAsyncDialog();

		// Check for exceptions - if there are any, post a dialog
		if (result.hasException()) {
			DebugLog.logVerbose(this.getClass(), this, "EXCEPTION: " + result.getException().getMessage());
			apiCall = result.getRequest();
			showDialog(11235);
		}

		// Otherwise show a popup and end the activity
		else
			switch (result.getRequest().getRequestType()) {
				// Check to see if the card was added
				case 11:
					JSONObject json = result.getJson();
					if (json != null) {
						try {
							// Since there wasn't an error, the card has been
							// added
							if (json.getString("result_type").contentEquals("null")) {
								Toast.makeText(this, "Card added.", Toast.LENGTH_LONG).show();

								// Result 0 tells CardAddPartnerChooser to finish as well.
								setResult(0);
								finish();
							}

							else {
								DebugLog.logDebug(this.getClass(), this,
										"Unexpected result_type when handling card create: "
												+ json.getString("result_type"));
								Toast.makeText(this, "Something went terribly wrong.", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(this, "Something went terribly wrong.", Toast.LENGTH_LONG).show();
						}

					} else {
						DebugLog.logDebug(this.getClass(), this,"Null JSON object.");
						Toast.makeText(this, "Something went terribly wrong.", Toast.LENGTH_LONG).show();
					}


			}
	}

	/** Creates the loading dialog during an API call. */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case 0: // Saving the card
				ProgressDialog pDialog = new ProgressDialog(this);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("Adding card...");
				pDialog.setCancelable(false);

				dialog = pDialog;
				break;

			default: // For all non-app defined dialogs, the super defined
						// dialog will be displayed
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
						new CardAddRequestListener(this));
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
						new CardAddErrorListener(this));

				break;

		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Result 1 is the default. Leaving this screen any way other than a successful add reports
		// 1, so the chooser stays open.
		this.setResult(1);
	}
}
