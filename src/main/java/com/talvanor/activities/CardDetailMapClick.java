package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles click on button that show a map listing the store locations of the card's retailer.
 * 
 */
final class CardDetailMapClick implements OnClickListener {

    private CardDetail owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardDetailMapClick(final CardDetail instance) {
        owner = instance;
    }

    @Override
    public final void onClick(final View view) {
        // MapStores expects an array of retailers, so this single retailer is put in a one-item
        // array.
        String[] retailer = { owner.identifier };
        Intent intent = new Intent(owner, MapStores.class);
        intent.putExtra("com.talvanor.activities.MapStores.extra_retailers", retailer);
        owner.startActivity(intent);
    }

}
