package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user presses the button that shows a dialog on the card redeem screen.
 * 
 */
final class CardRedeemDialogClick implements OnClickListener {
    
    private CardRedeem owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardRedeemDialogClick(final CardRedeem instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // Dialog 1 is created by CardRedeem.
        owner.showDialog(1);
    }
}
