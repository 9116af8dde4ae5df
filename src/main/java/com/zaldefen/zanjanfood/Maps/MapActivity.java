/*
 * Shows one titled marker on a Google map at coordinates handed over in the launching intent.
 * onCreate reads three string extras into fields and calls initMap, which finds or adds the map
 * fragment in the mapView container and then calls showLocation. showLocation asks the fragment
 * for its map asynchronously and, once the map is ready, clears it, places the marker and animates
 * the camera onto it. Info-window clicks are routed to this activity, and the back key finishes
 * it.
 */
package com.zaldefen.zanjanfood.Maps;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.zaldefen.zanjanfood.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends AppCompatActivity implements GoogleMap.OnInfoWindowClickListener {

    private SupportMapFragment mapFragment = null;
    /**
     * These hold the raw intent extras; the coordinates are parsed to doubles only inside the map
     * callback, so a non-numeric value throws a NumberFormatException there rather than in
     * onCreate.
     */
    String latitude, longitude, title;

    private void showLocation(final String latitude, final String longitude, final String markerTitle) {
        // initMap always assigns mapFragment before calling this, so the null check only matters
        // for other callers.
        if (this.mapFragment != null) {
            // The parameters are final so the anonymous callback can capture them, because
            // onMapReady runs later, once the map exists.
            this.mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // Clearing first means each call leaves exactly one marker, even if the map
                    // already showed an earlier one.
                    map.clear();
                    map.setOnInfoWindowClickListener(MapActivity.this);
                    map.getUiSettings().setZoomControlsEnabled(true);
                    // For example, extras "36.67" and "48.48" become LatLng(36.67, 48.48), which
                    // is used for both the marker and the camera target.
                    LatLng markerLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(markerLatLng);
                    markerOption.position(markerLatLng);
                    markerOption.title(markerTitle);
                    try {
                        map.addMarker(markerOption);
                    } catch (Exception e) {
                    }
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(markerLatLng);
                    // Zoom 12 is fixed, and larger values zoom in further.
                    builder.zoom(12.0f);
                    CameraPosition cameraPosition = builder.build();
                    try {
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private void initMap() {
        // This reuses a fragment already in the container, such as one declared in the layout or
        // restored by the fragment manager, and adds a new one only when none is found.
        this.mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        if (this.mapFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            this.mapFragment = SupportMapFragment.newInstance();
            transaction.add(R.id.mapView, this.mapFragment);
            // commit is not immediate, but getMapAsync in showLocation still delivers the map once
            // the fragment has created it.
            transaction.commit();
        }
        showLocation(latitude, longitude, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);

        // The keys "Lat", "Lon" and "title" must match those the launching intent puts in its
        // extras.
        latitude = getIntent().getExtras().getString("Lat");
        longitude = getIntent().getExtras().getString("Lon");
        title = getIntent().getExtras().getString("title");

        // This must run after setContentView, because initMap looks up the mapView container in
        // the inflated layout.
        initMap();
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key finishes the activity and returns true to consume the event;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
