package com.talvanor.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * When a user clicks on the map stores
 * button, looks up every store/retailer with which they have
 * cards and sends the list of them to the Map Stores activity.
 * 
 */
final class MyCardsMapStoresListener implements View.OnClickListener {

	
	/**
	 * The cards to be updated.
	 */
	private MyCards cards;
	
	
	/**
	 * Create a new map stores listener.
	 * @param cards
	 * 			The MyCards screen from which it is clicked.
	 */
	MyCardsMapStoresListener(MyCards cards) {
		
		this.cards = cards;
	}
	
	
	
	@Override
	public final void onClick(final View v) {
		// use the lookup table to build an array of partner identifiers
		PartnersDbHelper partnerDb = new PartnersDbHelper(this.cards);
		List<String> partners = new ArrayList<String>();
		for (Card card : this.cards.cards) {
			Cursor cursor = partnerDb.getPartnerById(card.partnerId);
			// Assumes every partnerId has a row; the cursor is closed on each pass so cursors do
			// not pile up.
			cursor.moveToFirst();
			String ident = cursor.getString(cursor.getColumnIndex("identifier"));
			cursor.close();
			if (!(partners.contains(ident))) {
				partners.add(ident);
			}
		}
		partnerDb.close();
		// MapStores reads the extra as a String array, not a List.
		String[] retailers = new String[partners.size()];
		for (int i = 0; i < partners.size(); i++) {
			retailers[i] = partners.get(i);
		}
		Intent intent = new Intent(this.cards, MapStores.class);
		intent.putExtra("com.talvanor.activities.MapStores.extra_retailers", retailers);
		this.cards.startActivity(intent);
	}
}
