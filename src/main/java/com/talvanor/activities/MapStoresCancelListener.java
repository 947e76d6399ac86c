package com.talvanor.activities;

import android.content.DialogInterface;

/**
 * Stops location updates and finishes the activity when the dialog is cancelled.
 */
final class MapStoresCancelListener implements DialogInterface.OnCancelListener {
	
	private MapStores stores;

	MapStoresCancelListener(MapStores stores) {
		this.stores = stores;
	}
	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Location updates are stopped first so no fix arrives for an activity that is finishing.
		this.stores.locationManager.removeUpdates(this.stores.locationListener);
		this.stores.finish();
	}

}
