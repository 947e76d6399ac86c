package com.talvanor.activities;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Handles what happens when a checkbox of the account form changes. The submit button can then be
 * updated to indicate if all required fields have been filled.
 * 
 */
final class AccountCreateCheckedChangeListener implements OnCheckedChangeListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateCheckedChangeListener(final AccountCreate instance) {
        owner = instance;
    }

    /**
     * Runs the form check whenever the checkbox changes, whether it is ticked or cleared.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        AccountCreate.updateRegisterButton(owner);
    }
}
