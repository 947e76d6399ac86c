/*
 * On click, dismisses the managed dialog with id 11235, shows a try-again toast and finishes the
 * MapStores screen passed in.
 */
package com.talvanor.activities;

import android.view.View;
import android.widget.Toast;

final class MapStoresErrorListener implements View.OnClickListener {

	private MapStores stores;
	
	MapStoresErrorListener(MapStores stores) {
		this.stores = stores;
	}
	
	
	@Override
	public final void onClick(View view) {
		stores.dismissDialog(11235);
		Toast.makeText(stores, "Please try again later.", Toast.LENGTH_LONG).show();
		stores.finish();
	}

}
