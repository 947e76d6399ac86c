package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

import com.talvanor.net.ApiClient;

/**
 * Handles what happens when the user presses the submit button to create an account. This performs a new user
 * request.
 * 
 */
final class AccountCreateSubmitClick implements OnClickListener {

    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateSubmitClick(final AccountCreate instance) {
        this.owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // The progress dialog is shown before the request, so the user cannot submit again while
        // it runs.
        owner.showAsyncDialog(0);
        ApiClient.createUser(owner, owner, owner.emailField.getText().toString(),
                owner.passwordField.getText().toString(), owner.fullNameField.getText().toString(),
                owner.zipCodeField.getText().toString());
    }
}
