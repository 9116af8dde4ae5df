// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps), because
// the served maps library is built on AndroidX fragments, not the support library, and needs Google
// services on a device.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a GoogleMap in a FrameLayout, so that subclasses can lay their own views over it.
 */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private MapView mapView;
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        mapView = new MapView(inflater.getContext());
        // Each new view gets a new GoogleMap with the camera at 0,0 and zoom 0, whereas the
        // library's fragment restores the camera from its saved state.
        map = new GoogleMap(mapView);
        mapView.map = map;
        layout.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!pendingCallbacks.isEmpty()) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    deliverMap();
                }
            });
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.release();
        map = null;
        mapView = null;
    }

    /**
     * Calls back on the main looper with the map once the fragment's view exists and has been laid
     * out (View.post runs after the view is attached), so the map knows its size.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (mapView != null) {
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    deliverMap();
                }
            });
        }
    }

    private void deliverMap() {
        if (map == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    /**
     * Draws the map; a drag moves the camera and a tap goes to the map as a marker tap.
     */
    private static class MapView extends View {

        GoogleMap map;
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags and taps are handled, so pinch, double-tap and rotate gestures
            // do nothing here, unlike in the library's map.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        map.scrollBy(lastX - event.getX(), lastY - event.getY());
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        map.tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
