package com.talvanor.activities;

import com.google.android.maps.GeoPoint;

/**
 * Holds relevant information about a store to be displayed on a map.
 * 
 */
final class MapStoreMarker {
    /**
     * Kept as a reference to its activity even though it is never read.
     */
    @SuppressWarnings("unused")
    private MapStores stores;
    /** The geographic location of the store on the map. */
    public GeoPoint location;
    /** The name of the store. */
    public String name;
    /** The address of the store. */
    public String address;
    /**
     * @param mapStores
     *            The MapStores activity where this marker exists.
     * @param location
     *            The geographic location of the store.
     * @param storeName
     *            The name of the store.
     * @param storeAddress
     *            The address of the store.
     */
    public MapStoreMarker(final MapStores mapStores, final GeoPoint location, final String storeName, 
            final String storeAddress) {
        // Each value is stored exactly as given, with no null checks.
        this.stores = mapStores;
        this.location = location;
        this.name = storeName;
        this.address = storeAddress;
    }
}
