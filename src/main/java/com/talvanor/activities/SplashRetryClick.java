package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user touches the "Retry" button in a dialog that shows a network
 * connection error.
 * 
 */
final class SplashRetryClick implements OnClickListener {

    private Splash owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    SplashRetryClick(final Splash instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // dismiss error dialog and retry handshake request
        owner.dismissDialog(11235);
        // No progress dialog is shown here. The splash layout stays visible while the handshake is
        // retried.
        Toast.makeText(owner, "Retrying...", Toast.LENGTH_SHORT).show();
        ApiClient.startRequest(owner, owner, owner.apiCall);
    }
}
