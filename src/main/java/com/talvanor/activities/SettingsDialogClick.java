package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles what happens when the user presses the button that shows a dialog on the settings page.
 * 
 */
final class SettingsDialogClick implements OnClickListener {
    
    private Settings owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    SettingsDialogClick(final Settings instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // The Settings activity creates dialog 1.
        owner.showDialog(1);
    }
}
