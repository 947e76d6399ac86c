package com.talvanor.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when user taps on the terms and services text. The web browser is opened in response to display
 * the TOS.
 * 
 */
final class AccountCreateTermsClick implements OnClickListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateTermsClick(final AccountCreate instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // The request code 2 lets the owner tell when the browser returns in onActivityResult.
        owner.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.giftwallet.example/terms-of-service")), 2);
    }
}
