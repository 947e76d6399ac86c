/*
 * Builds a Retailer list from the root's "output" array, keeping the first of any retailers equal
 * by id and coordinates.
 */
package com.talvanor.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RetailerParser
{
    public static ArrayList parseRetailers(JSONObject root) throws JSONException
    {
        ArrayList retailers = new ArrayList();
        JSONArray retailerList = root.getJSONArray("output");
        for (int i = 0; i < retailerList.length(); i++)
        {
            Retailer r = new Retailer(retailerList.getJSONObject(i));

            // contains scans the list with Retailer.equals, so each entry costs a pass over those
            // already kept.
            if (!retailers.contains(r))
            {
                retailers.add(r);
            }
        }

        return retailers;
    }

}
