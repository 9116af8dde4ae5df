// Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps), because the
// maps library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A polygon on the map, made by GoogleMap.addPolygon from a copy of its options.
 */
public final class Polygon {

    /**
     * Fixed at creation, with no setters or remove(), unlike the Maps SDK Polygon, which can be
     * changed later.
     */
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(PolygonOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
