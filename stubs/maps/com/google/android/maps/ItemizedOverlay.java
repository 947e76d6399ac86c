/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which shipped on devices
 * and is served by no registry. Written for this project from the app's own calls; it draws no
 * map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items that share one marker. Subclasses supply the items through size() and
 * createItem(int), and call populate() whenever they change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** How far, in pixels, a tap may land from a marker's point and still hit it. */
    private static final int TAP_TOLERANCE_PX = 20;

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Reads every item from size() and createItem(int) into this overlay's own list.
     */
    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    /**
     * Sets the marker's bounds so it is centred on the point; returns the same drawable.
     */
    protected static Drawable boundCenter(Drawable marker) {
        if (marker != null) {
            int w = Math.max(0, marker.getIntrinsicWidth());
            int h = Math.max(0, marker.getIntrinsicHeight());
            marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        }
        return marker;
    }

    /**
     * Sets the marker's bounds so its bottom-centre sits on the point; returns the same drawable.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = Math.max(0, marker.getIntrinsicWidth());
            int h = Math.max(0, marker.getIntrinsicHeight());
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    /**
     * Called when the item at index is tapped; returns whether the tap was handled.
     */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Finds the item at the tapped point (an exact match, else the nearest within a few pixels)
     * and passes its index to onTap(int). Returns false when no item is there.
     */
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (p == null) {
            return false;
        }
        double tolerance = 0;
        if (mapView != null) {
            // Here a tap hits within a fixed 20-pixel radius; the Maps library instead hit-tests
            // the bounds of the marker drawable.
            tolerance = TAP_TOLERANCE_PX / mapView.pixelsPerDegree() * 1E6;
        }
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            GeoPoint point = items.get(i).getPoint();
            if (point == null) {
                continue;
            }
            double distance = Math.hypot(
                    (double) point.getLatitudeE6() - p.getLatitudeE6(),
                    (double) point.getLongitudeE6() - p.getLongitudeE6());
            if (distance <= tolerance && distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest >= 0 && onTap(nearest);
    }

    /**
     * Draws the marker at each item's point. The shadow pass draws nothing, and nothing is drawn
     * before the view has a size.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        for (Item item : items) {
            if (item.getPoint() == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
