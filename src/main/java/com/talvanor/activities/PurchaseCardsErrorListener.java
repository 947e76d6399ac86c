package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Dismisses the dialog on the purchase cards screen and tells the user
 * to try again later.
 * 
 */
final class PurchaseCardsErrorListener implements View.OnClickListener {

	/**
	 * The card on which to take an action after failure of a remote server.
	 */
	private PurchaseCards cards;
	
	/**
	 * Create a new error listener for the given cards
	 * @param cards
	 * 			The cards on which to take an action after an error
	 */
	PurchaseCardsErrorListener(PurchaseCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final void onClick(final View v) {
		// Only closes the dialog and shows a toast; the screen stays open.
		this.cards.dismissDialog(11235);
		Toast.makeText(this.cards, "Please try again later.", Toast.LENGTH_LONG).show();
	}

}
