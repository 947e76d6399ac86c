package com.talvanor.activities;

import android.view.View;
import android.view.View.OnFocusChangeListener;

/**
 * Handles what happens when user changes the focus from a text field. The submit button can then updated to indicate if
 * all fields have been filled.
 * 
 */
final class AccountCreateFocusRefresher implements OnFocusChangeListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateFocusRefresher(final AccountCreate instance) {
        owner = instance;
    }

    /**
     * Any focus change, gained or lost, runs the form check again.
     */
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        AccountCreate.updateRegisterButton(owner);
        
    }
}
