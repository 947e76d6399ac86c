/*
 * Map overlay that stores its markers in a list, centres each marker image on its point and feeds
 * items to the balloon overlay base through size and createItem; addItem calls populate so each
 * new marker is picked up.
 */
package com.talvanor.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.talvanor.balloon.BalloonItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class ItemOverlay extends BalloonItemizedOverlay
{
    private ArrayList items = new ArrayList();

    public ItemOverlay(Drawable defaultMarker, MapView mapview)
    {
        super(boundCenter(defaultMarker), mapview);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        // Only the non-shadow pass is drawn, so markers appear without shadows.
        if (!shadow)
        {
            super.draw(canvas, mapView, shadow);
        }
    }

    public final void addItem(OverlayItem overlay)
    {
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
}
