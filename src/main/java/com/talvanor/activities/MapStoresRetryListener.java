/*
 * Handles a retry tap on the map stores screen: it closes dialog 11235, shows the screen's own
 * dialog, and resends the screen's stored API call.
 */
package com.talvanor.activities;

import android.view.View;

import com.talvanor.net.ApiClient;

final class MapStoresRetryListener implements View.OnClickListener {
	
	private MapStores stores;
	
	MapStoresRetryListener(MapStores stores) {
		this.stores = stores;
	}

	@Override
	public final void onClick(View view) {
		stores.dismissDialog(11235);
    	stores.showAsyncDialog(stores.dialogId);
		// The screen acts as both callback and context. startRequest sets api_version on the
		// stored request again, which replaces the earlier value under the same key.
		ApiClient.startRequest(stores, stores, stores.apiCall);
	}

}
