package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

/**
 * Include an error listener which indicates an error to the user and
 * returns to the previous panel.
 * 
 */
final class CardAddErrorListener implements View.OnClickListener {

	
	/**
	 * The card to be added.
	 */
	private CardAdd cardAdd;
	
	
	/**
	 * Create a new card add error listener.
	 * @param cardAdd
	 * 			The card to be added
	 */
	CardAddErrorListener(CardAdd cardAdd) {
		this.cardAdd = cardAdd;
	}
	
	
	@Override
	public final void onClick(final View v) {
		// Closes the error dialog, shows a toast and then finishes, returning the user to the
		// previous screen.
		this.cardAdd.dismissDialog(11235);
		Toast.makeText(this.cardAdd, "Please try again later.", Toast.LENGTH_LONG).show();
		this.cardAdd.finish();
	}

}
