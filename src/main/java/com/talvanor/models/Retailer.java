/*
 * Retailer location read from a JSON object in which all six keys are required; a missing key
 * throws JSONException. Two retailers are equal when the id and both coordinates match, which
 * RetailerParser uses to drop duplicates.
 */
package com.talvanor.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Retailer
{

    public String zipCode;
    public double longitude;
    public double latitude;
    public String retailerId;
    public String address;
    private String city;

    public Retailer(JSONObject json) throws JSONException
    {
        zipCode = json.getString("zip-code");
        longitude = json.getDouble("longitude");
        latitude = json.getDouble("latitude");
        retailerId = json.getString("retailer-id");
        address = json.getString("address");
        city = json.getString("city");
    }

    @Override
    public boolean equals(Object retailer)
    {
        boolean retVal;

        if (retailer.getClass() != Retailer.class)
        {
            retVal = false;
        } else
        {
            // Address, city and zip code take no part in equality.
            retVal = retailerId.equals(((Retailer) retailer).retailerId)
                    && ((Retailer) retailer).latitude == latitude
                    && ((Retailer) retailer).longitude == longitude;
        }

        return retVal;
    }

}
