package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the "Retry" button in a dialog that shows a network 
 * connection error.
 * 
 */
final class CardEditRetryClick implements OnClickListener {
    
    private CardEdit owner;

    CardEditRetryClick(final CardEdit instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss error dialog and retry the last request
        owner.dismissDialog(11235);
        // Reopens the progress dialog that belongs to the request being retried.
        owner.showAsyncDialog(owner.dialogId);
        // owner is both context and callback, so the reply comes back to the edit screen; apiCall
        // is sent again as it stands.
        ApiClient.startRequest(owner, owner, owner.apiCall);
    }
}
