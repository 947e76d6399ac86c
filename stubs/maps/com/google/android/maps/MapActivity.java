/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which shipped on devices
 * and is served by no registry. Written for this project from the app's own calls; it draws no
 * map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class for activities that show a MapView.
 */
public abstract class MapActivity extends Activity {

    /**
     * Whether the activity is showing route information.
     */
    protected abstract boolean isRouteDisplayed();
}
