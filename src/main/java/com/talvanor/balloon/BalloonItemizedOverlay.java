/*
 * Map overlay that opens an info balloon over the tapped item. On a tap, onTap builds its one
 * BalloonView lazily or reuses it, and hides the balloons of any other such overlays. It then
 * fills the balloon from the item, pins it at the item's point and centers the map there. If the
 * concrete subclass declares onBalloonTap(int), a BalloonTouchListener is set so that lifting a
 * finger on the balloon calls it with the item index.
 */
package com.talvanor.balloon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.talvanor.R;

import java.util.Iterator;
import java.util.List;

public abstract class BalloonItemizedOverlay extends ItemizedOverlay {

    private MapView mapView;
    private BalloonView balloon;
    private View innerLayout;
    /**
     * Set to 0 in the constructor and never changed here, so the balloon has no bottom padding.
     */
    private int balloonOffset;
    private MapController mapController;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.mapView = mapView;
        this.balloonOffset = 0;
        this.mapController = mapView.getController();
    }

    protected final boolean onTap(int index) {
        GeoPoint point = createItem(index).getPoint();
        boolean isRecycled = false;
        // isRecycled marks that the balloon is already a child of the map view.
        if (balloon == null) {
            balloon = new BalloonView(mapView.getContext(), balloonOffset);
            this.innerLayout = balloon.findViewById(R.id.balloon_inner_layout);
        } else {
            isRecycled = true;
        }
        balloon.setVisibility(View.GONE);
        List<Overlay> mapOverlays = mapView.getOverlays();

        // hide the balloons of the other balloon overlays
        if (mapOverlays.size() > 1) {
            // Only one balloon is visible at a time across all balloon overlays on the map.
            Iterator i = mapOverlays.iterator();
            Object curr;
            while (i.hasNext()) {
                curr = i.next();
                if (curr instanceof BalloonItemizedOverlay && curr != this) {
                    BalloonItemizedOverlay other = (BalloonItemizedOverlay) curr;
                    if (other.balloon != null) {
                        other.balloon.setVisibility(View.GONE);
                    }
                }
            }
        }

        balloon.bindItem(createItem(index));
        MapView.LayoutParams params =
                new MapView.LayoutParams(
                        MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT,
                        point, MapView.LayoutParams.BOTTOM_CENTER);
        // BOTTOM_CENTER with MODE_MAP pins the balloon's bottom middle to the item's geographic
        // point, so it moves with the map when panned.
        params.mode = MapView.LayoutParams.MODE_MAP;

        // the touch listener is attached only if this class declares onBalloonTap(int)
        try {
            // getDeclaredMethod searches only the runtime class itself, so onBalloonTap must be
            // declared in the concrete subclass; otherwise the exception is swallowed and no touch
            // listener is set.
            getClass().getDeclaredMethod("onBalloonTap", Integer.TYPE);

            innerLayout.setOnTouchListener(new BalloonTouchListener(this, index));

        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
        balloon.setVisibility(View.VISIBLE);
        // A reused balloon only gets new layout params, because adding a view that already has a
        // parent throws IllegalStateException.
        if (isRecycled) {
            balloon.setLayoutParams(params);
        } else {
            mapView.addView(balloon, params);
        }

        // Pans the map so the tapped item is centered.
        this.mapController.animateTo(point);

        // Returning true marks the tap as consumed.
        return true;
    }

    /**
     * Subclasses override this; BalloonTouchListener calls it on finger-up and ignores the result.
     */
    protected boolean onBalloonTap(int index) {
        return false;
    }
}
