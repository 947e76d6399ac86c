package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the "Retry" button in a dialog that shows a network 
 * connection error.
 * 
 */
final class AccountLoginRetryClick implements OnClickListener {
    
    private AccountLogin owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountLoginRetryClick(final AccountLogin instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss error dialog and retry request
        owner.dismissDialog(11235);
        // Shows the progress dialog again for the request being retried.
        owner.showAsyncDialog(owner.dialogId);
        ApiClient.startRequest(owner, owner, owner.apiCall);
    }
}
