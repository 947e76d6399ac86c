package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the "OK" button within a dialog that shows a network connection error.
 * 
 */
final class CardRedeemErrorDismissClick implements OnClickListener {
    
    private CardRedeem owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardRedeemErrorDismissClick(final CardRedeem instance) {
        owner = instance;
    }

    /**
     * The redeem screen stays open after the dialog is closed.
     */
    @Override
    public final void onClick(final View view) {
        owner.dismissDialog(11235);
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
    }
}
