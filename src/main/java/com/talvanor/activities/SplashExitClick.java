package com.talvanor.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Handles what happens when the user touches the negative button within a dialog that shows a network connection
 * error.
 * 
 */
final class SplashExitClick implements OnClickListener {

    private Splash owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    SplashExitClick(final Splash instance) {
        owner = instance;
    }

    /**
     * The dialog is not dismissed first. finish() takes it down along with the activity.
     */
    @Override
    public final void onClick(final View view) {
        Toast.makeText(owner, "Please try again later.", Toast.LENGTH_LONG).show();
        owner.finish();
    }
}
