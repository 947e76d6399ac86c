package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the "Retry" button in a dialog that shows a network 
 * connection error.
 * 
 */
final class CardRedeemRetryClick implements OnClickListener {
    
    private CardRedeem owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardRedeemRetryClick(final CardRedeem instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss error dialog and retry request
        owner.dismissDialog(11235);
        // Reopens the progress dialog before resending the request.
        owner.showAsyncDialog(owner.dialogId);
        ApiClient.startRequest(owner, owner, owner.apiCall);
    }
}
