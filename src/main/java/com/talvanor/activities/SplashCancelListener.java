package com.talvanor.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Handles when the user cancels the welcome dialog. Proceed with the next activity if the server is ready to allow
 * requests.
 * 
 */
final class SplashCancelListener implements OnCancelListener {
    
    private Splash owner;

    SplashCancelListener(final Splash instance) {
        owner = instance;
    }

    /**
     * Setting cancelled lets proceedIfReady pass the welcome check even though welcomeShowing
     * stays true.
     */
    @Override
    public final void onCancel(final DialogInterface dialog) {
        owner.cancelled = true;
        owner.proceedIfReady();
    }
}
