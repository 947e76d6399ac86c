package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

/**
 * A long click listener for the MyCards screen.
 * 
 * 
 */
final class MyCardsLongClickListener implements View.OnLongClickListener {

	/**
	 * The cards for which to handle actions.
	 */
	private MyCards cards;
	
	/**
	 * Create a new long click listener for the given MyCards screen
	 * @param cards
	 * 			The screen to be looking at
	 */
	MyCardsLongClickListener(MyCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(this.cards, "Long click menu thingy...", Toast.LENGTH_LONG).show();
		// Returning false leaves the long press unconsumed, so the context menu can still open.
		return false;
	}

}
