/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which shipped on devices
 * and is served by no registry. Written for this project from the app's own calls; it draws no
 * map tiles.
 */
package com.google.android.maps;

/**
 * Keeps the zoom level and centre of one MapView; each change asks the view to lay out and redraw.
 */
public class MapController {
    private final MapView mapView;
    private int zoom = 1;
    private GeoPoint center = new GeoPoint(0, 0);

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        // The library clamps the zoom; here any value is stored.
        zoom = zoomLevel;
        changed();
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            center = point;
            changed();
        }
    }

    /**
     * Moves to the point at once; there is no animation.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    int getZoom() {
        return zoom;
    }

    GeoPoint getCenter() {
        return center;
    }

    private void changed() {
        mapView.requestLayout();
        mapView.invalidate();
    }
}
