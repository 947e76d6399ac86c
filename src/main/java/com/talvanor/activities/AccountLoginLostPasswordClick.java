package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.talvanor.R;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;

/**
 * Handles what happens when the user touches the forgot password button. The email text is sent to the server in a
 * lost password request.
 * 
 */
final class AccountLoginLostPasswordClick implements OnClickListener {

    private AccountLogin owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    AccountLoginLostPasswordClick(final AccountLogin instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // Rejects input shorter than three characters after trimming, such as "a@". The length
        // check uses the trimmed text, but the untrimmed email is what gets sent.
        if (!(owner.emailField.getText().toString().trim().length() >= 3)) {
            Toast.makeText(owner, R.string.accountLogin_enterEmail, Toast.LENGTH_LONG).show();
        } else {
            // Dialog 1 is used here, not 0, so this progress dialog is kept apart from the login
            // one.
            owner.showAsyncDialog(1);
            String email = owner.emailField.getText().toString();
            ApiRequest request = new ApiRequest(1, "https://api.giftwallet.example/User/lostPassword", 5);
            request.putParam("username", email);
            ApiClient.startRequest(owner, owner, request);
        }
    }

}
