package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Handles when the user selects a retailer from the list of retailers. Open a card add activity to register a card.
 * 
 */
final class CardAddPartnerClick implements OnItemClickListener {

    private CardAddPartnerChooser owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    CardAddPartnerClick(final CardAddPartnerChooser instance) {
        owner = instance;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Intent intent = new Intent(owner, CardAdd.class);
        // The row id is passed on as the partner id. The cast to int cuts off any value outside
        // the int range.
        intent.putExtra("com.talvanor.activities.CardAdd.partner_id", (int) id);
        owner.startActivityForResult(intent, 0);
    }

}
