/*
 * Listens for location fixes for the MapStores screen and accepts the first one whose reported
 * accuracy is within 500 meters. That fix stops further updates, dismisses the progress dialog,
 * becomes the map center and starts the nearby-store search. A fix with no accuracy or a wider
 * radius is only logged, and the provider and status callbacks do nothing.
 */
package com.talvanor.activities;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.talvanor.logging.DebugLog;

/**
 * 
 * Get a callback when the location manager gets a geo fix.
 *
 */
final class MapStoresLocationListener implements LocationListener {

	private MapStores stores;
	
	
	/**
	 * A new location listener
	 * @param stores
	 * 			The stores to be updated with a GPS reading
	 */
	MapStoresLocationListener(MapStores stores) {
		this.stores = stores;
	}
	
	
	@Override
	public final void onLocationChanged(final Location location) {
		// getAccuracy is a radius in meters, so a 350 fix is accepted and an 800 fix is ignored,
		// and updates keep coming.
		if (location.hasAccuracy() && location.getAccuracy() <= 500) {
			// Removing the updates before the search stops a later fix from running the search
			// again.
			this.stores.locationManager.removeUpdates(this.stores.locationListener);
			this.stores.dismissAsyncDialog();
			DebugLog.logVerbose(this.getClass(), this.stores, 
					"Got a good-enough GPS fix: " + Float.toString(location.getAccuracy()) + " "
					+ " LNG: " + location.getLongitude() + " LAT: " + location.getLatitude());
			// GeoPoint takes whole microdegrees: degrees times 1E6, truncated, so a latitude of
			// 40.7128 becomes 40712800.
			this.stores.center = new GeoPoint(
					(int) (location.getLatitude() * 1E6), 
					(int) (location.getLongitude() * 1E6));
			this.stores.findNearbyStores();
		} else {
			DebugLog.logVerbose(this.getClass(), this.stores, 
					"NOT a good-enough GPS fix: " + Float.toString(location.getAccuracy()));
		}
	}

	@Override
	public final void onProviderDisabled(final String provider) { }

	@Override
	public final void onProviderEnabled(final String provider) { }

	@Override
	public final void onStatusChanged(
			final String provider, final int status, final Bundle extras) { }

}
