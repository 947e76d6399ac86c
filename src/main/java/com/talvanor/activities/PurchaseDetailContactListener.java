package com.talvanor.activities;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Handle a user clicking on the "contacts" button and
 * show the contacts panel.
 * 
 */
final class PurchaseDetailContactListener implements View.OnClickListener {

	/**
	 * The purchase details in question.
	 */
	private PurchaseDetail detail;
	
	/**
	 * Create a new contact listener.
	 * @param detail
	 * 			The purchase detail activity for which a contact
	 * 			is being pulled in
	 */
	PurchaseDetailContactListener(PurchaseDetail detail) {
		this.detail = detail;
	}
	
	@Override
	public final void onClick(final View v) {
		// Request code 0 lets the screen pick out the chosen contact in its result.
		this.detail.startActivityForResult(
				new Intent(
						Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 0);
	}

}
