package com.talvanor.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles click on the shop button, which opens the card partner's web site in the browser.
 * 
 */
final class CardDetailShopClick implements OnClickListener {

    private CardDetail owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardDetailShopClick(final CardDetail instance) {
        owner = instance;
    }

    /**
     * webUrl is read at click time, not when the listener is built; whichever app handles the
     * parsed URL opens it.
     */
    @Override
    public final void onClick(final View view) {
        // The button is only enabled when the partner has a web URL.
        owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.webUrl)));
    }
}
