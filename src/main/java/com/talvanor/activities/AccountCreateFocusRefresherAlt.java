package com.talvanor.activities;

import android.view.View;
import android.view.View.OnFocusChangeListener;

/**
 * Handles what happens when user changes the focus from a text field by refreshing the account form.
 * 
 */
final class AccountCreateFocusRefresherAlt implements OnFocusChangeListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateFocusRefresherAlt(final AccountCreate instance) {
        owner = instance;
    }

    /**
     * Refreshes the form on focus change no matter which way the focus went.
     */
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        AccountCreate.updateRegisterButton(owner);
    }
}
