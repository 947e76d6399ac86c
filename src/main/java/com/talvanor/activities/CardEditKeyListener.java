package com.talvanor.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * Handles what happens when the user types characters in the retailer name field.
 * 
 */
final class CardEditKeyListener implements OnKeyListener {
    
    private CardEdit owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardEditKeyListener(final CardEdit instance) {
        owner = instance;
    }

    /**
     * The name is copied on each key event. It returns false so the field still handles the key.
     */
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // onKey runs on both key down and key up, before the field applies the key, so only the
        // copy made on key up includes the typed character.
        owner.partnerAliasText.setText(owner.retailerName.getText().toString());
        return false;
    }
}
