package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * Handles what happens when the user taps the submit button to log in. Performs an authenticateUser request.
 * 
 */
final class AccountLoginSubmitClick implements OnClickListener {

    private AccountLogin owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountLoginSubmitClick(final AccountLogin instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        owner.showAsyncDialog(0);
        String email = owner.emailField.getText().toString();
        String password = owner.passwordField.getText().toString();
        // The third argument, 0, has a matching argument on the other requests, such as 5 for
        // lostPassword.
        ApiRequest request = new ApiRequest(1, "https://api.giftwallet.example/Mobile/authenticateUser", 0);
        request.putParam("username", email);
        request.putParam("password", password);
        ApiClient.startRequest(owner, owner, request);
    }

}
