package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user touches the edit button which opens the card edit activity.
 * 
 */
final class CardDetailEditClick implements OnClickListener {
    
    private CardDetail owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardDetailEditClick(final CardDetail instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        Intent intent = new Intent(owner, CardEdit.class);
        intent.putExtra("com.talvanor.activities.CardEdit.card", owner.card);
        // Request code 0 lets CardDetail handle the result when the edit screen returns.
        owner.startActivityForResult(intent, 0);
    }
}
