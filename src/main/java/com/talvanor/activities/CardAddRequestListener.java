package com.talvanor.activities;

import android.view.View;

import com.talvanor.net.ApiClient;

/**
 * Send the last request to the server again after a failed one.
 * 
 */
final class CardAddRequestListener implements View.OnClickListener {

	/**
	 * The card to be added.
	 */
	private CardAdd cardAdd;
	
	
	/**
	 * Creates a new listener for a add card request
	 * @param cardAdd
	 * 			The card that should be added
	 */
	CardAddRequestListener(CardAdd cardAdd) {
		this.cardAdd = cardAdd;
	}
	
	@Override
	public final void onClick(final View v) {
		// Closes the error dialog, shows the screen's own progress dialog again, and sends the
		// stored request once more.
		this.cardAdd.dismissDialog(11235);
		this.cardAdd.showAsyncDialog(this.cardAdd.dialogId);
		ApiClient.startRequest(this.cardAdd, this.cardAdd, this.cardAdd.apiCall);
	}

}
