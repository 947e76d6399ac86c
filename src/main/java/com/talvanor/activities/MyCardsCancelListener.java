package com.talvanor.activities;

import android.content.DialogInterface;

/**
 * Handles a cancelled dialog on the cards screen by refreshing the card list.
 * 
 */
final class MyCardsCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * The cards being updated.
	 */
	private MyCards cards;
	
	/**
	 * Create a new dialog listener for the given cards screen.
	 * @param cards
	 * 			The cards screen whose dialog was cancelled
	 */
	MyCardsCancelListener(MyCards cards) {
		this.cards = cards;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// refresh the card list, then show the follow-up dialog if needed
		this.cards.refreshCardList();
		if (this.cards.emptyAfterLogin) {
			this.cards.showDialog(2);
		}
	}

}
