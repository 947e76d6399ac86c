/*
 * Shows one card passed in through the launching intent. onCreate picks a layout from the
 * partner's identifier, binds and styles the views, attaches a click handler to each of the four
 * buttons, then calls refreshView. refreshView reads the card and its partner row through
 * PartnersDbHelper to fill the balance, notes and meter image, enable or disable the map and shop
 * buttons, and show either the alias text or the partner's image. onActivityResult swaps in an
 * updated card from the edit screen and repaints. identifier is set only in onCreate and
 * refreshView reads it, so onCreate must run first.
 */
package com.talvanor.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvanor.CustomActivity;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.views.HintButton2;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

public class CardDetail extends CustomActivity {

	private ImageView cardImage;
	private ImageView tangoMeterImage;
	private TextView tangoMeterText;
	private TextView notesText;
	private TextView balanceText;
	private TextView partnerAliasText;
	private TextView partnerAliasLetter;
	private Button editButton;
	private Button presentButton;
	private Button shopButton;
	private Button mapButton;
	/**
	 * Partner web_url from the last refreshView, or null when the partner query returned no row;
	 * it decides whether the shop button is enabled.
	 */
	String webUrl;
	/**
	 * Partner identifier read once in onCreate; "other" (in any letter case) selects the alias
	 * layout and the alias branch of refreshView.
	 */
	String identifier;

	Card card;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The card extra is required: a missing extras bundle or card fails here, before any
		// layout is set.
		card = (Card) getIntent().getExtras().getParcelable("com.talvanor.activities.CardDetail.card");
		//were checking to see if the card is an "OTHER" card, and if so, changing layout to house the partner alias info.
		PartnersDbHelper pdb = new PartnersDbHelper(this);
		// The first row is read without checking moveToFirst's result, so a partner row must exist
		// for card.partnerId.
		Cursor c = pdb.getPartnerById(card.partnerId);
		c.moveToFirst();
		identifier = c.getString(c.getColumnIndex("identifier"));
		c.close();
		pdb.close();
		//set layour based on partner type
		if(identifier.toLowerCase().contentEquals("other")) {
			setContentView(R.layout.card_detail_other);
			partnerAliasText = (TextView) findViewById(R.id.cardDetail_TextView_partnerAlias);
			partnerAliasLetter = (TextView) findViewById(R.id.cardDetail_TextView_partnerAliasLetter);
			HintHelper.styleHint(this, partnerAliasLetter);
		}
		else {
			setContentView(R.layout.card_detail);
		}

		HintHelper.styleTitle((TextView)findViewById(R.id.cardDetail_TextView_title), CardDetail.this);

		editButton = (Button)findViewById(R.id.cardDetail_Button_edit);
		presentButton = (Button)findViewById(R.id.cardDetail_Button_present);
		shopButton = (Button)findViewById(R.id.cardDetail_Button_shop);
		mapButton = (Button)findViewById(R.id.cardDetail_Button_showMap);

		cardImage = (ImageView)findViewById(R.id.cardDetail_ImageView_cardImage);
		tangoMeterImage = (ImageView)findViewById(R.id.cardDetail_ImageView_tangoMeter);
		tangoMeterText = (TextView)findViewById(R.id.cardDetail_TextView_tangoMeter);
		balanceText = (TextView)findViewById(R.id.cardDetail_TextView_cardBalance);
		notesText = (TextView)findViewById(R.id.cardDetail_TextView_cardNotes);

		HintHelper.styleViews(CardDetail.this, tangoMeterText, balanceText, notesText);
		HintHelper.styleButtons(CardDetail.this, editButton, presentButton, shopButton, mapButton,
				(TextView)findViewById(R.id.cardDetail_TextView_cardBalanceLabel),
				(TextView)findViewById(R.id.cardDetail_TextView_cardNotesLabel),
				(TextView)findViewById(R.id.cardDetail_TextView_tangoMeterLabel));

		editButton.setOnClickListener(new CardDetailEditClick(CardDetail.this));
		presentButton.setOnClickListener(new CardDetailPresentClick(CardDetail.this));
		shopButton.setOnClickListener(new CardDetailShopClick(CardDetail.this));
		mapButton.setOnClickListener(new CardDetailMapClick(CardDetail.this));

		((HintButton2)findViewById(R.id.top_bar_logo)).cancelHint();

		// Must come after every findViewById above, because refreshView writes straight into these
		// fields.
		refreshView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_CANCELED (0) gets past this check. CardEdit reports a successful save with
		// code 0. A plain back press also gives RESULT_CANCELED, but with no data, and the extras
		// check below rejects it.
		if(resultCode != RESULT_CANCELED) return;
		if((data != null) && (data.getExtras()!= null) && (data.getExtras().containsKey("com.talvanor.activities.CardDetail.card"))) {
			card = (Card) data.getExtras().getParcelable("com.talvanor.activities.CardDetail.card");
			refreshView();
		}
	}

	private void refreshView() {
		// currentValue holds cents: 2550 becomes 2550 / 100.0f = 25.5, shown as "$25.50" in a US
		// locale. A null value shows "???".
		NumberFormat fmt = NumberFormat.getCurrencyInstance();

		tangoMeterText.setText(card.timeSinceUpdate());

		// A null description, or one that is blank after trimming, shows "(N/A)"; the same test
		// then greys the text.
		notesText.setText((card.description != null) && !(card.description.trim().contentEquals("")) ? card.description : "(N/A)");
		balanceText.setText(card.currentValue != null ? fmt.format(card.currentValue.intValue() / 100.0f) : "???");

		if((card.description == null) || (card.description.trim().contentEquals("")))
			notesText.setTextColor(Color.DKGRAY);

		//The boolean below is fetched using a database query
		PartnersDbHelper pdh = new PartnersDbHelper(CardDetail.this);
		// The map button is enabled only when the partner has the LOCATION_SUPPORT role.
		boolean mapSupport = pdh.hasPartnerRole(card.partnerId, "LOCATION_SUPPORT");
		if(mapSupport) {
			mapButton.setEnabled(true);
		}
		else {
			mapButton.setEnabled(false);
		}

		//The below code fetches the web URL from db and figures out if it should be clickable
		Cursor c = pdh.getPartnerById(card.partnerId);
		// With no partner row, webUrl becomes null and the shop button is disabled below.
		if(c.getCount() > 0) {
			c.moveToFirst();
			webUrl = c.getString(c.getColumnIndex("web_url"));
		} else {
			webUrl = null;
		}
		// The shop button needs a URL that is neither null nor empty.
		if (webUrl != null && !(webUrl.contentEquals(""))) {
			shopButton.setEnabled(true);
		} else {
			shopButton.setEnabled(false);
		}
		c.close();
		// An exact, case-sensitive match on five colour names; any other value leaves the meter
		// image as it was.
		if(card.tangoMeter.contentEquals("green")) {
			tangoMeterImage.setImageResource(R.drawable.tango_meter_green);
		} else if(card.tangoMeter.contentEquals("yellow")) {
			tangoMeterImage.setImageResource(R.drawable.tango_meter_yellow);
		} else if(card.tangoMeter.contentEquals("orange")) {
			tangoMeterImage.setImageResource(R.drawable.tango_meter_orange);
		} else if(card.tangoMeter.contentEquals("red")) {
			tangoMeterImage.setImageResource(R.drawable.tango_meter_red);
		} else if(card.tangoMeter.contentEquals("white")) {
			tangoMeterImage.setImageResource(R.drawable.tango_meter_white);
		}

		if (identifier.toLowerCase().contentEquals("other")) {
			// A null alias falls back to "Other" in both alias views.
			if (card.alias != null) {
				partnerAliasText.setText(card.alias);
				partnerAliasLetter.setText(card.alias);
			} else {
				partnerAliasText.setText("Other");
				partnerAliasLetter.setText("Other");
			}
		}
		else {
			// The partner is queried again because the first cursor was closed above; its
			// card_image column names an asset file.
			c = pdh.getPartnerById(card.partnerId);
			if(c.getCount() > 0) {
				c.moveToFirst();
				AssetManager amanager = getAssets();
				try {
					InputStream is = amanager.open(c.getString(c.getColumnIndex("card_image")));
					Bitmap map = BitmapFactory.decodeStream(is);
					is.close();
					// If decoding fails, the view keeps its current image; an IOException from
					// opening the asset is only printed.
					if (map != null) {
						cardImage.setImageBitmap(map);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			c.close();
		}
		// One helper serves both queries and is closed only after the last cursor is done.
		pdh.close();


	}
}
