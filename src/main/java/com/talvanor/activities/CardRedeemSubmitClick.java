/*
 * Sends a card validate request for the number and PIN typed on the redeem screen. The request
 * carries the account id and session token held by the application, and progress dialog 0 is shown
 * first. The owner is passed as both context and callback, so the result returns to the CardRedeem
 * activity.
 */
package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.CustomApplication;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * Handles what happens when the user presses the button to redeem a card. Performs a card validate request.
 * 
 */
final class CardRedeemSubmitClick implements OnClickListener {
    
    private CardRedeem owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardRedeemSubmitClick(final CardRedeem instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        owner.showAsyncDialog(0);
        String accountId = ((CustomApplication) owner.getApplication()).getAccountId();
        String sessionToken = ((CustomApplication) owner.getApplication()).getSessionToken();
        String cardNumber = owner.numberText.getText().toString();
        String cardPin = owner.pinText.getText().toString();
        ApiRequest request = new ApiRequest(1, "https://api.giftwallet.example/Card/validate", 15);
        request.setCredentials(accountId, sessionToken);
        request.putParam("card_number", cardNumber);
        request.putParam("card_pin", cardPin);
        // The partner identifier and auto_bind value are fixed and go with every request.
        request.putParam("partner_identifier", "TalvaNor");
        request.putParam("auto_bind", "true");
        ApiClient.startRequest(owner, owner, request);
    }
}
