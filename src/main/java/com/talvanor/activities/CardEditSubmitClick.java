/*
 * Checks the card edit form and, when it passes, shows progress dialog 0 and sends a card update
 * through ApiClient, with the CardEdit activity passed as both context and result callback. Both
 * checks always run, so an empty retailer name and an empty card number each show their own toast
 * on the same tap. Stored-value cards ("SV") send only the description and leave every other field
 * null, while other card types send number, PIN, value and retailer name.
 */
package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the save button on a card edit screen and validates the edited fields first.
 * 
 */
final class CardEditSubmitClick implements OnClickListener {
    
    private CardEdit owner;

    CardEditSubmitClick(final CardEdit instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // verify merchant name and card number not empty
        boolean good = true;
        // A null retailerName field skips this check and later sends null as the retailer name; a
        // field that exists but is empty fails the check.
        if (owner.retailerName != null && !(owner.retailerName.getText().length() > 0)) {
            Toast.makeText(owner, R.string.cardEdit_error_retailer, Toast.LENGTH_LONG).show();
            good = false;
        }
        // The card number must be non-empty for every card type, including "SV" cards whose number
        // is not sent.
        if (!(owner.cardNumber.getText().length() > 0)) {
            Toast.makeText(owner, R.string.cardEdit_error_cardNum, Toast.LENGTH_LONG).show();
            good = false;
        }
        
        
        // perform call to update card
        if (good) {
            owner.showAsyncDialog(0);
            if (owner.card.cardType.contentEquals("SV")) {
                ApiClient.updateCard(owner,
                        owner, 
                        ((CustomApplication) owner.getApplication()).getAccountId(),
                        ((CustomApplication) owner.getApplication()).getSessionToken(),
                        owner.card.cardId,
                        null,
                        null,
                        null,
                        null,
                        owner.cardDescription.getText().toString(),
                        null);
            } else {
                // The current value has every "$" removed, is parsed as a float, multiplied by 100
                // and rounded, so "$12.34" becomes 1234. Empty text after removal sends null. Text
                // that is not a number makes Float.parseFloat throw NumberFormatException. The
                // same computed value fills two parameters.
                ApiClient.updateCard(owner, 
                        owner, 
                        ((CustomApplication) owner.getApplication()).getAccountId(),
                        ((CustomApplication) owner.getApplication()).getSessionToken(),
                        owner.card.cardId,
                        owner.cardNumber.getText().toString(),
                        owner.cardPin.getText().toString(),
                        (owner.currentValue.getText().toString().replace("$", "").length() > 0) ? 
                                Math.round(Float.parseFloat(
                                        owner.currentValue.getText().toString().replace("$", "")) * 100f)
                                : null,
                        (owner.currentValue.getText().toString().replace("$", "").length() > 0) ? 
                                Math.round(Float.parseFloat(
                                        owner.currentValue.getText().toString().replace("$", "")) * 100f)
                                : null,
                        owner.cardDescription.getText().toString(),
                        (owner.retailerName == null) ? null : owner.retailerName.getText().toString());
            }
        }
    }
}
