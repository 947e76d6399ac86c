/*
 * Edits a card's alias, description, balance, number and PIN. onCreate picks a layout from the
 * partner identifier, shows the partner's asset image for partners other than "other", prefills
 * the fields, and locks number, PIN and balance on "SV" cards. onResult handles the save response.
 * A failure keeps the request in apiCall and shows dialog 11235, whose buttons onPrepareDialog
 * sets to retry or dismiss. Success copies the fields into card and hands it back to the caller.
 * Dialog 0 is the non-cancelable spinner that onResult dismisses first.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

public class CardEdit extends CustomActivity implements ApiCallback {

	private ImageView partnerImage;
	TextView partnerAliasText;
	EditText retailerName;
	EditText cardDescription;
	EditText currentValue;
	EditText cardNumber;
	EditText cardPin;
	private Button saveButton;

	Card card;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This extra key differs from the one CardDetail reads from its own intent; the card is
		// required.
		card = (Card) getIntent().getExtras().getParcelable("com.talvanor.activities.CardEdit.card");

		//were checking to see if the card is an "OTHER" card, and if so, changing layout to house the partner alias info.
		PartnersDbHelper pdb = new PartnersDbHelper(this);
		Cursor c = pdb.getPartnerById(card.partnerId);
		boolean isOther;
		String imageName;
		c.moveToFirst();
		// Both columns are read before the cursor closes, because everything after this uses only
		// the two locals; a partner row must exist.
		isOther = c.getString(c.getColumnIndex("identifier")).toLowerCase().contentEquals("other");
		imageName = c.getString(c.getColumnIndex("card_image"));
		c.close();
		pdb.close();
		//set layour based on partner type
		if(isOther) {
			setContentView(R.layout.card_edit_other);
			retailerName = (EditText)findViewById(R.id.cardEdit_EditText_retailerName);
			partnerAliasText = (TextView) findViewById(R.id.cardEdit_TextView_partnerAlias);
			retailerName.setText(card.alias);
			partnerAliasText.setText(card.alias);
			// The key listener and alias styling exist only in the "other" layout.
			retailerName.setOnKeyListener(new CardEditKeyListener(this));
			HintHelper.styleHint(this, partnerAliasText);
		}
		else {
			setContentView(R.layout.card_edit);
			partnerImage = (ImageView)findViewById(R.id.cardEdit_ImageView_partner);
			AssetManager asm = getAssets();
			try {
				// Opens the asset named by card_image; a failed decode keeps the layout's default
				// image, and an IOException is only printed.
				InputStream is = asm.open(imageName);
				Bitmap map = BitmapFactory.decodeStream(is);
				is.close();
				if (map != null) {
					partnerImage.setImageBitmap(map);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setTopBarTitle(R.string.cardEdit_title);

		cardDescription = (EditText)findViewById(R.id.cardEdit_EditText_cardDescription);
		currentValue = (EditText)findViewById(R.id.cardEdit_EditText_currentValue);
		cardNumber = (EditText)findViewById(R.id.cardEdit_EditText_cardNumber);
		cardPin = (EditText)findViewById(R.id.cardEdit_EditText_cardPin);

		saveButton = (Button)findViewById(R.id.cardEdit_Button_save);

		//style views
		HintHelper.styleViews(CardEdit.this, cardDescription, currentValue, cardNumber, cardPin);
		HintHelper.styleButtons(CardEdit.this, saveButton);

		if(card.description != null) cardDescription.setText(card.description);
		if(card.cardNumber != null) cardNumber.setText(card.cardNumber);
		if(card.cardPin != null) cardPin.setText(card.cardPin);

		NumberFormat fmt = NumberFormat.getCurrencyInstance();

		// remove the thousands separator for editing
		currentValue.setText(card.currentValue != null ? fmt.format(card.currentValue.intValue() / 100.0f).replace(",", "") : "???");

		//placing in Other if alias is null
		if (isOther) {
			// This overwrites the retailer name set above, putting "Other" in place of a null
			// alias.
			if (card.alias != null) {
				((EditText)findViewById(R.id.cardEdit_EditText_retailerName)).setText(card.alias);
			} else {
				((EditText)findViewById(R.id.cardEdit_EditText_retailerName)).setText("Other");
			}
		}

		currentValue.setFilters(new InputFilter[] {new DecimalInputFilter()});

		//if it's a SVC card, then disable all fields except description
		if(card.cardType.contentEquals("SV")) {
			cardNumber.setEnabled(false);
			cardPin.setEnabled(false);
			currentValue.setEnabled(false);
			cardDescription.requestFocus();
		}

		saveButton.setOnClickListener(new CardEditSubmitClick(CardEdit.this));

		((HintButton2)findViewById(R.id.top_bar_logo)).cancelHint();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog d = null;

		switch(id) {

		// The spinner can't be cancelled, so the user can't leave it while the update request is
		// pending.
		case 0:

			ProgressDialog pd = new ProgressDialog(CardEdit.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Updating card...");
			pd.setCancelable(false);
			d = pd;

			break;

		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {

		switch(id) {

		// Setting listeners on the buttons directly replaces the dialog's own click handling, so
		// the retry and dismiss handlers decide what happens next. They are reattached every time
		// the dialog is prepared.
		case 11235:

			((AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CardEditRetryClick(CardEdit.this));
			((AlertDialog)d).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new CardEditErrorDismissClick(CardEdit.this));

			break;
		}

		super.onPrepareDialog(id, d);
	}


	@Override
	public final void onResult(ApiResult result) {

		// The progress dialog is dismissed before any branch, so every outcome clears it.
		dismissAsyncDialog();

		if(result.hasException()) {
			DebugLog.logVerbose(getClass(), this, "EXCEPTION: "+result.getException().getMessage());
			// The retry click handler can resubmit this request from apiCall.
			apiCall = result.getRequest(); // store api request for resubmit
			showDialog(11235);
		}
		else if(result.getJson().isNull(("result_type"))) {
			Toast.makeText(CardEdit.this, "Card update successful.", Toast.LENGTH_LONG).show();

			card.cardNumber = cardNumber.getText().toString();
			card.cardPin = cardPin.getText().toString();

			// "$25.50" becomes "25.50", then 25.5 * 100 = 2550.0, rounded to 2550. If nothing is
			// left after removing "$", the value becomes null.
			card.currentValue = currentValue.getText().toString().replace("$", "").length() > 0 ? Integer.valueOf(Math.round(Float.parseFloat(currentValue.getText().toString().replace("$", "")) * 100)) : null;
			card.description = cardDescription.getText().toString();

			// The retailer name field exists only in the "other" layout; elsewhere findViewById
			// returns null and the alias stays unchanged.
			EditText name = (EditText)findViewById(R.id.cardEdit_EditText_retailerName);
			//if we are editing the name, then set the card alias
			if (name != null) {
				card.alias = name.getText().toString();
			}

			Intent i = new Intent();
			i.putExtra("com.talvanor.activities.CardDetail.card", card);
			// Code 0 equals RESULT_CANCELED, the only code CardDetail.onActivityResult accepts,
			// and the extra key is the one it reads.
			this.setResult(0, i);
			CardEdit.this.finish();
		}
		else {
			// On a server-side error the card is left unchanged and the screen stays open for
			// another try.
			Toast.makeText(CardEdit.this, "There was an error updating the card.", Toast.LENGTH_LONG).show();
		}
	}
}
