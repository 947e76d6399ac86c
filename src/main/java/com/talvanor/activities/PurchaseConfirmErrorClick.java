package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the "OK" button within a dialog that shows a network connection error.
 * 
 */
final class PurchaseConfirmErrorClick implements OnClickListener {
    
    private PurchasePaymentConfirm owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    PurchaseConfirmErrorClick(final PurchasePaymentConfirm instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        owner.dismissDialog(11235);
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(owner, MainTabs.class);
        // FLAG_ACTIVITY_CLEAR_TOP takes the user back to an existing MainTabs instance and removes
        // the purchase screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }
}
