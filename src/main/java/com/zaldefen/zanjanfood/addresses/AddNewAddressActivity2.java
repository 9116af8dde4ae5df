/*
 * Lets the user place a point on a map, pick a nearby region from a spinner and type an address,
 * then posts all three to the server and closes with RESULT_OK. onCreate sets up the toolbar and
 * views, starts the map fragment, checks location permission and loads the region list. With
 * permission, startLocationUpdates connects a location client whose onConnected callback centers
 * the camera and calls setupMap, which draws the service polygon and, on each camera move, sets
 * currentLocation to the visible map center under the fixed marker image. fetchRegions and
 * saveAddress both answer status 700 through fetchToken, which renews the shared token and retries
 * whichever request is pending.
 */
package com.zaldefen.zanjanfood.addresses;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SelectRegion.Area2;
import com.zaldefen.zanjanfood.SelectRegion.SearchAreaRegisterAPI;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.AddAddressPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.SearchAreaPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddNewAddressActivity2 extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    ImageView markerImage;
    Button submitButton;
    /**
     * Target of the camera, written by the camera-change listeners in onMapReady and setupMap.
     */
    LatLng cameraCenter;
    /**
     * Coordinates sent with the address: seeded from the last known fix or a fixed fallback in
     * onConnected, set by the first update in onLocationChanged while still null, and replaced by
     * the visible region's center whenever the camera moves on setupMap's map.
     */
    LatLng currentLocation;
    /**
     * Kept as fields rather than locals so fetchToken can resend the same save request after
     * renewing the token.
     */
    String latitudeText, longitudeText, customerId, selectedRegion, addressText;
    GoogleMap googleMap;
    Spinner regionSpinner;
    EditText addressInput;
    private TouchOverlayFragment mapFragment;
    ProgressDialog progressDialog;
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    /**
     * Starts empty and is replaced by the server list; fetchToken takes an empty list to mean the
     * regions never loaded. Spinner position p maps to index p - 1 here, because position 0 holds
     * the prompt.
     */
    List<Area2> regions = new ArrayList<>();
    LocationRequest locationRequest;
    GoogleApiClient apiClient;
    TextView titleView;

    private Toolbar toolbar;
    public ActionBar actionBar;
    Activity hostActivity;
    /**
     * Both permissions are requested, but hasLocationPermission checks only fine location, and
     * onRequestPermissionsResult reads only the first result, which is the coarse one.
     */
    private static final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Request code 1 comes from startResolutionForResult in startLocationUpdates. On OK the client
     * reconnects so onConnected runs again; on cancel startLocationUpdates repeats the settings
     * check, which can show the dialog again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        apiClient.reconnect();
                        break;
                    case Activity.RESULT_CANCELED:
                        startLocationUpdates();
                        break;
                }
                break;
        }
    }


    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.add_new_address_activity2);
        hostActivity = this;
        // initToolbar has to run before the title is set because it looks up titleView, and
        // initViews has to run before fetchRegions, which shows progressDialog and fills
        // regionSpinner.
        initToolbar();
        initViews();
        titleView.setText(getResources().getString(R.string.app_name));
        checkLocationPermission();
        // City id "1" is a literal here, and fetchToken retries with the same value.
        fetchRegions(SplashActivity.token, "1");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back key closes the screen when released and the event is consumed; every other key
     * takes the default path.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();

                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed only while the client is connected, since the fused API
        // call needs a connected client; the client is disconnected either way.
        if (apiClient != null) {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 matches the code used in requestLocationPermission; any other code goes to the
        // default handling.
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            // On denial only a toast is shown, so no location client is built and the map gets no
            // camera setup from onConnected.
            Toast.makeText(hostActivity,
                    "مجوز را لغو نمودید. دسترسی به این قسمت امکان پذیر نمی باشد.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Runs once the client built in startLocationUpdates connects, and again after a reconnect
     * from onActivityResult. It requests updates every 5 s, at most every 3 s, with balanced
     * accuracy.
     */
    @Override
    public void onConnected(Bundle bundle) {

        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location != null) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }

        // Create the LocationRequest object
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                locationRequest, this);

        // Fall back to a fixed point while no location is known
        if (currentLocation == null) {
            // Fallback point used when no fix is known, so the camera and setupMap still get a
            // non-null target.
            currentLocation = new LatLng(32.662578, 51.696033);
        }
        // If building the position fails it stays null, and the animate call below then fails
        // inside its own try.
        CameraPosition position = null;
        try {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(currentLocation);
            builder.zoom(15);
            position = builder.build();
        } catch (Exception e) {
        }

        try {
            // googleMap is set only in onMapReady, so if the map isn't ready yet this throws and
            // the exception is swallowed; the camera is then positioned by drawServiceArea
            // instead.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        } catch (Exception e) {
        }
        // Because of the fallback above, currentLocation is non-null here and setupMap runs on
        // each connect.
        if (currentLocation != null) {
            setupMap(currentLocation);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The client is built and connected only on the first call. The high-accuracy request below
     * (30 s interval, 5 s fastest) is used only for the settings check; the updates themselves are
     * requested in onConnected with their own request.
     */
    public void startLocationUpdates() {

        if (apiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(hostActivity);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            apiClient = builder.build();
            apiClient.connect();

        }
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000L);
        locationRequest.setFastestInterval(5 * 1000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // The settings check result arrives asynchronously; only RESOLUTION_REQUIRED is acted on,
        // and every other status code leaves things as they are.
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(hostActivity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    /**
     * Called once from onCreate; without permission the flow continues in
     * onRequestPermissionsResult after the system dialog.
     */
    private void checkLocationPermission() {

        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startLocationUpdates();
        }
    }

    private boolean hasLocationPermission() {
        int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(hostActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION,
                101);
    }

    /**
     * Callback for getMapAsync in initMapFragment. It stores googleMap for onConnected and
     * onLocationChanged, and its camera listener records cameraCenter only; setupMap's listener
     * also moves currentLocation.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mapFragment = (TouchOverlayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);

        googleMap = map;
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                cameraCenter = googleMap.getCameraPosition().target;

            }
        });
    }

    /**
     * Acts only while currentLocation is still null: the camera jumps to the first fix at zoom 15
     * and any my-location listener is cleared. Once onConnected or a camera move has set
     * currentLocation, later fixes are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (currentLocation == null) {
            currentLocation = new LatLng(lat, lng);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
            googleMap.setOnMyLocationChangeListener(null);
        }
    }

    /**
     * Shows the progress dialog and loads the region list for the spinner. On status 1 the spinner
     * is filled. On status 700, fetchToken refreshes the token and then loads the regions
     * again. On failure the dialog is dismissed and a network error is shown.
     */
    private void fetchRegions(String accessToken, String cityId) {
        if (!progressDialog.isShowing())
            progressDialog.show();
        // Retrofit is rebuilt on every request, so a base URL read from SplashActivity is picked
        // up each time.
        initRetrofit();

        SearchAreaRegisterAPI apiInterface = retrofit
                .create(SearchAreaRegisterAPI.class);
        apiInterface.getOffDetailsBody(accessToken, cityId).enqueue(new retrofit2.Callback<SearchAreaPojo>() {
            @Override
            public void onResponse(retrofit2.Call<SearchAreaPojo> call, retrofit2.Response<SearchAreaPojo> response) {
                SearchAreaPojo jsonResponse = response.body();
                if (jsonResponse != null && jsonResponse.getStatus() == 1) {
                    // A non-empty list here makes fetchToken retry the save rather than the region
                    // load on the next status 700.
                    regions = jsonResponse.getData();
                    fillRegionSpinner(regionSpinner, regions, getResources().getString(R.string.selectNearest));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (jsonResponse != null && jsonResponse.getStatus() == 700) {
                    // The dialog stays visible during the token renewal; fetchToken or the
                    // repeated fetchRegions dismisses it.
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<SearchAreaPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();

            }

        });
    }

    /**
     * Builds the spinner entries with the prompt at position 0 and region i at position i + 1. For
     * example, with three regions, choosing position 3 maps to regions.get(2) in onItemSelected.
     */
    private void fillRegionSpinner(Spinner spinner, List<Area2> regions, String messageOnFirstItem) {
        List<String> list = new ArrayList<>();
        list.add(messageOnFirstItem); //for first item, like"اولویت را انتخاب کنید"
        for (int i = 0; i < regions.size(); i++) {
            list.add(regions.get(i).getAreaName());
        }

        //Initialize adapter for spinner
        ArrayAdapter<String> dataAdapter = new CenteredTextAdapter(
                hostActivity, R.layout.spinner_center_item, list);

        spinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(R.layout.spinner_other_items);
        // Position 0 shows the prompt, and onItemSelected ignores it, so selectedRegion keeps its
        // old value until a real region is picked.
        spinner.setSelection(0);
    }

    /**
     * Draws a fixed 20-vertex service outline with geodesic edges in the primary colors, then fits
     * the camera to it. It is called from setupMap's map callback, so this fit follows the camera
     * move made in onConnected.
     */
    private void drawServiceArea(GoogleMap googleMap) {
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(new LatLng(36.6849456, 48.4357048));
        latLngList.add(new LatLng(36.6929328, 48.4442927));
        latLngList.add(new LatLng(36.7000931, 48.4501325));
        latLngList.add(new LatLng(36.7022962, 48.4587204));
        latLngList.add(new LatLng(36.7028469, 48.4690259));
        latLngList.add(new LatLng(36.7022962, 48.4789880));
        latLngList.add(new LatLng(36.7017454, 48.4934157));
        latLngList.add(new LatLng(36.7094556, 48.5160878));
        latLngList.add(new LatLng(36.7111077, 48.5233017));
        latLngList.add(new LatLng(36.7064267, 48.5270804));
        latLngList.add(new LatLng(36.6989916, 48.5298285));
        latLngList.add(new LatLng(36.6882507, 48.5342943));
        latLngList.add(new LatLng(36.6692440, 48.5727682));
        latLngList.add(new LatLng(36.6623564, 48.5696765));
        latLngList.add(new LatLng(36.6458235, 48.5421952));
        latLngList.add(new LatLng(36.6562947, 48.5074999));
        latLngList.add(new LatLng(36.6598767, 48.4868889));
        latLngList.add(new LatLng(36.6629074, 48.4549417));
        latLngList.add(new LatLng(36.6725499, 48.4494455));
        latLngList.add(new LatLng(36.6849456, 48.4353612));

        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.strokeColor(getResources().getColor(R.color.primary));
        rectOptions.fillColor(getResources().getColor(R.color.primary_veryLight_transparent));
        rectOptions.strokeWidth(5f);
        rectOptions.geodesic(true);
        for (int i = 0; i < latLngList.size(); i++) {
            rectOptions.add(latLngList.get(i));
        }
        googleMap.addPolygon(rectOptions);
        zoomToBounds(googleMap, latLngList);
    }

    /**
     * Fits the camera to the bounding box of all given points with 10 px padding; a null map or a
     * null or empty list leaves the camera unchanged.
     */
    public void zoomToBounds(GoogleMap googleMap, List<LatLng> latLngs) {
        new LatLng(32.645235, 51.674606);

        if (googleMap == null || latLngs == null || latLngs.isEmpty()) {
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            boundsBuilder.include(latLng);
        }
        LatLngBounds bounds = boundsBuilder.build();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    /**
     * Finds the map fragment or adds one, then draws the service area and installs the camera
     * listener that drives currentLocation once the map is ready. The marker image stays centered
     * over the map, so the submitted point is whatever lies under it.
     */
    private void setupMap(final LatLng newLocation) {

        mapFragment = (TouchOverlayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mapFragment = new TouchOverlayFragment();
            ft.add(R.id.mapView, mapFragment);
            ft.commit();
        }

        // The touch callback is a no-op; registering it only fills the fragment's listener slot.
        mapFragment.setListener(new TouchOverlayFragment.TouchListener() {
            @Override
            public void onTouch() {
            }
        });
        if (mapFragment != null) {
            mapFragment.getMapAsync(
                    new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(final GoogleMap map) {
                            drawServiceArea(map);
                            // Turns on the my-location layer; the system needs a location
                            // permission for this, which the flow from checkLocationPermission
                            // obtains before setupMap is reached.
                            map.setMyLocationEnabled(true); // false to disable
                            if (newLocation == null) {
                                map.setMyLocationEnabled(true); // false to disable
                                map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                    @Override
                                    public void onMyLocationChange(Location location) {
                                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

                                    }
                                });
                            }
                            final MarkerOptions marker = new MarkerOptions();
                            marker.position(newLocation);
                            marker.position(newLocation);
                            marker.title("مکان فعلی شما");
                            // Replaces any earlier camera listener on this map. Each move sets
                            // currentLocation to the center of the visible bounds, which is the
                            // point under the centered marker image that the submit button sends.
                            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                @Override
                                public void onCameraChange(CameraPosition position) {
                                    cameraCenter = map.getCameraPosition().target;
                                    currentLocation = map.getProjection().
                                            getVisibleRegion().latLngBounds.getCenter();

                                }
                            });
                            mapFragment = ((TouchOverlayFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.mapView));
                        }
                    });
        }

        // Posted so the image has been measured before its height is read. With center gravity, a
        // bottom margin of half the height lifts the image so its bottom edge sits on the map
        // center: a 48 px image gets a 24 px margin.
        markerImage.post(new Runnable() {
            @Override
            public void run() {
                markerImage.bringToFront();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.bottomMargin = markerImage.getHeight() / 2;

                markerImage.setLayoutParams(params);
            }
        });

    }

    /**
     * Uses the fragment from the layout or adds a new one, then asks for the map so onMapReady
     * fills googleMap.
     */
    private void initMapFragment() {
        mapFragment = (TouchOverlayFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mapFragment = new TouchOverlayFragment();
            ft.add(R.id.mapView, mapFragment);
            ft.commit();
        }
        mapFragment.getMapAsync(this);
    }

    private void initViews() {
        // The progress dialog is created first because fetchRegions in onCreate shows it right
        // after this method returns.
        initProgressDialog();
        initMapFragment();
        regionSpinner = findViewById(R.id.sp_regions);
        markerImage = findViewById(R.id.iv_marker);
        // Same centering as in setupMap: the image is lifted by half its measured height so its
        // bottom tip marks the map center.
        markerImage.post(new Runnable() {
            @Override
            public void run() {
                markerImage.bringToFront();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.bottomMargin = markerImage.getHeight() / 2;

                markerImage.setLayoutParams(params);
            }
        });
        FrameLayout frameLayout = findViewById(R.id.fl_mapView);
        addressInput = findViewById(R.id.et_addAddress);
        submitButton = findViewById(R.id.btn_addAddress);
        // Typefaces come from static fields on SplashActivity, so they must have been loaded there
        // before this screen opens.
        submitButton.setTypeface(SplashActivity.iranSansTypeface);
        addressInput.setTypeface(SplashActivity.iranSansTypeface);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address that is blank after trimming is rejected with a message and nothing
                // is sent.
                if (!(addressInput.getText().toString().trim().length() == 0)) {

                    // ArrayAdapter item ids equal positions, so id 0 is the prompt entry. Before the
                    // regions load the spinner is empty and its id is INVALID_ROW_ID, below 0.
                    if (regionSpinner.getSelectedItemId() > 0) {//To check if a value is selected in spinner
                        // Read from shared preferences and null when the key is missing.
                        customerId = SplashActivity.prefs.getString("customer_id", null);
                        addressText = addressInput.getText().toString().trim();
                        // Without a location the coordinate fields keep their previous values,
                        // which are null before the first successful fill.
                        if (currentLocation != null) {
                            latitudeText = String.valueOf(currentLocation.latitude);
                            longitudeText = String.valueOf(currentLocation.longitude);
                        }
                        // selectedRegion was set by the spinner listener below when the user
                        // picked a region.
                        saveAddress(SplashActivity.token, customerId, addressText, latitudeText, longitudeText, selectedRegion);

                    } else {
                        LoadingIndicator errorMessage = new LoadingIndicator(hostActivity, "لطفاً نزدیکترین محدوده به خود را انتخاب کنید");
                        errorMessage.show();
                    }

                } else {
                    LoadingIndicator errorMessage = new LoadingIndicator(hostActivity, "لطفاًآدرس دقیق خود را وارد نمایید");
                    errorMessage.show();
                }

            }
        });
        markerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng mapCenter = currentLocation;
            }
        });

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt entry, and the offset of one undoes the prompt added by
                // fillRegionSpinner.
                if (position >= 1) {
                    selectedRegion = regions.get(position - 1).getAreaId();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initProgressDialog() {
        SpannableStringBuilder wordtoSpan = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The typeface span covers the whole message, from 0 to its length.
        wordtoSpan.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage(wordtoSpan);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Creates a new Retrofit instance for SplashActivity.baseUrl with Gson conversion;
     * fetchRegions, fetchToken and saveAddress each call it before building their API interface.
     */
    private void initRetrofit() {
        httpClientBuilder = new OkHttpClient.Builder();
        // The interceptor copies each request with a Cache-Control: no-cache header, keeping the
        // original method and body.
        httpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder().header("Cache-Control", "no-cache")
                        .method(request.method(), request.body());
                request = builder.build();
                return chain.proceed(request);
            }

        });


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);

        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    /**
     * Requests a fresh token and then retries the refused request: the region list while it has
     * not loaded, otherwise saving the address.
     */

    private void fetchToken(String username, String password) {
        initRetrofit();

        GetTkApi apiInterface = retrofit
                .create(GetTkApi.class);
        apiInterface.getOffDetailsBody(username, password).enqueue(new retrofit2.Callback<GetTkPojo>() {
            @Override
            public void onResponse(retrofit2.Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo jsonResponse = response.body();
                if (jsonResponse != null && jsonResponse.getStatus() == 1) {
                    // The new token is stored in the static field on SplashActivity, so later
                    // requests from any screen reading it get the new value.
                    SplashActivity.token = jsonResponse.getData();
                    // An empty list means the region load is the request that was refused, so it
                    // is repeated and the save is skipped. An empty server list also takes this
                    // branch.
                    if (regions.isEmpty()) {
                        fetchRegions(SplashActivity.token, "1");
                        return;
                    }
                    // Coordinates are recomputed because the map may have moved since the submit
                    // button was pressed.
                    if (currentLocation != null) {
                        latitudeText = String.valueOf(currentLocation.latitude);
                        longitudeText = String.valueOf(currentLocation.longitude);
                    }
                    // Uses the customer id, address text and region stored by the last submit.
                    saveAddress(SplashActivity.token, customerId, addressText, latitudeText, longitudeText, selectedRegion);
                } else {
                    // A refused renewal ends the flow: the dialog is closed and the network
                    // message shown, with no further retry.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }


            }

            @Override
            public void onFailure(retrofit2.Call<GetTkPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });
    }

    /**
     * Posts the address with the token, customer id, coordinates and region id. On status 1 it
     * shows a confirmation and finishes with RESULT_OK and an empty intent; status 700 goes
     * through fetchToken; anything else shows the network message.
     */
    private void saveAddress(String accessToken, String customerId, String addressName, String latitude, String longitude, String areaId) {

        if (!progressDialog.isShowing())
            progressDialog.show();
        initRetrofit();

        AddAddressRegisterAPI apiInterface = retrofit
                .create(AddAddressRegisterAPI.class);
        apiInterface.getOffDetailsBody(accessToken, customerId, addressName, latitude, longitude, areaId).enqueue(new retrofit2.Callback<AddAddressPojo>() {
            @Override
            public void onResponse(retrofit2.Call<AddAddressPojo> call, retrofit2.Response<AddAddressPojo> response) {
                AddAddressPojo jsonResponse = response.body();
                if (jsonResponse != null && jsonResponse.getStatus() == 1) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    LoadingIndicator loadingIndicator = new LoadingIndicator(hostActivity, "آدرس جدید ثبت شد");
                    loadingIndicator.show();
                    Intent returnIntent = new Intent();
                    AddNewAddressActivity2.this.setResult(Activity.RESULT_OK, returnIntent);
                    AddNewAddressActivity2.this.hostActivity.finish();

                } else if (jsonResponse != null && jsonResponse.getStatus() == 700) {
                    // The dialog stays open while fetchToken renews the token and resends this
                    // save.
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showNetworkError();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<AddAddressPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showNetworkError();
            }
        });
    }

    /**
     * Any exception raised while building or showing the message is swallowed, so a failure here
     * does not propagate out of a network callback.
     */
    private void showNetworkError() {
        try {
            LoadingIndicator loadingIndicator = new LoadingIndicator(hostActivity, hostActivity.getResources().getString(R.string.internetConnection));
            loadingIndicator.show();
        } catch (Exception e) {

        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Assumes an action bar exists, which setSupportActionBar provides when the layout has the
        // toolbar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The custom title bar fills the action bar and is aligned right and centered vertically.
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater()
                .inflate(R.layout.main_menu_top_bar, null), lp);

        // Found through the activity because the custom view inflated above is now attached to the
        // action bar.
        titleView = findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Up navigation is enabled while the home icon is hidden; the built-in title is replaced
        // by the custom view.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }


}
