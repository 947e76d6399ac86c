package com.talvanor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the access point for all of the predefined
 * API requests. It contains static methods
 * that build a request and pass it to startRequest.
 */
public final class ApiClient {

	/**
	 * Build a request for retailer locations near a position.
	 * @param callback The callback for response.
	 * @param context The context that is making the request.
	 * @param latitude The latitude of the position.
	 * @param longitude The longitude of the position.
	 * @param retailerIds The retailer IDs to look for.
	 * @return The ApiTask that was kicked off.
	 */
	public static ApiTask findNearbyRetailers(ApiCallback callback, Context context, double latitude, double longitude, String... retailerIds) {
		// Joins the IDs with commas and wraps the list in quotes, for example ("12", "34") becomes
		// "\"12,34\"". With no IDs the value is just two quote characters.
		StringBuilder idsBuilder = new StringBuilder();
		for (String id : retailerIds) {
			idsBuilder.append(id + ",");
		}
		if (idsBuilder.length() > 0) {
			// Drops the trailing comma left by the loop.
			idsBuilder.deleteCharAt(idsBuilder.length() -1);
		}
		idsBuilder.insert(0, "\"").append("\"");
		
		// Method 0 is GET, so every parameter below, the username and password included, goes into
		// the query string.
		ApiRequest request = new ApiRequest(0, "http://203.0.113.10:8080/LocationServlet/LocationServlet", 19);
		request.putParam("username", "LOCATION_SERVICE_USERNAME");
		request.putParam("password", "LOCATION_SERVICE_PASSWORD");
		request.putParam("distance", 10);
		request.putParam("latitude", latitude);
		request.putParam("longitude", longitude);
		request.putParam("retailerIDs", idsBuilder.toString());
		return startRequest(callback, context, request);
	}
	
    /**
     * Start an arbitrary ApiRequest.
     * @param callback The callback for response.
     * @param context The context that is starting the request.
     * @param request The request to start.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask startRequest(ApiCallback callback, Context context, ApiRequest request) {
        // Every request gets api_version=2. Because params is a map, this replaces any api_version
        // the caller set. AsyncTask rules apply: execute runs on the UI thread, a task runs only
        // once, and the result comes later through the callback.
        request.putParam("api_version", 2);
        ApiTask task = new ApiTask(context, callback);
        task.execute(new ApiRequest[]{request});
        return task;
    }
    
    /**
     * Start a handshake request.
     * @param callback The callback for response.
     * @param context The application context.
     * @param version The partner version number.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask handshake(ApiCallback callback, Context context, Integer version) {
        // Stays 1 if the package lookup fails.
        int appVersion = 1;
        int partnerVersion;
        SharedPreferences prefs;
        
        try {            
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        prefs = context.getSharedPreferences("VERSION_PREFERENCES", Context.MODE_PRIVATE);
        
        // A null version falls back to the stored PARTNER_VERSION, which defaults to 1.
        if (version == null) {
            partnerVersion = prefs.getInt("PARTNER_VERSION", 1);
        } else {
            partnerVersion = version.intValue();
        }
                                
        // Create the request
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/Mobile/handshake", 9);
        request.putParam("app_version", appVersion);
        request.putParam("app_platform", "ANDROID");
        request.putParam("partner_version", partnerVersion);
        
        return startRequest(callback, context, request);
    }
    
    /**
     * Start an update card request.
     * @param callback The callback for response.
     * @param context The application context.
     * @param userId The user ID.
     * @param authToken The session token.
     * @param cardId The ID of the card to update.
     * @param cardNumber The number of the card.
     * @param pin The pin of the card.
     * @param initialAmount The initial amount of funds on the card.
     * @param currentAmount The amount of funds currently on the card.
     * @param description The card description.
     * @param alias The card alias.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask updateCard(ApiCallback callback, Context context, String userId, String authToken, int cardId,
    		String cardNumber, String pin, Integer initialAmount, Integer currentAmount, String description, String alias) {
        // The credentials become a Basic Authorization header when the request is built.
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/Card/update", 12);
        request.setCredentials(userId, authToken);
        
        request.putParam("card_id", cardId);

        // Only non-null fields are sent. A null argument leaves that parameter out of the request.
        if (description != null) {
        	request.putParam("description", description);
        }
                
        if (alias != null) {
        	request.putParam("alias", alias);
        }
        
        if (cardNumber != null) {
        	request.putParam("card_number", cardNumber);
        }
        
        if (pin != null) {
        	request.putParam("card_pin", pin);
        }
        
        if (initialAmount != null) {
        	request.putParam("initial_value", initialAmount);
        }

        if (currentAmount != null) {
        	request.putParam("current_value", currentAmount);
        }
        
        return startRequest(callback, context, request);
    }
	
    /**
     * Start an add card request.
     * @param callback The callback for response.
     * @param context The application context.
     * @param userId The user ID.
     * @param authToken The session token.
     * @param partnerId The brand ID of the card.
     * @param cardNumber The number of the card.
     * @param pin The pin of the card.
     * @param amount The amount of funds currently on the card.
     * @param description The card description.
     * @param alias The card alias.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask addCard(ApiCallback callback, Context context, String userId, String authToken,
    		int partnerId, String cardNumber, String pin, Integer amount, String description, String alias) {
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/Mobile/cardAddOTH", 11);
        request.setCredentials(userId, authToken);
        
        request.putParam("user_id", userId);
        request.putParam("partner_id", partnerId);
        request.putParam("card_number", cardNumber);
        
        if (pin != null) {
            request.putParam("card_pin", pin);
        }
        
        // A null amount is sent as "0".
        if (amount != null) {
            request.putParam("current_value", amount);
        } else {
        	request.putParam("current_value", "0");
        }

        // Description and alias travel together as a JSON string in card_data. When both are null,
        // card_data is not sent. A JSON error is only printed, and the request still goes out.
        try {
        	JSONObject extra = new JSONObject();
	        if (description != null) {
	        	extra.put("DESCRIPTION", description);
	        }
	        if (alias != null) {
	        	extra.put("ALIAS", alias);
	        }
	        if (extra.length() > 0) {
	        		request.putParam("card_data", extra.toString());
	        }
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        
        return startRequest(callback, context, request);
    }

    /**
     * Start a create user request.
     * @param callback The callback for response.
     * @param context The application context.
     * @param username The username, typically an email address.
     * @param password The password, can be whatever you want.
     * @param name The full name.
     * @param zip The user's zip code.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask createUser(ApiCallback callback, Context context, String username,
            String password, String name, String zip) {
        // New users are always opted in to both alerts and news.
        JSONObject userData = new JSONObject();
        try {
            
        	userData.put("FULL_NAME", name);
            userData.put("ZIP", zip);
            userData.put("EMAIL_ADDRESS", username);
            userData.put("EMAIL_OPTIN_ALERTS", "1");
        	userData.put("EMAIL_OPTIN_NEWS", "1"); 
        
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure here throws before any request is started.
            throw new RuntimeException();
        }
        
        // Create the request
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/Mobile/createUser", 1);
        request.putParam("username", username);
        request.putParam("password", password);
        request.putParam("user_data", userData.toString());
        
        return startRequest(callback, context, request);
    }
    
    /**
     * Create an update user request and start it.
     * @param callback The callback for response.
     * @param context The context that is starting the request.
     * @param userId The user ID.
     * @param authToken The session token.
     * @param fullName The user's full name.
     * @param newEmailAddress The new email address to set.
     * @param newPassword The new password to set.
     * @param emailOptin The opt-in flag.
     * @param zip The zip code to set.
     * @return The ApiTask that was kicked off.
     */
    public static ApiTask updateUser(ApiCallback callback, Context context, String userId, String authToken, 
            String fullName, String newEmailAddress, String newPassword, int emailOptin, String zip) {
        // With org.json, putting a null value removes the key, so null fields are left out of
        // user_data.
        JSONObject userData = new JSONObject();
        try {
            
            userData.put("FULL_NAME", fullName);
            userData.put("ZIP", zip);
            userData.put("EMAIL_ADDRESS", newEmailAddress);
            // emailOptin 0 opts in to both, 1 to alerts only, and any other value to neither.
            if (emailOptin == 0) {
            	userData.put("EMAIL_OPTIN_ALERTS", "1");
            	userData.put("EMAIL_OPTIN_NEWS", "1");	
            } else if (emailOptin == 1) {
            	userData.put("EMAIL_OPTIN_ALERTS", "1");
            	userData.put("EMAIL_OPTIN_NEWS", "0");	
            } else {
            	userData.put("EMAIL_OPTIN_ALERTS", "0");
            	userData.put("EMAIL_OPTIN_NEWS", "0");	
            }
        } catch (JSONException e) {
            // On a JSON failure the request is still sent with whatever userData holds by then.
            e.printStackTrace();
        }
        
        // Create the request.
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/User/update", 2);        
        request.setCredentials(userId, authToken);
        request.putParam("user_id", userId);
        // The new email address is sent both as username and inside user_data. A null newPassword
        // drops the credential parameter.
        request.putParam("username", newEmailAddress);
        request.putParam("credential", newPassword);
        request.putParam("user_data", userData.toString());
        
        return startRequest(callback, context, request);
    }
}
