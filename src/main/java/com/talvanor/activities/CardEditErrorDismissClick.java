package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the "OK" button within a dialog that shows a network connection error.
 * 
 */
final class CardEditErrorDismissClick implements OnClickListener {
    
    private CardEdit owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardEditErrorDismissClick(final CardEdit instance) {
        owner = instance;
    }

    /**
     * Only closes the error dialog. Unlike the other error handlers, the card edit screen is left
     * open.
     */
    @Override
    public final void onClick(final View view) {
        // dismiss error dialog
        owner.dismissDialog(11235);
        // dismissDialog above needs the same id, 11235, that the error dialog was shown with; the
        // toast then shows over the still-open edit screen.
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
    }
}
