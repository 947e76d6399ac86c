/*
 * Shows Card objects as list rows, each styled from the partner record that the card's partnerId
 * finds through PartnersDbHelper. For each row, getView queries that partner and picks one of two
 * layouts, depending on whether the partner's identifier is "other". It then fills in the value,
 * meter colour, label and icon. removeCard edits the same list that getCount and getView read.
 */
package com.talvanor.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class CardListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList cards;
	private PartnersDbHelper dbHelper;
	
	public CardListAdapter(Context context, List cards, PartnersDbHelper dbHelper) {
		// The cast keeps the caller's own list rather than a copy, and throws ClassCastException
		// for any List that is not an ArrayList.
		this.cards = (ArrayList)cards;
		this.context = context;
		this.dbHelper = dbHelper;
	}
	
	/**
	 * Removes only the first card with a matching cardId and reports whether one was found; any
	 * later duplicates stay.
	 */
	public final boolean removeCard(int cardId) {
		boolean foundIt = false;
		for(int i=0; i < this.cards.size(); i++) {
			Card card = (Card)this.cards.get(i);
			if(card.cardId == cardId) {
				this.cards.remove(i);
				foundIt = true;
				break;
			}
		}
		return foundIt;
	}

	@Override
	public final int getCount() {
		return this.cards.size();
	}

	@Override
	public final Object getItem(int position) {
		// Always null; rows are told apart through getItemId instead.
		return null;
	}
	

	@Override
	public final long getItemId(int position) {
		// The id is the card's cardId, not its position, so it stays with the card after
		// removeCard shifts the list.
		Card card = (Card)this.cards.get(position);
		return card.cardId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Card card = (Card)this.cards.get(position);
		// check if this is an "other" card
		Cursor cursor = dbHelper.getPartnerById(card.partnerId);
		cursor.moveToFirst();
		
		// Lower-casing makes the match case-insensitive, so "Other" or "OTHER" also selects the
		// alternate layout.
		boolean isOther = cursor.getString(cursor.getColumnIndex("identifier")).toLowerCase().contentEquals("other");
		
		if(isOther) {
			view = LayoutInflater.from(this.context).inflate(R.layout.my_cards_item_other, null);
		}
		else {
			view = LayoutInflater.from(this.context).inflate(R.layout.my_cards_item, null);
		}
		
		ImageView cardIconImage = (ImageView)view.findViewById(R.id.myCardsItem_ImageView_cardIcon);
		ImageView meterImage = (ImageView)view.findViewById(R.id.myCardsItem_ImageView_tangoMeter);
		TextView lblPartner = (TextView)view.findViewById(R.id.myCardsItem_TextView_cardPartner);
		TextView lblValueBig = (TextView)view.findViewById(R.id.myCardsItem_TextView_bigVal);
		
		HintHelper.styleText(this.context, (TextView)view.findViewById(R.id.myCardsItem_TextView_tangoMeter));
		HintHelper.styleTextPair(this.context, lblPartner, lblValueBig);
		
		float cents;
		if(card.currentValue != null) {
			// Dividing by 100 turns 1234 into 12.34, which formats as $12.34 in a US default
			// locale.
			cents = (float)card.currentValue / 100.0f;
			lblValueBig.setText(NumberFormat.getCurrencyInstance().format(cents));
		}
		else {
			lblValueBig.setText("???");
		}
		
		// A meter value outside these five leaves the layout's own meter image.
		if(card.tangoMeter.contentEquals("green")) {
			meterImage.setImageResource(R.drawable.tango_meter_green);
		}
		else if(card.tangoMeter.contentEquals("yellow")) {
			meterImage.setImageResource(R.drawable.tango_meter_yellow);
		}
		else if(card.tangoMeter.contentEquals("orange")) {
			meterImage.setImageResource(R.drawable.tango_meter_orange);
		}
		else if(card.tangoMeter.contentEquals("red")) {
			meterImage.setImageResource(R.drawable.tango_meter_red);
		}
		else if(card.tangoMeter.contentEquals("white")) {
			meterImage.setImageResource(R.drawable.tango_meter_white);
		}
		
		if(isOther) {
			// Only for an "other" partner can a non-null alias replace the partner description.
			if(card.alias != null) {
				lblPartner.setText(card.alias);
			}
			else {
				lblPartner.setText(cursor.getString(cursor.getColumnIndex("description")));
			}
		}
		else {
			lblPartner.setText(cursor.getString(cursor.getColumnIndex("description")));
		}
		// Closed here; the non-"other" branch opens a fresh cursor to read the image path.
		cursor.close();
		
		
		if(isOther) {
			((TextView)view.findViewById(R.id.myCardsItem_TextView_partnerAliasLetter)).setText(card.alias);
			HintHelper.styleLetterText(this.context, (TextView)view.findViewById(R.id.myCardsItem_TextView_partnerAliasLetter));
		}
		else {
			Cursor partnerCursor = dbHelper.getPartnerById(card.partnerId);
			partnerCursor.moveToFirst();
			
			String imagePath = partnerCursor.getString(partnerCursor.getColumnIndex("card_image"));
			
			partnerCursor.close();
			
			//pop the image
			AssetManager assets = this.context.getAssets();
			Bitmap bitmap;
			try {
				// card_image is treated as a path inside the app's assets; a null decode leaves
				// the layout's icon.
				InputStream is = assets.open(imagePath);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if(bitmap != null) {
					cardIconImage.setImageBitmap(bitmap);
				}
			}
			catch(FileNotFoundException e) {
				// Missing assets are logged and skipped, and other I/O or null-pointer errors are
				// printed, so the row still renders with its default icon.
				System.out.println("Skipping: " + imagePath);
			}
			catch(IOException e) {
				e.printStackTrace();
			}
			catch(NullPointerException e) {
				e.printStackTrace();
			}

		}
		

		
		
		return view;
	}

}
