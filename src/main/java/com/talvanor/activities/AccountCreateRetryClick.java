package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the "Retry" button in a dialog that shows a network 
 * connection error.
 * 
 */
final class AccountCreateRetryClick implements OnClickListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateRetryClick(final AccountCreate instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss error dialog and retry request
        owner.dismissDialog(11235);
        // The progress dialog reused is the one the owner saved for the failed request.
        owner.showAsyncDialog(owner.dialogId);
        ApiClient.startRequest(owner, owner, owner.apiCall);
    }
}
