package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the "OK" button within a dialog that shows a network connection error.
 * 
 */
final class AccountCreateErrorDismissClick implements OnClickListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateErrorDismissClick(final AccountCreate instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // Unlike the retry path, this closes the account creation screen.
        owner.dismissDialog(11235);
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
        owner.finish();
    }
}
