package com.talvanor.activities;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * Handles context menu creation when manipulating cards on the "my cards" screen.
 *
 */
final class CardContextMenuListener implements View.OnCreateContextMenuListener {

	/**
	 * Cards being updated in the "my cards" context.
	 */
	final MyCards cards;
	
	
	/**
	 * Create a new context menu listener
	 * @param cards
	 * 			The list of cards being looked at 
	 */
	CardContextMenuListener(final MyCards cards) {
		this.cards = cards;
	}
	
	
	@Override
	public final void onCreateContextMenu(
			final ContextMenu menu, 
			final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		// The cast holds because the menu is raised by an AdapterView, which supplies
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		MenuItem delete = menu.add("Delete Card");
		// A new delete listener is made for each menu, so it holds the id of this row only.
		CardDeleteMenuItemListener deleteListener = 
			new CardDeleteMenuItemListener(this, info);
		delete.setOnMenuItemClickListener(
				deleteListener
		);
	}

}
