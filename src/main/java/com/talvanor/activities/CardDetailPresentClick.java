package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user touches the present button which opens the card presenting activity.
 * 
 */
final class CardDetailPresentClick implements OnClickListener {
    
    private CardDetail owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardDetailPresentClick(final CardDetail instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        Intent intent = new Intent(owner, CardPresent.class);
        // The card is passed in the intent, so CardPresent works on its own copy of the card.
        intent.putExtra("com.talvanor.activities.CardPresent.card", owner.card);
        owner.startActivity(intent);
    }
}
