/*
 * Builds the payment form. onCreate binds the card, expiry and billing inputs, attaches the submit
 * listener and fills the state, month and year spinners from their adapters. onResume reloads
 * every extra from the intent on each resume, then shows the partner's card image from assets, the
 * item's unit price as currency and the recipient's name. The input fields are package-visible, so
 * the submit listener, which is given this activity, can reach them in the same package.
 */
package com.talvanor.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvanor.CustomActivity;
import com.talvanor.R;
import com.talvanor.a.MonthAdapter;
import com.talvanor.a.StateAdapter;
import com.talvanor.a.YearAdapter;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects credit-card and billing details. The card, recipient and item extras from the previous
 * screen are kept in fields for the next-button listener to pass on.
 */
public class PurchasePayment extends CustomActivity {
	
	// extras from the previous screen
	int partnerId;
	int itemId;
	String toEmail; 
	String toName;
	String fromName;
	String fromMessage;
	
	/**
	 * Read from the intent with 0 when absent; this screen does not display it.
	 */
	int creditAvailable;
	/**
	 * Text of the selected item's JSON object. unit_price, in cents, is the only key this screen
	 * reads.
	 */
	String itemJson;
	
	
	/**
	 * The inputs stay empty of saved values: onResume only refreshes the display views, not these.
	 */
	EditText cardNumber;
	Spinner expirationMonth;
	Spinner expirationYear;
	EditText cardCv2;
	EditText firstName;
	EditText lastName;
	EditText address1;
	EditText address2;
	EditText city;
	Spinner state;
	EditText zip;
	
	private Button nextButton;
	private ImageView cardImage;
	private TextView cardValue;
	private TextView recipientView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_payment);
		
		setTopBarTitle(R.string.purchasePayment_title);
		
		cardImage = (ImageView) findViewById(R.id.purchasePayment_ImageView_card);
		cardValue = (TextView) findViewById(R.id.purchasePayment_TextView_cardValue);
		recipientView = (TextView) findViewById(R.id.purchasePayment_TextView_recipient);
		cardNumber = (EditText) findViewById(R.id.purchasePayment_EditText_creditCardNumber);
		expirationMonth = (Spinner) findViewById(R.id.purchasePayment_Spinner_expirationMonth);
		expirationYear = (Spinner) findViewById(R.id.purchasePayment_Spinner_expirationYear);
		cardCv2 = (EditText) findViewById(R.id.purchasePayment_EditText_creditCardCV2);
		firstName = (EditText) findViewById(R.id.purchasePayment_EditText_firstName);
		lastName = (EditText) findViewById(R.id.purchasePayment_EditText_lastName);
		address1 = (EditText) findViewById(R.id.purchasePayment_EditText_address1);
		address2 = (EditText) findViewById(R.id.purchasePayment_EditText_address2);
		city = (EditText) findViewById(R.id.purchasePayment_EditText_city);
		state = (Spinner) findViewById(R.id.purchasePayment_Spinner_state);
		zip = (EditText) findViewById(R.id.purchasePayment_EditText_zip);
		nextButton = (Button) findViewById(R.id.purchasePayment_Button_next);		
		
		nextButton.setOnClickListener(new PurchasePaymentSubmitListener(this));

		// Set up state spinner
		state.setAdapter(new StateAdapter(this));

		// Set up mm spinner
		expirationMonth.setAdapter(new MonthAdapter(this));

		// Set up yy spinner
		expirationYear.setAdapter(new YearAdapter(this));
		
		HintButton2 logo = (HintButton2) findViewById(R.id.top_bar_logo);
		logo.cancelHint();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Intent data
		Intent dataIn = getIntent();
		// Keys carry this class's name as a prefix, so the screen that starts this one must use
		// exactly these strings.
		partnerId = dataIn.getIntExtra("com.talvanor.activities.PurchasePayment.extra_partner_id", -1);
		itemId = dataIn.getIntExtra("com.talvanor.activities.PurchasePayment.extra_item_id", -1);
		
		toEmail = dataIn.getStringExtra("com.talvanor.activities.PurchasePayment.extra_to_email");
		toName = dataIn.getStringExtra("com.talvanor.activities.PurchasePayment.extra_to_name");
		fromName = dataIn.getStringExtra("com.talvanor.activities.PurchasePayment.extra_from_name");
		fromMessage = dataIn.getStringExtra("com.talvanor.activities.PurchasePayment.extra_from_message");
		
		creditAvailable = dataIn.getIntExtra("com.talvanor.activities.PurchasePayment.credit_available", 0);
		itemJson = dataIn.getStringExtra("com.talvanor.activities.PurchasePayment.extra_item_json_obj");
		
		// The card value is set only on this branch, so a bad partner id leaves both the image and
		// the value unset, while the recipient name is still shown.
		if (partnerId >= 0) {
			PartnersDbHelper db = new PartnersDbHelper(this);
			Cursor p = db.getPartnerById(partnerId);

			if (p.getCount() > 0) {
				p.moveToFirst();
				AssetManager am = getAssets();
				try {
					String path = p.getString(p.getColumnIndex("card_image"));
					InputStream is = am.open(path);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					if (bmp != null) cardImage.setImageBitmap(bmp);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			p.close();
			db.close();
			
			// Set card value
			try {
				JSONObject j = new JSONObject(itemJson);
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				// Casting to float before dividing keeps the cents: unit_price 2599 gives 25.99
				// and shows as $25.99 in a US locale, where integer division would give 25. The
				// currency symbol and format come from the device's default locale.
				cardValue.setText(nf.format(((float) j.getInt("unit_price")) / 100f));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.logDebug(getClass(), this, "Bad partner id: " + partnerId);
		}
		
		// An absent extra gives null, which the TextView shows as empty.
		recipientView.setText(toName);
	}
}
