package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user presses the button that shows a dialog on the my cards screen.
 * 
 */
final class MyCardsDialogClick implements OnClickListener {
    
    /**
     * Kept so a click can ask the screen that built this listener to show its managed dialog.
     */
    private MyCards owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    MyCardsDialogClick(final MyCards instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // The owner creates dialog 2 in its onCreateDialog.
        owner.showDialog(2);
    }
}
