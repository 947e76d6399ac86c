package com.talvanor.activities;

import android.view.KeyEvent;
import android.view.View;

/**
 * Listen for key presses in the optional "retailer" box to update
 * its value in a read-only text box.
 * 
 */
final class CardAddKeyListener implements View.OnKeyListener {

	/**
	 * The card to be added.
	 */
	private CardAdd cardAdd;
	
	/**
	 * Create a new key press listener for the given card
	 * @param cardAdd
	 * 			The card to be added
	 */
	CardAddKeyListener(CardAdd cardAdd) {
		this.cardAdd = cardAdd;
	}
	
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		this.cardAdd.partnerAliasLabel.setText(this.cardAdd.retailerNameField.getText().toString());
		return false;
	}

}
