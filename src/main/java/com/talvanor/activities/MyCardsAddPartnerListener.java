package com.talvanor.activities;

import android.content.Intent;
import android.view.View;

/**
 * 
 * The functionality associated with the "find more cards" buttons.
 * 
 * When a user clicks a "find more cards" button, this starts the
 * "find more cards" activity.
 *
 */
final class MyCardsAddPartnerListener implements View.OnClickListener {

	/**
	 * The cards for which to handle actions.
	 */
	private MyCards cards;
	
	/**
	 * Create a new add partner listener for the given MyCards object
	 * @param cards
	 * 			The cards that will fire the intent to add more cards
	 */
	MyCardsAddPartnerListener(MyCards cards) {
		this.cards = cards;
	}
	
	
	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(this.cards, CardAddPartnerChooser.class);
		this.cards.startActivity(intent);
	}

}
