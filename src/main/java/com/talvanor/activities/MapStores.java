/*
 * Shows the user's position and nearby stores of the requested retailers on a map. onCreate reads
 * the retailer ids, and an optional center, from the intent. onResume then takes one of three
 * paths: do nothing if the stores were already requested, search at a known center, or obtain a
 * location from a recent cached GPS fix or from live updates shown behind dialog 0.
 * findNearbyStores centers the map, marks the user and starts the API request behind dialog 1.
 * onResult groups the returned retailers by partner description and adds one coloured overlay per
 * partner.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.talvanor.CustomMapActivity;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.logging.DebugLog;
import com.talvanor.map.DirectionsOverlay;
import com.talvanor.map.ItemOverlay;
import com.talvanor.models.RetailerParser;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.models.Retailer;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;

import org.json.JSONException;

public class MapStores extends CustomMapActivity implements ApiCallback 
{
    @Override 
    protected Dialog onCreateDialog(int dialogId) 
    {
        // One spinner dialog is built up front and returned for ids 0 and 1; for any other id it
        // is replaced by the parent's dialog.
        ProgressDialog pd = new ProgressDialog(this);
        Dialog dialog = pd;
        
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        switch(dialogId)
        {
            // Id 0 is shown by onResume while waiting for a location fix; cancelling it goes to
            // MapStoresCancelListener.
            case 0:
                pd.setMessage("Finding Location...");
                pd.setOnCancelListener(new MapStoresCancelListener(this));
                break;
                
            // Id 1 is shown by findNearbyStores while the retailer request runs, and onResult
            // dismisses it.
            case 1:
                pd.setMessage("Finding nearby stores...");
                pd.setOnCancelListener(new MapStoresFinishListener(this));
                break;
                
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return dialog;
    }

    /**
     * Prepares the dialog for usage
     */
    @Override 
    protected void onPrepareDialog(int dialogId, Dialog dialog) 
    {
        switch (dialogId) 
        {
            // Id 11235 is the error dialog that onResult shows after a failed request; it comes
            // from the parent through the default branch of onCreateDialog, and its two buttons
            // get this activity's retry and error listeners.
            case 11235:
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MapStoresRetryListener(this));
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new MapStoresErrorListener(this));
                break;
                
            default:
                break;
        }
        // The parent's preparation runs after the button listeners are set.
        super.onPrepareDialog(dialogId, dialog);
    }

    @Override
    public void onPause()
    {
        // Stops location updates when the activity leaves the foreground; onResume registers them
        // again if there is still no center.
        locationManager.removeUpdates(locationListener);
        
        super.onPause();        
    }
    
    @Override
    public void onStop()
    {
        // Removed again here, so updates stay off however the activity stops.
        locationManager.removeUpdates(locationListener);
        
        super.onStop();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Fetched on every resume; onPause, onStop and onDestroy all use this field.
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        
        // Overlays exist only after findNearbyStores has added the "You are here" marker, so a
        // center plus overlays means the search was already made and nothing is repeated.
        if((center != null)&&(mapViewMain.getOverlays().size() > 0))
        {
            DebugLog.logDebug(getClass(), this, "got what we need");
        }
        else if(center != null)
        {
            // A center at this point came from the intent extras or from an earlier fix, but no
            // search has been made yet.
            DebugLog.logDebug(getClass(), this, "got location, find stores");
            findNearbyStores();
        }
        else
        {
            DebugLog.logDebug(getClass(), this, "find location");
            
            // Only the GPS provider's cached fix is consulted here, even though network updates
            // are requested below.
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            
            // get last location
            // if null or time > 5min require new GPS
            // else display
            // show dialog for new finds
            
            if((loc != null)&&((System.currentTimeMillis() - loc.getTime()) < (1000 * 60 * 5)))
            {
                // A cached fix counts only if it is under 1000 * 60 * 5 = 300000 ms old, for
                // example 4 minutes old; a 6 minute old fix falls through. Degrees become
                // microdegrees, so latitude 47.60621 becomes 47606210, and the cast truncates.
                center = new GeoPoint(
                        (int)(loc.getLatitude() * 1e6),
                        (int)(loc.getLongitude() * 1e6));
                findNearbyStores();
            }
            else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                // Only GPS being enabled is checked, yet both providers are registered with
                // minimum time and distance 0, so every update from either one reaches the
                // listener.
                showAsyncDialog(0);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
            else
            {
                // With GPS disabled the activity closes, since it has no position to search
                // around.
                Toast.makeText(this, "GPS must be enabled to allow nearby searching.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        
        showPendingDialog();
    }
    
    @Override
    public void onDestroy()
    {
        locationManager.removeUpdates(locationListener);
        
        super.onDestroy();
    }
    
    

    /**
     * Needs a non-null center. It centers the map, adds the position marker, then sends the
     * retailer ids with the center converted back to degrees (47606210 / 1E6 = 47.60621). The
     * reply arrives in onResult.
     */
    final void findNearbyStores()
    {
        DebugLog.logVerbose(getClass(), this, "getRetailerListAndCenterMap()");
        
        mapController.setCenter(center);
        
        // mark the current position
        ItemOverlay itemOverlay = new ItemOverlay(getResources().getDrawable(R.drawable.map_marker_me), mapViewMain);
        
        // A separate GeoPoint with the same coordinates as center anchors the marker.
        GeoPoint point =  new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
        OverlayItem overlayitem = new OverlayItem(point, "You are here.","");
        itemOverlay.addItem(overlayitem);
        // Because this overlay is added before the request, later resumes see a non-empty overlay
        // list and skip the search.
        mapViewMain.getOverlays().add(itemOverlay);
        mapViewMain.invalidate();
        
        // Dialog 1 stays up until onResult dismisses it, on success or failure.
        showAsyncDialog(1);
        ApiClient.findNearbyRetailers(
                this,this,
                center.getLatitudeE6()/1E6,
                center.getLongitudeE6()/1E6,
                retailerIds);
    }
    
    /**
     * Response handler for the MapStores activity
     */
    @Override
    public final void onResult(ApiResult result) 
    {
        // Dismissed first so the spinner closes whatever the outcome.
        dismissAsyncDialog();
        
        if(result.hasException())
        {
            DebugLog.logVerbose(getClass(), this, "EXCEPTION: "+result.getException().getMessage());
            
            // The failed request is kept in apiCall before error dialog 11235 is shown.
            apiCall = result.getRequest();
            showDialog(11235);
        }
        else
        {
            try
            {
                if((result != null)&&(result.getJson() != null))
                {
                    // A malformed reply throws JSONException, which the catch below logs.
                    ArrayList<Retailer> retailers = RetailerParser.parseRetailers(result.getJson());
                    if (retailers.size() == 0) 
                    {
                        Toast.makeText(this, "No locations were found...", Toast.LENGTH_SHORT).show();
                    }
                    else 
                    {
                        // Markers are grouped by partner description, so retailers whose ids
                        // resolve to the same description share one list and one marker colour.
                        Hashtable<String, ArrayList<MapStoreMarker>> locationsByName = new Hashtable<String, ArrayList<MapStoreMarker>>();
                        // One helper serves the whole loop and is closed after it; each cursor is
                        // closed on both paths.
                        PartnersDbHelper partnerDbHelper = new PartnersDbHelper(this);
                        for (Retailer retailer : retailers) {
                            Cursor partner = partnerDbHelper.getPartnerByIdentifier(retailer.retailerId);
                            // A retailer id with no row in the partners table is left off the map.
                            if (!partner.moveToFirst()) {
                                partner.close();
                                continue;
                            }
                            // The partner's description column gives both the grouping key and the
                            // marker title.
                            String partnerName = partner.getString(partner.getColumnIndex("description"));
                            if (!locationsByName.containsKey(partnerName)) 
                            {
                                locationsByName.put(partnerName, new ArrayList<MapStoreMarker>());
                            }
                            // Coordinates are stored in microdegrees, and the snippet is the
                            // address and zip code joined by a space.
                            locationsByName.get(partnerName).
                                    add(
                                        new MapStoreMarker(this,
                                                new GeoPoint((int)(retailer.latitude * 1E6),
                                                             (int)(retailer.longitude * 1E6)),
                                             partnerName,
                                             retailer.address + " " + retailer.zipCode));
                            partner.close();
                        }
                        partnerDbHelper.close();
                        // marker colours, reused in turn for each partner
                        ArrayList<Integer> drawables = new ArrayList<Integer>();
                        drawables.add(R.drawable.map_marker_blue2);
                        drawables.add(R.drawable.map_marker_orange1);
                        drawables.add(R.drawable.map_marker_green1);
                        drawables.add(R.drawable.map_marker_yellow2);
                        drawables.add(R.drawable.map_marker_red);
                        drawables.add(R.drawable.map_marker_grey);
                        drawables.add(R.drawable.map_marker_blue1);
                        drawables.add(R.drawable.map_marker_brown);
                        drawables.add(R.drawable.map_marker_green2);
                        drawables.add(R.drawable.map_marker_orange2);
                        drawables.add(R.drawable.map_marker_yellow1);
                        drawables.add(R.drawable.map_marker_blue3);
                        // Twelve marker colours are handed out in turn, one per partner.
                        ListIterator<Integer> iter = drawables.listIterator();
                        Enumeration<String> partnerNames = locationsByName.keys();
                        while (partnerNames.hasMoreElements()) 
                        {
                            // Once all twelve are used, the iterator is rewound so the 13th
                            // partner reuses the first colour. Hashtable keys come out in no set
                            // order, so which partner gets which colour does not follow the reply
                            // order.
                            if (!iter.hasNext()) {
                                while (iter.hasPrevious()) {
                                    iter.previous();
                                }
                            }
                            DirectionsOverlay itemizedOverlay;
                            // With more than one retailer id the overlay is built without the
                            // center; with exactly one, the center is passed to DirectionsOverlay
                            // as well.
                            if (retailerIds.length > 1) 
                            {
                                itemizedOverlay = new DirectionsOverlay(getResources().getDrawable(iter.next()), mapViewMain);
                            }
                            else 
                            {
                                itemizedOverlay = new DirectionsOverlay(getResources().getDrawable(iter.next()), mapViewMain, center);
                            }
                            // partnerNames.nextElement() is called once per loop, in step with
                            // hasMoreElements, so every key is taken exactly once.
                            for (MapStoreMarker location : locationsByName.get(partnerNames.nextElement())) 
                            {
                                // Title is the partner name and snippet is the address, taken from
                                // the MapStoreMarker.
                                OverlayItem item = new OverlayItem(location.location, location.name, location.address);
                                itemizedOverlay.addItem(item);
                            }
                            mapViewMain.getOverlays().add(itemizedOverlay);
                        }
                        // The map is redrawn once, after every partner overlay is added.
                        mapViewMain.invalidate();
                    }
                }
                else
                {
                    // Reached when the reply has no JSON body; the attempt to log its text is
                    // wrapped so that logging cannot throw.
                    DebugLog.logVerbose(getClass(), this, "NULL found: ");
                    try{DebugLog.logVerbose(getClass(), this, "    "+result.getJson().toString());}catch(Exception e){}
                }
            }
            catch(JSONException je)
            {
                // A parse failure is only logged, leaving the map with just the position marker.
                DebugLog.logVerbose(getClass(), this, "Problem parsing JSON: "+je.getMessage());
                je.printStackTrace();
            }
        }
    }
    
    
    // MEMBER variables
    //////////////////////
    GeoPoint center = null;
    /**
     * Retailer ids from the intent; they are sent with the request and decide which
     * DirectionsOverlay constructor is used.
     */
    private String[] retailerIds;
    
    
    // MEMBER OBJECTS
    //////////////////////
    private MapView mapViewMain;
    private MapController mapController;
    LocationManager locationManager;
    /**
     * Created once with the activity, so the same instance is registered for updates and removed
     * again.
     */
    LocationListener locationListener = new MapStoresLocationListener(this);
    
    
    // ACTIVITY LIFECYCLE METHODS
    //////////////////////
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.map_stores);
        
        TextView tv = (TextView)findViewById(R.id.top_bar_title);
        tv.setText(R.string.mapStores_title);
        HintHelper.attachTitleHint(tv, this);
        
        mapViewMain = (MapView)findViewById(R.id.mapStores_MapView_map);
        mapController = mapViewMain.getController();
        // The map starts at zoom level 13, with the built-in zoom controls enabled.
        mapController.setZoom(13);
        mapViewMain.setBuiltInZoomControls(true);
        
        retailerIds = getIntent().getStringArrayExtra("com.talvanor.activities.MapStores.extra_retailers");
        // A center is set only when the latitude extra is present; otherwise center stays null and
        // onResume looks for a location.
        if(getIntent().hasExtra("com.talvanor.activities.MapStores.extra_center_lat"))
        {
            center = new GeoPoint(
                    (int)(getIntent().getDoubleExtra("com.talvanor.activities.MapStores.extra_center_lat", 47.60621) * 1E6),
                    (int)(getIntent().getDoubleExtra("com.talvanor.activities.MapStores.extra_center_lng", -122.332071) * 1E6));
        }
    }
    
}
