package com.talvanor.activities;

import android.view.View;
import android.widget.AdapterView;

import com.talvanor.CustomApplication;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * When the user clicks a partner in the list of those being shown,
 * requests the available credit and items for that partner.
 * 
 * 
 */
final class PurchaseCardsItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The cards on which taking an action in a list view item occurs.
	 */
	private PurchaseCards cards;
	
	/**
	 * Create a new listener for the given cards
	 * @param cards
	 * 			The cards on which clicking a partner causes some action
	 */
	PurchaseCardsItemClickListener(PurchaseCards cards) {
		this.cards = cards;
	}
	
	@Override
	public final void onItemClick(
			final AdapterView<?> parent, 
			final View view, 
			final int position, 
			final long id) {
		// The row id is taken as the partner id and kept on the screen for the next steps.
		this.cards.partnerId = (int) id;
		this.cards.showAsyncDialog(0);
		String userId = ((CustomApplication) this.cards.getApplication()).getAccountId();
		String authToken = ((CustomApplication) this.cards.getApplication()).getSessionToken();
		String partnerId = Integer.toString(this.cards.partnerId);
		// Request type 3 tags the response that carries credit and items.
		ApiRequest request = new ApiRequest(1,
				"https://api.giftapp.example/Mobile/getAvailableCreditAndAvailableItems", 3);
		request.setCredentials(userId, authToken);
		request.putParam("user_id", userId);
		// Integer.toString never returns null, so partner_id is always added.
		if (partnerId != null) {
			request.putParam("partner_id", partnerId);
		}
		ApiClient.startRequest(this.cards, this.cards, request);
	}

}
