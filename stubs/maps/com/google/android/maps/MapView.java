/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which shipped on devices
 * and is served by no registry. Written for this project from the app's own calls; it draws no
 * map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws its overlays and lays out child views (such as balloons) at map points. There
 * are no tiles: points are placed linearly in degrees around the centre at the current zoom.
 */
public class MapView extends ViewGroup {
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    /**
     * The live list of overlays, drawn in order.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * No zoom controls are shown.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Pixels per degree at the current zoom: 256 pixels span the world at zoom 0.
     */
    double pixelsPerDegree() {
        return 256 * Math.pow(2, controller.getZoom()) / 360.0;
    }

    /**
     * Where a point falls in this view, measured from the map centre at the view's middle.
     */
    Point toPixels(GeoPoint point) {
        GeoPoint center = controller.getCenter();
        double scale = pixelsPerDegree() / 1E6;
        int x = getWidth() / 2
                + (int) ((point.getLongitudeE6() - (long) center.getLongitudeE6()) * scale);
        int y = getHeight() / 2
                - (int) ((point.getLatitudeE6() - (long) center.getLatitudeE6()) * scale);
        return new Point(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * A child with a point is placed at it (bottom-centre on it for BOTTOM_CENTER, otherwise its
     * top-left); a child without one goes at the top-left of the view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int left = 0;
            int top = 0;
            // The mode field is never read here; the library places MODE_VIEW children at view
            // coordinates instead.
            if (params.point != null) {
                Point p = toPixels(params.point);
                left = p.x;
                top = p.y;
                if (params.alignment == LayoutParams.BOTTOM_CENTER) {
                    left -= width / 2;
                    top -= height;
                }
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0);
    }

    /**
     * Layout of a child view pinned to a map point.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** The child follows its point on the map. */
        public static final int MODE_MAP = 0;
        /** The child's bottom-centre sits on its point. */
        public static final int BOTTOM_CENTER = 1;

        public int mode = MODE_MAP;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }

        /**
         * For children inflated from XML: size from the layout attributes, no point.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
