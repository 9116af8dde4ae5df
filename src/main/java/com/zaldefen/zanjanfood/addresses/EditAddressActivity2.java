/*
 * Lets the user edit a saved address on a map screen with a text field and a region spinner, then
 * sends the change to the server. onCreate reads the old address and region name from the intent
 * extras, builds the views, starts the location flow and loads the regions. The location flow runs
 * in this order: permission check, startLocationUpdates, onConnected, setupMap. setupMap draws a
 * fixed zone polygon and keeps currentLatLng on the map centre under the pinned marker. Submitting
 * posts the text, coordinates and chosen area. A status of 700 from either request calls
 * fetchToken, which stores a new shared token and then repeats the region load or the submit.
 */
package com.zaldefen.zanjanfood.addresses;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The activity is its own map, Google API and location callback. Its own onMapReady only stores
 * the map, while setupMap registers a second map callback that does the drawing.
 */
public class EditAddressActivity2 extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    EditText addressInput;
    Button submitButton;
    OkHttpClient.Builder httpClientBuilder;
    Retrofit retrofit;
    ProgressDialog progressDialog;
    /**
     * These fields hold the values last submitted, so fetchToken can send them again after a token
     * refresh.
     */
    String customerId, address, areaId;
    private TouchOverlayFragment mapFragment;
    /**
     * currentLatLng is the position sent as lat and lon. It comes from the last known fix, from
     * the first update, from a fixed fallback, and after setupMap from the centre of the visible
     * map.
     */
    LatLng cameraLatLng, currentLatLng;
    GoogleMap googleMap;
    /**
     * These strings keep their previous values when currentLatLng is unknown, so they stay null if
     * no position was ever found.
     */
    String latitude, longitude;
    TextView titleView;
    /**
     * These are read from the intent extras in onCreate. regionAddress is matched by name to
     * preselect a spinner row.
     */
    String addressId, preAddress, regionAddress;
    public ActionBar actionBar;
    private Toolbar toolbar;
    ImageView markerView;
    Activity activity;
    /**
     * Index i here is spinner position i + 1, because position 0 is the prompt row.
     */
    List<Area2> regions = new ArrayList<>();
    Spinner regionSpinner;
    LocationRequest locationRequest;
    /**
     * The client is created and connected only once, the first time startLocationUpdates runs.
     */
    GoogleApiClient apiClient;


    /**
     * Builds a polygon from 20 fixed vertices, listed in order, whose first and last points nearly
     * coincide. It is drawn with a primary-colour stroke, a translucent fill and geodesic edges,
     * and then the camera is fitted to it.
     */
    private void drawZoneBoundary(GoogleMap map) {
        List<LatLng> list = new ArrayList<LatLng>();

        list.add(new LatLng(36.6849456,48.4357048));
        list.add(new LatLng(36.6929328,48.4442927));
        list.add(new LatLng(36.7000931,48.4501325));
        list.add(new LatLng(36.7022962,48.4587204));
        list.add(new LatLng(36.7028469,48.4690259));
        list.add(new LatLng(36.7022962,48.478988));
        list.add(new LatLng(36.7017454,48.4934157));
        list.add(new LatLng(36.7094556,48.5160878));
        list.add(new LatLng(36.7111077,48.5233017));
        list.add(new LatLng(36.7064267,48.5270804));
        list.add(new LatLng(36.6989916,48.5298285));
        list.add(new LatLng(36.6882507,48.5342943));
        list.add(new LatLng(36.669244,48.5727682));
        list.add(new LatLng(36.6623564,48.5696765));
        list.add(new LatLng(36.6458235,48.5421952));
        list.add(new LatLng(36.6562947,48.5074999));
        list.add(new LatLng(36.6598767,48.4868889));
        list.add(new LatLng(36.6629074,48.4549417));
        list.add(new LatLng(36.6725499,48.4494455));
        list.add(new LatLng(36.6849456,48.4353612));

        PolygonOptions rectOptions = new PolygonOptions();
        rectOptions.strokeColor(getResources().getColor(R.color.primary));
        rectOptions.fillColor(getResources().getColor(R.color.primary_veryLight_transparent));
        rectOptions.strokeWidth(5.0F);
        rectOptions.geodesic(true);

        // The vertices are added in list order, and that order sets which points the edges join.
        for (int i = 0; i < list.size(); i++) {
            rectOptions.add(list.get(i));
        }
        map.addPolygon(rectOptions);

        // This animates the camera away from any earlier position so the whole zone is visible.
        zoomToBounds(map,list);

    }
    /**
     * Called at the start of every network method, so retrofit is rebuilt for each request from
     * SplashActivity.baseUrl with a Gson converter.
     */
    private void initHttpClient() {
        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                // header() replaces any Cache-Control value on the copy, and method and body are
                // carried over unchanged.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = builder.build();
    }

    /**
     * Any exception thrown while building or showing the indicator is swallowed.
     */
    private void showConnectionError() {
        try {
            new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception e) {
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked here.
        return (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Without permission, the request goes out with code 101 and onRequestPermissionsResult starts
     * the updates if it is granted.
     */
    private void requestLocationIfAllowed() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * This must run after activity and preAddress are set, because the progress dialog needs
     * activity and the input is prefilled from preAddress.
     */
    private void setupViews() {
        setupProgressDialog();
        setupMapFragment();

        regionSpinner = (Spinner) findViewById(R.id.sp_regions);

        markerView = (ImageView) findViewById(R.id.iv_marker);
        // Posting waits for layout so getHeight is measured. In a FrameLayout, centre gravity with
        // a bottom margin lifts the view by that margin. An 80 px marker gets a 40 px margin, so
        // its bottom tip sits at the map centre.
        markerView.post(new Runnable() {
            @Override
            public void run() {
                markerView.bringToFront();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, markerView.getHeight()/2);
                markerView.setLayoutParams(params);
            }
        });

        FrameLayout fr_mapView = (FrameLayout) findViewById(R.id.fl_mapView);


        addressInput = (EditText) findViewById(R.id.et_addAddress);

        submitButton = (Button) findViewById(R.id.btn_addAddress);
        submitButton.setTypeface(SplashActivity.iranSansTypeface);
        submitButton.setText("ثبت تغییرات");
        addressInput.setTypeface(SplashActivity.iranSansTypeface);
        addressInput.setText(preAddress);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of 0 is the prompt row, so a real region must be chosen before submitting.
                // Before the regions load the spinner is empty and its id is INVALID_ROW_ID, below 0.
                if (regionSpinner.getSelectedItemId() > 0) {

                    // This is null when no customer id is stored in the preferences.
                    customerId = SplashActivity.prefs.getString("customer_id", null);
                    address = addressInput.getText().toString().trim();
                    // Position 3 maps to regions.get(2), one below the spinner position because of
                    // the prompt row.
                    areaId = regions.get(regionSpinner.getSelectedItemPosition() - 1).getAreaId();

                    if (currentLatLng != null) {
                        latitude = String.valueOf(currentLatLng.latitude);
                        longitude = String.valueOf(currentLatLng.longitude);
                    }

                    // The arguments are first stored in fields, because a status 700 reply makes
                    // fetchToken resubmit from those fields.
                    submitAddress(SplashActivity.token, addressId, customerId, address, latitude, longitude, areaId);

                } else {
                    new LoadingIndicator(activity, "لطفاً نزدیکترین محدوده به خود را انتخاب کنید").show();
                }
            }
        });

        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentLatLng != null) {

                }
            }
        });

        regionSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the prompt, and picking it leaves areaId at its previous value.
                if (position >= 1) {
                    areaId = regions.get(position - 1).getAreaId();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Reuses the fragment already in R.id.mapView if there is one, otherwise adds a new one.
     * getMapAsync(this) leads to onMapReady, which stores googleMap.
     */
    private void setupMapFragment() {
        mapFragment = (TouchOverlayFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mapFragment = new TouchOverlayFragment();
            ft.add(R.id.mapView, mapFragment);
            ft.commit();
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * The message is spanned with the IRANSans typeface over its whole length. loadRegions and
     * submitAddress share this one dialog, and each shows it only if it is not already showing.
     */
    private void setupProgressDialog() {

        SpannableStringBuilder progressText = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        progressText.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, progressText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(progressText);
        progressDialog.setIndeterminate(true);

    }

    /**
     * Code 101 must match the check in onRequestPermissionsResult. Coarse is listed first, so its
     * result is at index 0.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                },
                101
        );
    }
    /**
     * Sets a full-size custom view from main_menu_top_bar, aligned right, and hides the default
     * title. tv_title is looked up only after the custom view is set, and onCreate sets its text
     * after this runs.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);

        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));

        actionBar.setTitle("");

    }

    /**
     * The high-accuracy request here (30 s interval, 5 s fastest) is used only for the settings
     * check, while the real updates use the request built in onConnected. If settings need
     * changing, a system dialog opens with request code 1. Any other status is ignored.
     */
    public void startLocationUpdates() {
        if (apiClient == null) {
            GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(activity);
            clientBuilder.addApi(LocationServices.API);
            clientBuilder.addConnectionCallbacks(this);
            clientBuilder.addOnConnectionFailedListener(this);
            apiClient = clientBuilder.build();
            apiClient.connect();
        }
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(30 * 1000L);
        request.setFastestInterval(5 * 1000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(activity, 1);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the settings resolution. A cancel runs the check again, which can show
        // the dialog again.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // After the user enables location, reconnecting the client runs onConnected
                    // again.
                    apiClient.reconnect();
                    break;
                case Activity.RESULT_CANCELED:
                    startLocationUpdates();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_address_activity2);

        // This must be set first, because setupViews, the dialogs and the API client all use
        // activity.
        activity = this;

        setupToolbar();

        titleView.setText(getResources().getString(R.string.app_name));

        // With no extras, getExtras() throws and the catch sets both strings to empty while
        // addressId stays null. A missing key gives null without throwing, and a null
        // regionAddress matches no region.
        try {
            addressId = getIntent().getExtras().getString("address_id");
            preAddress = getIntent().getExtras().getString("preAddress");
            regionAddress = getIntent().getExtras().getString("regionAddress");
        } catch (Exception e) {
            preAddress = "";
            regionAddress = "";
        }

        setupViews();

        // Location setup and the region request run at the same time, and the region request shows
        // the progress dialog.
        requestLocationIfAllowed();

        // The region list is requested with parent id "1".
        loadRegions(SplashActivity.token, "1");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen on key-up without setting a result, and other keys keep the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates are removed only while connected, then the client is disconnected.
        if (apiClient != null) {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            Toast.makeText(activity, "مجوز را لغو نمودید. دسترسی به این قسمت امکان پذیر نمی باشد.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fetches a new token with the stored login credentials. On status 1 it saves the token in
     * SplashActivity.token and loads the regions again while they have not loaded, otherwise
     * resubmits the address with the current field values.
     */
    private void fetchToken(String username, String password) {
        // Builds the client for the login call and posts the stored username and password.
        initHttpClient();
        GetTkApi api = retrofit.create(GetTkApi.class);
        Call<GetTkPojo> apiCall = api.getOffDetailsBody(username, password);
        apiCall.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {

                GetTkPojo getTkPojo = response.body();
                if (getTkPojo != null) {
                    if (getTkPojo.getStatus() == 1) {

                        SplashActivity.token = getTkPojo.getData();
                        // An empty list means the region load has not yet succeeded, so the new
                        // token goes to loadRegions instead of to a submit.
                        if (regions.isEmpty()) {
                            loadRegions(SplashActivity.token, "1");
                            return;
                        }

                        // Uses currentLatLng rather than the latitude and longitude last sent,
                        // while one is known.
                        if (currentLatLng != null) {
                            latitude = String.valueOf(currentLatLng.latitude);
                            longitude = String.valueOf(currentLatLng.longitude);
                        }

                        submitAddress(SplashActivity.token, addressId, customerId, address, latitude,
                                longitude, areaId);
                    }
                }
                // A null body or a non-1 status dismisses the dialog and shows the error. On
                // success the dialog stays open for the follow-up call.
                if (getTkPojo == null || getTkPojo.getStatus() != 1) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showConnectionError();
                }
            }


            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showConnectionError();
            }
        });
    }


    /**
     * Shows the shared dialog and posts the edit. Status 1 closes the screen, status 700 refreshes
     * the token and resubmits, and any other status only dismisses the dialog.
     */
    private void submitAddress(String token, String addressId, String customerId, String newAddress, String lat,
                               String lon, String areaId) {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        initHttpClient();
        EditAddressRegisterAPI api = retrofit.create(EditAddressRegisterAPI.class);
        Call<AddAddressPojo> apiCall = api.getOffDetailsBody(token, addressId, customerId, newAddress, lat, lon, areaId);
        apiCall.enqueue(new Callback<AddAddressPojo>() {
            @Override
            public void onResponse(Call<AddAddressPojo> call, Response<AddAddressPojo> response) {
                AddAddressPojo addAddressPojo = response.body();

                // The dialog is dismissed before the status is checked, so on status 700
                // fetchToken's resubmit shows it again.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (addAddressPojo != null) {
                    if (addAddressPojo.getStatus() == 1) {
                        Intent i = new Intent();
                        setIntent(i);
                        activity.finish();
                    } else if (addAddressPojo.getStatus() == 700) {
                        // Status 700: fetch a new token, then submit again
                        fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
            }


            @Override
            public void onFailure(Call<AddAddressPojo> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                showConnectionError();
            }
        });
    }

    /**
     * Called from onConnected, which can run again after a reconnect, and each call draws one more
     * polygon. The map callback enables the my-location layer, which needs the location
     * permission, and tracks the camera.
     */
    private void setupMap(LatLng newLocation) {
        mapFragment = (TouchOverlayFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mapFragment = new TouchOverlayFragment();
            ft.add(R.id.mapView, mapFragment);
            ft.commit();
        }

        mapFragment.setListener(new TouchOverlayFragment.TouchListener() {
            @Override
            public void onTouch() {

            }

        });

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // drawZoneBoundary also animates the camera to fit the zone.
                    drawZoneBoundary(map);
                    map.setMyLocationEnabled(true);

                    if (newLocation == null) {
                        map.setMyLocationEnabled(true);
                        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                            @Override
                            public void onMyLocationChange(Location location) {
                                currentLatLng =
                                        new LatLng(location.getLatitude(), location.getLongitude());
                            }
                        });
                    }

                    MarkerOptions mapMarkerOptions = new MarkerOptions();
                    mapMarkerOptions.position(newLocation);
                    mapMarkerOptions.position(newLocation);
                    mapMarkerOptions.title("مکان فعلی شما");

                    // A map keeps only one camera listener, so this one replaces the listener set
                    // in onMapReady. From here on, currentLatLng follows the centre of the visible
                    // region under the marker, and that centre is what gets submitted.
                    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            cameraLatLng = map.getCameraPosition().target;
                            currentLatLng = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
                        }
                    });

                    mapFragment = (TouchOverlayFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
                }
            });
        }

        // Same marker lift as in setupViews, repeated here after the map setup.
        markerView.post(new Runnable() {
            @Override
            public void run() {
                markerView.bringToFront();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, markerView.getHeight()/2);
                markerView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Acts only while currentLatLng is unset. The first fix centres the camera at zoom 15 and
     * detaches the my-location listener, and later fixes are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        if (currentLatLng == null) {
            currentLatLng = new LatLng(latitude, longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15.0F));
            googleMap.setOnMyLocationChangeListener(null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This is null when the device has no cached fix.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (lastLocation != null) {
            currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }

        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Balanced updates every 5 s, never faster than 3 s, are delivered to onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

        // Without a fix, a fixed fallback coordinate is used, so currentLatLng is non-null from
        // here on.
        if (currentLatLng == null) {
            currentLatLng = new LatLng(32.662578, 51.696033);
        }

        // position stays null if building fails, and the call below then throws inside its own
        // try.
        CameraPosition position = null;
        try {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(currentLatLng);
            builder.zoom(15.0F);
            position = builder.build();
        } catch (Exception e) {

        }

        // googleMap is only assigned in onMapReady(GoogleMap), so it can still be null here, and the
        // failure is ignored.
        try {
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        } catch (Exception e) {

        }

        // Always true by now because of the fallback, so setupMap runs on every connect.
        if (currentLatLng != null) {
            setupMap(currentLatLng);
        }

    }

    /**
     * Stores the map for onConnected and onLocationChanged and records the camera target.
     * setupMap's listener later replaces this one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment = (TouchOverlayFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        this.googleMap = googleMap;

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                cameraLatLng = EditAddressActivity2.this.googleMap.getCameraPosition().target;
            }
        });
    }

    /**
     * Fits the camera to a box that includes every point, with 10 px padding. Nothing happens when
     * the map is null or the list is null or empty.
     */
    public void zoomToBounds(GoogleMap map, List<LatLng> list) {
        LatLng latLng = new LatLng(32.645235, 51.674606);
        if (map != null && list != null && !list.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng point : list) {
                boundsBuilder.include(point);
            }
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 10));
        }
    }

    /**
     * The dialog is dismissed on status 1, on failure or on any other answer. Status 700 refreshes
     * the token instead.
     */
    private void loadRegions(String token, String parentId) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        initHttpClient();

        SearchAreaRegisterAPI api = retrofit.create(SearchAreaRegisterAPI.class);
        Call<SearchAreaPojo> apiCall = api.getOffDetailsBody(token, parentId);
        apiCall.enqueue(new Callback<SearchAreaPojo>() {
            @Override
            public void onResponse(Call<SearchAreaPojo> call, Response<SearchAreaPojo> response) {

                SearchAreaPojo pojo = response.body();

                if (pojo != null) {
                    if (pojo.getStatus() == 1) {

                        // The server list replaces regions, then the spinner is rebuilt with the
                        // prompt at position 0.
                        regions = pojo.getData();

                        populateRegionSpinner(regionSpinner, regions, getResources().getString(R.string.selectNearest));

                        // A match at index 2 selects position 3, while no match gives -1 + 1 = 0
                        // and the prompt stays. Setting the selection fires onItemSelected, which
                        // sets areaId.
                        int i = indexOfRegion(regionAddress, regions);
                        if (indexOfRegion(regionAddress, regions) + 1 != 0) {
                            regionSpinner.setSelection(i + 1);
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else if (pojo.getStatus() == 700) {
                        fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
                // Status 700 is excluded so the dialog stays up while fetchToken reloads.
                if (pojo == null || (pojo.getStatus() != 1 && pojo.getStatus() != 700)) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showConnectionError();
                }
            }


            @Override
            public void onFailure(Call<SearchAreaPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showConnectionError();
            }
        });
    }

    /**
     * Row 0 is firstValue, followed by each item name in list order, so row p is itemList entry p
     * - 1. The last line resets the selection to the prompt.
     */
    private void populateRegionSpinner(Spinner spinner, List<Area2> itemList, String firstValue) {

        List<String> list = new ArrayList<>();
        list.add(firstValue);
        for (int i = 0; i < itemList.size(); i++) {
            list.add(itemList.get(i).getAreaName());
        }

        ArrayAdapter<String> adapter = new CenteredTextAdapter(activity,
                R.layout.spinner_center_item, list);
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_other_items);
        spinner.setSelection(0);
    }

    /**
     * Returns the first index whose name equals the keyword exactly, or -1 when nothing matches or
     * the keyword is null.
     */
    private int indexOfRegion(String keyword, List<Area2> regions) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getAreaName().equals(keyword)) {
                return i;
            }
        }
        return -1;
    }
}
