package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user touches the button create a new account. The create activity is opened.
 * 
 */
final class AccountLoginCreateClick implements OnClickListener {

    private AccountLogin owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountLoginCreateClick(final AccountLogin instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // Request code 1 lets the login screen handle the result when account creation returns.
        owner.startActivityForResult(new Intent(owner, AccountCreate.class), 1);
    }

}
