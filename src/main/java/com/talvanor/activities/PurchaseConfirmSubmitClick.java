/*
 * Builds and sends the purchase request for the card order held in the PurchasePaymentConfirm
 * activity's fields, using the account id, session token and user email stored in the application.
 * User, item and expected charge are always sent. Payment fields, gift sender fields and delivery
 * date are each added only under their own condition. The owner receives the result as the
 * callback.
 */
package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.CustomApplication;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * Handles what happens when the user presses the button to order and/or pay for a card. Sends the purchase
 * request.
 * 
 */
final class PurchaseConfirmSubmitClick implements OnClickListener {

    private PurchasePaymentConfirm owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    PurchaseConfirmSubmitClick(final PurchasePaymentConfirm instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        owner.showAsyncDialog(0);
        String accountId = ((CustomApplication) owner.getApplication()).getAccountId();
        String sessionToken = ((CustomApplication) owner.getApplication()).getSessionToken();
        int amountToCharge = owner.amountToCharge;
        String fromMessage = owner.fromMessage;
        String fromEmail = ((CustomApplication) owner.getApplication()).getUserEmail();
        String deliveryDate = owner.deliveryDate;
        ApiRequest request = new ApiRequest(1, "https://api.giftwallet.example/Mobile/purchaseCard", 17);
        request.setCredentials(accountId, sessionToken);
        request.putParam("user_id", accountId);
        request.putParam("item_id", Integer.valueOf(owner.itemId));
        // The expected charge is sent even when it is zero or negative.
        request.putParam("expected_cc_charge", Integer.valueOf(amountToCharge));
        // payment details are only sent when there is something to charge
        if (amountToCharge > 0) {
            // A negative amount also skips every cc_ parameter, the same as zero.
            request.putParam("cc_number", owner.cardNumber);
            request.putParam("cc_cv2", owner.cardCv2);
            request.putParam("cc_expiration", owner.expiration);
            request.putParam("cc_first_name", owner.firstName);
            request.putParam("cc_last_name", owner.lastName);
            request.putParam("cc_address_1", owner.address1);
            request.putParam("cc_address_2", owner.address2);
            request.putParam("cc_city", owner.city);
            request.putParam("cc_state", owner.state);
            request.putParam("cc_zip", owner.zip);
            request.putParam("cc_email", owner.cardEmail);
        }
        request.putParam("deliver_to_name", owner.toName);
        request.putParam("deliver_to_email_address", owner.toEmail);
        // Sender name and email go out only together with a message. A null message drops all
        // three even if fromName is set, while an empty but non-null message still sends them.
        if (fromMessage != null) {
            request.putParam("gift_message", fromMessage);
            request.putParam("gift_from_name", owner.fromName);
            request.putParam("gift_from_email", fromEmail);
        }
        // With no delivery date the parameter is left out entirely rather than sent empty.
        if (deliveryDate != null) {
            request.putParam("delivery_date", deliveryDate);
        }
        ApiClient.startRequest(owner, owner, request);
    }

}
