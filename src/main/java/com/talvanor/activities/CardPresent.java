/*
 * Shows a card full screen for presenting it: the retailer description from the partner table,
 * card number, formatted balance, optional PIN and a barcode image. onCreate fills the text
 * fields, then builds an HTTP GET for the barcode with the card id as a query parameter. When the
 * application holds both an account id and a session token, it adds Basic auth. ImageTask runs the
 * request asynchronously and hands the result to onImage, which sets the bitmap or logs the
 * failure.
 */
package com.talvanor.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.logging.Base64Encoder;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiRequest;
import com.talvanor.net.ImageCallback;
import com.talvanor.net.ImageRequest;
import com.talvanor.net.ImageResult;
import com.talvanor.net.ImageTask;

import java.text.NumberFormat;

import org.apache.http.client.methods.HttpGet;

public class CardPresent extends CustomActivity implements ImageCallback {

	private TextView retailerText;
	private TextView valueText;
	private TextView cardNumText;
	private TextView otherNumText;
	private TextView pinText;
	private ImageView barcodeImage;
	private Card card;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_present);

		// Hides the status bar while the card is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		cardNumText = (TextView)findViewById(R.id.cardPresent_TextView_cardNum);
		otherNumText = (TextView)findViewById(R.id.cardPresent_TextView_otherNum);
		pinText = (TextView)findViewById(R.id.cardPresent_TextView_pin);
		retailerText = (TextView)findViewById(R.id.cardPresent_TextView_retailer);
		valueText = (TextView)findViewById(R.id.cardPresent_TextView_value);
		barcodeImage = (ImageView)findViewById(R.id.cardPresent_ImageView_barcode);

		HintHelper.styleButtons(CardPresent.this, retailerText, valueText);
		HintHelper.styleViews(CardPresent.this, cardNumText, otherNumText, pinText);

		// The extra number field is always hidden on this screen.
		otherNumText.setVisibility(View.GONE);

		card = (Card) getIntent().getExtras().getParcelable("com.talvanor.activities.CardPresent.card");

		PartnersDbHelper pdh = new PartnersDbHelper(CardPresent.this);

		Cursor c = pdh.getPartnerById(card.partnerId);

		// With no partner row, the retailer text keeps its layout default.
		if(c.getCount() > 0) {
			c.moveToFirst();
			retailerText.setText(c.getString(c.getColumnIndex("description")));
		}

		c.close();
		pdh.close();

		NumberFormat fmt = NumberFormat.getCurrencyInstance();
		cardNumText.setText("Card Number: " + card.cardNumber);
		valueText.setText(card.currentValue != null ? fmt.format(card.currentValue.intValue() / 100.0f) : "???");
		// INVISIBLE rather than GONE, so the PIN's space stays reserved and the layout doesn't
		// shift.
		if (card.cardPin != null && card.cardPin.length() > 0) {
			pinText.setText("Pin Number: " + card.cardPin);
			pinText.setVisibility(View.VISIBLE);
		} else {
			pinText.setVisibility(View.INVISIBLE);
		}

		String email = ((CustomApplication)getApplication()).getAccountId();
		String password = ((CustomApplication)getApplication()).getSessionToken();
		String requestUrl = "http://203.0.113.10:8080/BarcodeGeneratorServlet/barcode";
		String cardIdString = Integer.toString(card.cardId);
		// A cardId of 42 gives "...barcode?id=42"; ApiRequest.serverUrl then maps the full URL
		// before the GET is built.
		requestUrl = requestUrl + "?id=" + cardIdString;
		HttpGet imageGet = new HttpGet(ApiRequest.serverUrl(requestUrl));
		// The header is added only when both values are non-null; otherwise the request goes out
		// without credentials.
		if (email != null && password != null) {
			// Basic auth encodes "accountId:sessionToken" as Base64.
			String auth = "Basic "+Base64Encoder.encode((email+":"+password).getBytes());
			imageGet.addHeader("Authorization", auth);
		}
		ImageRequest imageRequest = new ImageRequest(imageGet);
		ImageTask imageTask = new ImageTask(CardPresent.this, this);
		imageTask.execute(new ImageRequest[]{imageRequest});
	}

	@Override
	public final void onImage(ImageResult image) {

		// On failure the barcode view keeps whatever the layout gave it, and the problem is only
		// logged.
		if(image.getException() == null) {
			barcodeImage.setImageBitmap(image.getBitmap());
		}
		else {
			DebugLog.logDebug(getClass(), this, "Problem getting barcode image: "+image.getException().getMessage());
		}
	}
}
