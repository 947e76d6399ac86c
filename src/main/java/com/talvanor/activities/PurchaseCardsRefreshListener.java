package com.talvanor.activities;

import android.view.View;

import com.talvanor.net.ApiClient;

/**
 * Take action when a failure occurs in the card list retrieval.
 * Re-attempts the call.
 * 
 */
final class PurchaseCardsRefreshListener implements View.OnClickListener {

	/**
	 * The cards in question.
	 */
	private PurchaseCards cards;
	
	/**
	 * Create a new purchase cards listener for the given cards.
	 * @param cards
	 * 			The cards for which to handle actions
	 */
	PurchaseCardsRefreshListener(PurchaseCards cards) {
		this.cards = cards;
	}
	
	
	@Override
	public final void onClick(final View v) {
		// Closes the error dialog, shows the screen's progress dialog again, and resends the
		// stored request.
		this.cards.dismissDialog(11235);
		this.cards.showAsyncDialog(this.cards.dialogId);
		ApiClient.startRequest(this.cards, this.cards, this.cards.apiCall);
	}

}
