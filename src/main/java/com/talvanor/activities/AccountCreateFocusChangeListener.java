package com.talvanor.activities;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnFocusChangeListener;

/**
 * Handles what happens when user changes the focus from a text field. New passwords typed by user can be verified as
 * matching as well as enabling/disabling the submit button.
 * 
 */
final class AccountCreateFocusChangeListener implements OnFocusChangeListener {
    
    private AccountCreate owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountCreateFocusChangeListener(final AccountCreate instance) {
        owner = instance;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        // While either password field has focus, no mismatch colour is shown. The colour is
        // checked only after focus leaves both fields.
        if (owner.passwordField.isFocused() || owner.passwordVerifyField.isFocused()) {
            owner.passwordField.setTextColor(Color.BLACK);
            owner.passwordVerifyField.setTextColor(Color.BLACK);
        } else {
            // Two empty fields count as matching.
            if (owner.passwordField.getText().toString().contentEquals(owner.passwordVerifyField.getText().toString())) {
                owner.passwordField.setTextColor(Color.BLACK);
                owner.passwordVerifyField.setTextColor(Color.BLACK);
            } else {
                owner.passwordField.setTextColor(Color.RED);
                owner.passwordVerifyField.setTextColor(Color.RED);
            }
        }
        AccountCreate.updateRegisterButton(owner);
    }
}
