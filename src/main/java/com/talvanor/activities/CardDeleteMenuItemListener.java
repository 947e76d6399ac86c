package com.talvanor.activities;

import android.view.MenuItem;
import android.widget.AdapterView;

import com.talvanor.CustomApplication;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * 
 * Handles the "Delete Card" context menu item on the "my cards" screen.
 *
 */
final class CardDeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {

	/**
	 * The context menu listener, whose cards screen is being updated.
	 */
	private CardContextMenuListener menuListener;
	
	/**
	 * Menu info that includes the ID of the item being updated.
	 */
	private final AdapterView.AdapterContextMenuInfo menuInfo;
	
	/**
	 * Create a new card delete listener for a specific card.
	 * @param menuListener
	 * 			The context menu listener of the cards being updated
	 * @param menuInfo
	 * 			Contains information like the ID of the card being updated
	 */
	CardDeleteMenuItemListener(final CardContextMenuListener menuListener,
			final AdapterView.AdapterContextMenuInfo menuInfo) {
		this.menuListener = menuListener;
		this.menuInfo = menuInfo;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		this.menuListener.cards.showAsyncDialog(0);
		// The adapter row id is used as the card id; narrowing the long to int assumes ids fit in
		// an int.
		this.menuListener.cards.cardIdToDelete = (int) menuInfo.id;
		MyCards myCards = this.menuListener.cards;
		String userId = ((CustomApplication) this.menuListener.cards.getApplication()).getAccountId();
		String authToken = ((CustomApplication) this.menuListener.cards.getApplication()).getSessionToken();
		int cardId = this.menuListener.cards.cardIdToDelete;
		// Request type 13 is the tag the screen uses to recognise the unbind response.
		ApiRequest request = new ApiRequest(1, "https://api.giftapp.example/Card/unbind", 13);
		request.setCredentials(userId, authToken);
		request.putParam("card_id", Integer.valueOf(cardId));
		ApiClient.startRequest(myCards, myCards, request);
		return true;
	}

}
