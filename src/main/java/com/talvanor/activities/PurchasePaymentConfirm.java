/*
 * Shows a last summary of the order and reports the outcome of placing it. onResume rereads each
 * purchase, recipient, card and billing extra into package-visible fields. It then shows the card
 * image, the description, the face value, the available credit and the amount still to charge. The
 * purchase button's listener, which is given this activity, starts the request. Its reply arrives
 * in onResult, which on success returns to MainTabs, shows a message for an error reply, and on an
 * exception opens dialog 11235, whose buttons onPrepareDialog binds to retry and error handlers.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvanor.CustomActivity;
import com.talvanor.R;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePaymentConfirm extends CustomActivity implements ApiCallback {

	private ImageView cardImage;
	private TextView cardDescription;
	private TextView availableCreditValue;
	private TextView toChargeValueView;
	private TextView toChargeLabel;
	private TextView valueValueView;
	private Button purchaseButton;
	
	private int partnerId;
	int itemId;
	
	/**
	 * Each of these is refilled from the intent on every resume and is null when its extra is
	 * absent.
	 */
	String toEmail = null;
	String toName = null;
	String fromName = null;
	String fromMessage = null;
	String cardNumber = null;
	String expiration = null;
	String cardCv2 = null;
	String firstName = null;
	String lastName = null;
	String address1 = null;
	String address2 = null;
	String city = null;
	String state = null;
	String zip = null;
	String cardEmail = null;
	String deliveryDate = null;
	
	private int creditAvailable = 0;
	private String itemJson = null;
	
	/**
	 * Stays -1 until onResume parses the item, so it remains -1 when the partner id is bad or the
	 * JSON fails.
	 */
	int amountToCharge = -1;	// in cents
	
	@Override
	public final void onResult(ApiResult result) {
		// The progress dialog is closed first, whatever the outcome.
		dismissAsyncDialog();
		if (result.hasException()) {

			DebugLog.logVerbose(getClass(), this, "EXCEPTION: " + result.getException().getMessage());
			
			// set request to result and launch dialog
			apiCall = result.getRequest();
			showDialog(11235);

		} else {
			
			// isNull is true both for a missing key and for a JSON null, so either counts as
			// success.
			if (result.getJson().isNull("result_type")) {

				Toast.makeText(this, "Purchase successful.", Toast.LENGTH_LONG).show();
				Intent goToMain = new Intent(this, MainTabs.class);
				// With CLEAR_TOP, an existing MainTabs instance in the task is brought forward and
				// the activities above it are finished, including this one.
				goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goToMain);
					
			} else {
				String result_type = "";
				try {
					// If reading fails, result_type stays "" and falls through to the generic
					// error message.
					result_type = result.getJson().getString("result_type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Only PAYMENT_ERROR gets its own message. In both error cases the user stays on
				// this screen.
				if (result_type.contentEquals("PAYMENT_ERROR")) {
					Toast.makeText(this, "There was an error with your payment information.", Toast.LENGTH_LONG).show();
					
				} else {
					Toast.makeText(this, "Purchase error.", Toast.LENGTH_LONG).show();					
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_payment_confirm);
		
		setTopBarTitle(R.string.purchasePaymentConfirm_title);
		
		cardImage = (ImageView) findViewById(R.id.purchasePaymentConfirm_ImageView_cardImage);
		cardDescription = (TextView) findViewById(R.id.purchasePaymentConfirm_TextView_cardDescription);
		availableCreditValue = (TextView) findViewById(R.id.purchasePaymentConfirm_TextView_availableCreditValue);
		toChargeValueView = (TextView) findViewById(R.id.purchasePaymentConfirm_TextView_toChargeValue);
		toChargeLabel = (TextView) findViewById(R.id.purchasePaymentConfirm_TextView_toCharge);
		valueValueView = (TextView) findViewById(R.id.purchasePaymentConfirm_TextView_valueValue);
		purchaseButton = (Button) findViewById(R.id.purchasePaymentConfirm_Button_purchase);
		
		purchaseButton.setOnClickListener(new PurchaseConfirmSubmitClick(this));
		
		HintButton2 logo = (HintButton2) findViewById(R.id.top_bar_logo);
		logo.cancelHint();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch(id) {
		// Id 0 is the "Placing order..." progress dialog. Being non-cancelable, back cannot close
		// it while the request runs; onResult closes it.
		case 0:
			d = new ProgressDialog(this);
			((ProgressDialog) d).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) d).setMessage("Placing order...");
			((ProgressDialog) d).setCancelable(false);
			break;
		default:
			d = super.onCreateDialog(id);
		}
		return d;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		switch (id) {
		// The retry and error listeners are set straight on the alert's buttons each time it is
		// shown, replacing whatever click handling the dialog gave them. The dialog itself comes
		// from the superclass through the default branch of onCreateDialog.
		case 11235:
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PurchaseConfirmRetryClick(this));
			
			((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new PurchaseConfirmErrorClick(this));
			break;
		}
		super.onPrepareDialog(id, d);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Intent data
		Intent dataIn = getIntent();
		partnerId = dataIn.getIntExtra("com.talvanor.activities.PurchaseConfirm.extra_partner_id", -1);
		itemId = dataIn.getIntExtra("com.talvanor.activities.PurchaseConfirm.extra_item_id", -1);
		
		// Credit is read under a PurchasePayment-prefixed key, while every other extra here uses a
		// PurchaseConfirm prefix. The starting screen must send each under its exact key.
		creditAvailable = dataIn.getIntExtra("com.talvanor.activities.PurchasePayment.credit_available", 0);
		
		toEmail = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_to_email"); 
		toName = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_to_name");
		fromName = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_from_name");
		fromMessage = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_from_message");

		// Card number, CV2 and expiry come in as strings exactly as the previous screen sent them.
		cardNumber = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_number");
		cardCv2 = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_cv2");
		expiration = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_expiration");
		
		firstName = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_fname");
		lastName = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_lname");
		address1 = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_addy1");
		address2 = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_addy2");
		city = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_city");
		state = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_state");
		zip = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_zip");
		cardEmail = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_cc_email");
		
		deliveryDate = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_delivery_date");
		
		itemJson = dataIn.getStringExtra("com.talvanor.activities.PurchaseConfirm.extra_item_json_obj");
		
		// Load card image...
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
			
			// Set card value and description
			try {
				JSONObject j = new JSONObject(itemJson);

				// Description and unit_price are both required: a missing key throws JSONException
				// and stops the rest of this block, leaving the values unset.
				cardDescription.setText(j.getString("description"));				

				int faceValue = j.getInt("unit_price");
				// unit_price 2500 with credit 1000 gives 1500, shown as $15.00. With credit 3000
				// the result -500 is clamped to 0.
				amountToCharge = faceValue - creditAvailable;
				if (amountToCharge < 0) amountToCharge = 0;

				NumberFormat nf = NumberFormat.getCurrencyInstance();
				availableCreditValue.setText(nf.format(((float) creditAvailable) / 100f));
				valueValueView.setText(nf.format(((float) faceValue) / 100f));
				
				// When credit covers the whole price, the charge label and value are removed with
				// GONE, so they take no space in the layout.
				if (amountToCharge > 0) {
					toChargeValueView.setText(nf.format(((float) amountToCharge) / 100f));
					toChargeValueView.setVisibility(View.VISIBLE);
					toChargeLabel.setVisibility(View.VISIBLE);
				} else {
					toChargeValueView.setVisibility(View.GONE);
					toChargeLabel.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.logDebug(getClass(), this, "Bad partner id: " + partnerId);
		}
	}
}
