// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps), because the maps
// library is not served here for the support library and needs Google services on a device.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map without tiles: it keeps the camera, markers and polygons, draws the shapes on a plain
 * background in the Web Mercator projection of its view, and calls its listeners. Made by
 * SupportMapFragment and handed out through getMapAsync.
 */
public final class GoogleMap {

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private android.location.LocationListener myLocationListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(), density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in does not animate: the camera is at once where the update puts it. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.resolve(cameraPosition, view.getWidth(), view.getHeight(), density()));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    /**
     * While enabled, the fixes of every enabled location provider except the passive one are handed
     * to the OnMyLocationChangeListener on the main looper. LocationManager asks for the location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager locationManager =
                (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Unlike the library, no my-location dot or button is drawn: the fixes of each provider,
        // asked for every second, only reach the OnMyLocationChangeListener.
        if (enabled && myLocationListener == null) {
            myLocationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, myLocationListener,
                            Looper.getMainLooper());
                }
            }
        } else if (!enabled && myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
            myLocationListener = null;
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Not in the library: lets a test read the markers the app put on the map. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Not in the library: lets a test read the polygons the app put on the map. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    /** Moves the camera by the given pixels, as dragging the map does. */
    void scrollBy(float x, float y) {
        LatLng target = getProjection().fromPoint(view.getWidth() / 2f + x, view.getHeight() / 2f + y);
        setCamera(CameraPosition.fromLatLngZoom(target, cameraPosition.zoom));
    }

    /**
     * A tap within 24 dp of a marker counts as a tap on its info window: the stand-in draws the
     * title beside the marker instead of in a window.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        float reach = 24 * density();
        // Markers are tried from the last one added, so the marker drawn on top of the others wins
        // when several are within reach.
        for (int i = markers.size() - 1; i >= 0; i--) {
            PointF point = projection.toPoint(markers.get(i).getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= reach) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(markers.get(i));
                }
                return;
            }
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xffe8e4dc);
        Projection projection = getProjection();
        for (Polygon polygon : polygons) {
            Path path = new Path();
            for (LatLng latLng : polygon.getPoints()) {
                PointF point = projection.toPoint(latLng);
                if (path.isEmpty()) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * density());
        // Markers are red circles with their title always written beside them, whereas the library
        // draws a pin icon and shows the title in an info window only after the marker is tapped.
        for (Marker marker : markers) {
            PointF point = projection.toPoint(marker.getPosition());
            paint.setColor(Color.RED);
            canvas.drawCircle(point.x, point.y, 8 * density(), paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), point.x + 12 * density(), point.y, paint);
            }
        }
    }

    /** Stops the location updates when the fragment's view goes away. */
    void release() {
        setMyLocationEnabled(false);
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = position;
        view.invalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(position);
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}
