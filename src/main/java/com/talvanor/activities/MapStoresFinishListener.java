package com.talvanor.activities;

import android.content.DialogInterface;

/**
 * When the dialog is cancelled, finish up the activity.
 * 
 * 
 */
final class MapStoresFinishListener implements DialogInterface.OnCancelListener {

	/**
	 * The MapStores screen requiring updates.
	 */
	private MapStores stores;
	
	/**
	 * Creates a new dialog listener
	 * @param stores
	 * 			The store screen to finish
	 */
	MapStoresFinishListener(MapStores stores) {
		this.stores = stores;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Finishes the activity without touching location updates.
		this.stores.finish();
	}

}
