/*
 * Tests RetailerParser.parseRetailers on an object whose output array lists stores, checking which
 * entries count as duplicates and that the stores kept stay in input order.
 */
package com.talvanor.models;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store list the map is drawn from. */
@RunWith(RobolectricTestRunner.class)
public class RetailerParserTest {

    private static JSONObject store(String id, String address, double latitude, double longitude)
            throws JSONException {
        return new JSONObject().put("retailer-id", id).put("address", address).put("city", "Seattle")
                .put("zip-code", "98101").put("latitude", latitude).put("longitude", longitude);
    }

    @Test
    public void dropsAStoreWithTheSameIdAndCoordinatesOnly() throws Exception {
        // Entry two repeats entry one's id and coordinates with another address, so it is dropped.
        // Entry three differs from entry one only by 0.00001 degrees of longitude, and entry four
        // only in its id, so both are kept.
        List<Retailer> stores = RetailerParser.parseRetailers(new JSONObject().put("output", new JSONArray()
                .put(store("CedarBooks", "1408 5th Ave", 47.60995, -122.33525))
                .put(store("CedarBooks", "1408 Fifth Avenue", 47.60995, -122.33525))
                .put(store("CedarBooks", "1410 5th Ave", 47.60995, -122.33526))
                .put(store("HarborCoffee", "1408 5th Ave", 47.60995, -122.33525))));
        assertEquals(3, stores.size());
        // The first of the two duplicates is the one kept.
        assertEquals("1408 5th Ave", stores.get(0).address);
        assertEquals(-122.33526, stores.get(1).longitude, 0);
        assertEquals("HarborCoffee", stores.get(2).retailerId);
    }
}
