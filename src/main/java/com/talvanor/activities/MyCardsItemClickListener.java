package com.talvanor.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talvanor.logging.DebugLog;

/**
 * Handles what happens when a user touch a card row. The card details activity is opened with the card passed
 * along to show information about the selected card.
 * 
 */
final class MyCardsItemClickListener implements OnItemClickListener {

    /**
     * This is the MyCards activity that owns the list. Its cards list gives the card passed on to
     * the detail screen.
     */
    private MyCards owner;

    /**
     * @param instance
     *            - the object that created this listener.
     */
    MyCardsItemClickListener(final MyCards instance) {
        owner = instance;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Open the detail activity for card
        DebugLog.logVerbose(this.getClass(), owner, "Card ID: " + id);
        Intent intent = new Intent(owner, CardDetail.class);
        // The card is looked up by list position, not by the row id. This assumes the adapter rows
        // match the order of owner.cards.
        intent.putExtra("com.talvanor.activities.CardDetail.card", owner.cards.get(position));
        owner.startActivity(intent);
    }
}
