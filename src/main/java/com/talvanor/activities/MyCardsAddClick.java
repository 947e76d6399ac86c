package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles when the user touches the button to add a new card on the my cards screen.
 * 
 */
final class MyCardsAddClick implements OnClickListener {
    
    private MyCards owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    MyCardsAddClick(final MyCards instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // The owner creates dialog 2 in its onCreateDialog.
        owner.showDialog(2);
    }
}
