package com.talvanor.activities;

import android.view.View;

import com.talvanor.net.ApiClient;

/**
 * Handle refresh actions when a user hits the refresh button.
 * 
 */
final class MyCardsRefreshListener implements View.OnClickListener {

	/**
	 * The cards on which to handle actions.
	 */
	private MyCards cards;
	
	
	/**
	 * Create a new cards refresh listener
	 * @param cards
	 * 			The cards to be updated
	 */
	MyCardsRefreshListener(MyCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final void onClick(final View v) {
		// Closes the error dialog, then sends the screen's stored request again unchanged.
		this.cards.dismissDialog(11235);
		ApiClient.startRequest(this.cards, this.cards, this.cards.apiCall);
	}

}
