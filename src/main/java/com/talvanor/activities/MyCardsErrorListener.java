package com.talvanor.activities;

import android.view.View;
import android.widget.TextView;

import com.talvanor.R;

/**
 * 
 * Handle errors by showing an empty list screen with a network error message.
 *
 */
final class MyCardsErrorListener implements View.OnClickListener {

	/**
	 * The cards to be updated.
	 */
	private MyCards cards;
	
	/**
	 * Create a new cards error listener for the given cards screen
	 * @param cards
	 * 			The cards to be displayed as empty upon failure
	 */
	MyCardsErrorListener(MyCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final void onClick(final View v) {
		this.cards.dismissDialog(11235);
		this.cards.setListAdapter(null);
		this.cards.totalValueText.setText("   ???");
		// The find-stores button is turned off because no card list is loaded to map from.
		this.cards.findStoresButton.setEnabled(false);
		this.cards.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		this.cards.findViewById(android.R.id.list).setVisibility(View.GONE);
		this.cards.findViewById(R.id.myCards_LinearLayout_spinning).setVisibility(View.GONE);
		((TextView) this.cards.findViewById(android.R.id.empty)).
		setText("A network problem prevented looking up your cards.");
	}

}
