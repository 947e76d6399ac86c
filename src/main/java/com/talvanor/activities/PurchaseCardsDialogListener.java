package com.talvanor.activities;

import android.view.View;

/**
 * Shows dialog 1 of the purchase cards screen when clicked.
 * 
 *
 */
final class PurchaseCardsDialogListener implements View.OnClickListener {

	/**
	 * The retailers for which dialogs will be created
	 */
	private PurchaseCards cards;
	
	/**
	 * Create a new listener for a retailer
	 * @param cards
	 * 			The retailers on which dialogs will be triggered
	 */
	PurchaseCardsDialogListener(PurchaseCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final void onClick(final View v) {
		// Opens dialog 1 of the purchase cards screen.
		this.cards.showDialog(1);
	}

}
