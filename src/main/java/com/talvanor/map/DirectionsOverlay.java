/*
 * Map overlay that keeps its markers in a list and feeds them to the balloon overlay base class
 * through size and createItem. Markers are anchored at their bottom centre on the map point. When
 * built with an origin point, tapping a balloon opens directions from that origin to the tapped
 * item in the Maps app; without an origin, taps go to the base class handling.
 */
package com.talvanor.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.talvanor.balloon.BalloonItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class DirectionsOverlay extends BalloonItemizedOverlay
{
    private ArrayList items = new ArrayList();
    private MapView mapView;
    private GeoPoint origin = null;

    public DirectionsOverlay(Drawable defaultMarker, MapView mapview)
    {
        super(boundCenterBottom(defaultMarker), mapview);
        mapView = mapview;
    }

    public DirectionsOverlay(Drawable defaultMarker, MapView mapview, GeoPoint newOrigin)
    {
        this(defaultMarker, mapview);
        origin = newOrigin;
    }

    public final void addItem(OverlayItem overlay)
    {
        // populate must follow each add so the base overlay rereads size and createItem and shows
        // the new marker.
        items.add(overlay);
        populate();
    }

    public final int size()
    {
        return items.size();
    }

    @Override
    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem) items.get(i);
    }

    // With an origin set, opens directions from the origin to the item at
    // position i instead of the default handling.
    @Override
    protected final boolean onBalloonTap(int i)
    {
        boolean retVal;

        if (origin != null)
        {
            // Creates an Intent that loads directions in Google Maps

            GeoPoint g = ((OverlayItem) items.get(i)).getPoint();

            // E6 coordinates are integer microdegrees, so dividing by the double 1E6 yields
            // decimal degrees: a latitude of 37774929 becomes 37.774929 in the saddr or daddr
            // value.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + origin.getLatitudeE6() / 1E6 + ","
                            + origin.getLongitudeE6() / 1E6 + "&daddr="
                            + g.getLatitudeE6() / 1E6 + ","
                            + g.getLongitudeE6() / 1E6));

            // Naming the Maps activity sends the intent straight to that app; if it is not
            // installed, startActivity throws ActivityNotFoundException.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            mapView.getContext().startActivity(intent);
            retVal = true;
        } else
        {
            retVal = super.onBalloonTap(i);
        }

        return retVal;
    }

}
