/*
 * Validates the card-add form on a save click and, when it passes, shows the progress dialog and
 * sends an add-card call through ApiClient with the session's account id and token. The retailer
 * field may be null, and then it is neither checked nor sent. Both checks run before the decision,
 * so an empty retailer and an empty card number each raise their own toast.
 */
package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.net.ApiClient;

/**
 * Take action when the save button is clicked.
 * 
 */
final class CardAddSaveListener implements View.OnClickListener {

	/**
	 * The card to add.
	 */
	private CardAdd cardAdd;
	
	
	/**
	 * Create a new save listener for the full card add.
	 * @param cardAdd
	 * 			The card to add
	 */
	CardAddSaveListener(CardAdd cardAdd) {
		this.cardAdd = cardAdd;
	}
	
	@Override
	public final void onClick(final View v) {
		boolean okToPost = true;
		// A null retailer field skips this check and makes the last argument of the call null.
		if (this.cardAdd.retailerNameField != null) {
			if (this.cardAdd.retailerNameField.getText().length() <= 0) {
				Toast.makeText(this.cardAdd, R.string.cardAdd_error_retailer, Toast.LENGTH_LONG).show();
				okToPost = false;
			}
		}
		if (this.cardAdd.cardNumberField.getText().length() <= 0) {
			Toast.makeText(this.cardAdd, R.string.cardAdd_error_cardNum, Toast.LENGTH_LONG).show();
			okToPost = false;
		}
		
		// queue up the edit request
		if (okToPost) {
			this.cardAdd.showAsyncDialog(0);
			// The value field has "$" stripped and is sent in hundredths as a rounded Integer,
			// e.g. "$12.34" becomes 12.34 times 100, which is 1234; an empty or "$"-only field
			// sends null instead.
			ApiClient.addCard(
					this.cardAdd, 
					this.cardAdd,
					((CustomApplication) this.cardAdd.getApplication()).getAccountId(), 
					((CustomApplication) this.cardAdd.getApplication()).getSessionToken(), 
					this.cardAdd.partnerId, 
					this.cardAdd.cardNumberField.getText().toString(), 
					this.cardAdd.cardPinField.getText().toString(), 
					(this.cardAdd.currentValueField.getText().toString().replace("$", "").length() > 0) ? 
							Integer.valueOf(Math.round(Float.parseFloat(
									this.cardAdd.currentValueField.getText().toString().replace("$", "") 
									) * 100)) 
							: null, 
					this.cardAdd.cardNotesField.getText().toString(), 
					(this.cardAdd.retailerNameField != null) ? 
							this.cardAdd.retailerNameField.getText().toString() 
							: null);
		}
	}
	
	
}
