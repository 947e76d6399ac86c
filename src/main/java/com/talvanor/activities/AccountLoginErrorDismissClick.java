package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the "OK" button within a dialog that shows a network connection error.
 * 
 */
final class AccountLoginErrorDismissClick implements OnClickListener {
    
    private AccountLogin owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountLoginErrorDismissClick(final AccountLogin instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // Closing the login screen also removes it from the back stack.
        owner.dismissDialog(11235);
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
        owner.finish();
    }
}
