/*
 * Shows a one-column restaurant list, first filled from the search endpoint and later replaced by
 * a nearby list built from the device location. onActivityCreated creates the wait dialog, hooks
 * up the search box and asks for page 1 of city "1". A "nearest" choice coming back through
 * onActivityResult starts a chain: permission, then connectGoogleApi, onConnected,
 * checkLocationSettings, loadCurrentLocation or onLocationChanged, and finally fetchGlobalList.
 * Both fetch methods share progressDialog, the adapter and isNearMode, and they read the token and
 * login details from static fields in SplashActivity. A status 700 answer sends either fetch
 * through fetchTokenDetails, which refreshes the token and repeats the mode recorded in
 * isNearMode.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaldefen.zanjanfood.BuildConfig;
import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.MainMenu.MainMenuGlobalListFragmentActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ScrollableFragment;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.GlobListPojo;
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
import com.google.android.gms.maps.model.LatLng;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The fragment is its own Google API connection callback and location listener, so connection
 * events and location fixes all come back to this instance. canScrollVertically and onFlingOver
 * are its scroll hooks.
 */
public class GlobalListFragment extends ScrollableFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private Activity activity;
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    Retrofit retrofitClient;
    AppHelper session;
    RestaurantListAdapter adapter;
    /**
     * Holds the search results, which grow page by page. The name filter and the non-near tag
     * filter read from this list, and it is kept when the nearby list is on screen.
     */
    List<GlobListPojo.Datum> restaurantList;
    /**
     * Holds the latest nearby answer. The tap listener attached in fetchGlobalList reads positions
     * from this field, so taps resolve against the newest list.
     */
    List<GlobListPojo.Datum> nearbyList;
    /**
     * Set to true by fetchGlobalList and to false by fetchSearchList before each request is sent.
     * The token retry and the tag filter read it to decide which list they work on.
     */
    private boolean isNearMode;
    /**
     * These are the last search parameters. fetchTokenDetails reads them back when it retries in
     * search mode.
     */
    String areaId,cityId,typeId,menuId,km,page;
    Location currentLocation;
    /**
     * Set before every fetchGlobalList call in this class, so the near-mode retry in
     * fetchTokenDetails can read it. onLocationChanged only fetches while it is still null.
     */
    LatLng currentLatLng;
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    String checkedParameter;
    /**
     * showProgressDialog replaces this dialog. fetchSearchList never creates one, so it relies on
     * an earlier call having set this field.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so that the previous listener can be removed before a new one is added. This leaves one
     * nearby tap handler on the RecyclerView at a time.
     */
    RecyclerItemClickListener nearbyClickListener;

    /**
     * Both lists start empty and the fragment starts in search mode, before any view exists.
     * onActivityCreated later hands restaurantList to the adapter.
     */
    public GlobalListFragment(){
        restaurantList=new ArrayList<>();
        nearbyList=new ArrayList<>();
        isNearMode=false;
    }

    /**
     * Every fetch calls this first. It builds a new OkHttp client and a new Retrofit instance each
     * time, so retrofitClient uses whatever SplashActivity.baseUrl holds at that moment.
     */
    private void initHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request bodies carry credentials and tokens, so they are only logged in debug builds
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // All three timeouts are two minutes, so a stalled request can hold the wait dialog open
        // for that long before onFailure runs.
        OkHttpClient httpClient = new OkHttpClient.Builder()
         .addInterceptor(logging)
         .connectTimeout(2, TimeUnit.MINUTES)
         .writeTimeout(2, TimeUnit.MINUTES)
         .readTimeout(2, TimeUnit.MINUTES)
         .build();

   // The Gson converter turns each JSON body into the response types, GetTkPojo or GlobListPojo,
   // that the callbacks below read.
   Retrofit.Builder builder =
         new Retrofit.Builder()
                 .baseUrl(SplashActivity.baseUrl)
                 .client(httpClient)
                 .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

   retrofitClient =builder.build();
  }

    /**
     * Errors here are swallowed, such as a null activity before onActivityCreated() has set it, so a late network
     * callback cannot crash the fragment.
     */
    private void showConnectionError() {
        try {
            // Shows the app's internet-connection message through LoadingIndicator. Every failure
            // path of the three network calls ends here.
            LoadingIndicator connectionError=new LoadingIndicator(activity,
                    activity.getResources().getString(R.string.internetConnection));
            connectionError.show();
        }
        catch (Exception ignored){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the fix stream that loadCurrentLocation registered. The null check covers a client
     * that was never built.
     */
    private void removeLocationUpdates() {
        if (googleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reports false until onActivityCreated() has bound the RecyclerView.
     */
    @Override
    public boolean canScrollVertically (int direction){
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    private void requestLocationPermission() {
        String[] permissions = {
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Request code 101 is the one onRequestPermissionsResult handles; a grant there continues
        // with connectGoogleApi.
        requestPermissions(permissions, 101);
    }

    /**
     * Accepts either the fine or the coarse permission. With neither granted it returns without
     * fetching. It also needs googleApiClient built and locationRequest set by
     * checkLocationSettings, because the update request below uses both.
     */
    public void loadCurrentLocation(){

        if ((ContextCompat.checkSelfPermission(activity, android.Manifest
                .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activity, android.Manifest
                        .permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // The last known fix can be null, for example just after location was turned on. That
            // case falls through to live updates.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (currentLocation != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                currentLatLng = new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The type, menu and km filters are passed as null, so the nearby query uses only
                // the coordinates and the current page.
                fetchGlobalList(SplashActivity.token,String.valueOf(currentLocation.getLatitude())
                        ,String.valueOf(currentLocation.getLongitude()),null,null,
                        null,page);
                Log.d("Latitudeee",String.valueOf(currentLocation.getLatitude()));
                Log.d("Longitudeee",String.valueOf(currentLocation.getLongitude()));
            } else {
                Log.i("Current Location", "No data for location found");

                // Reconnects the client first if it has dropped, then subscribes this fragment.
                // onLocationChanged handles the first fix that arrives.
                if (!googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }

                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                        locationRequest, this);
            }
        }
    }

    /**
     * Either way the path is connectGoogleApi, then onConnected, then checkLocationSettings; when
     * permission must be asked for, connectGoogleApi runs once it is granted.
     */
    private void startLocationFlow() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            connectGoogleApi();
        }
    }

    /**
     * Builds a high-accuracy request that asks for a fix every 10 s and accepts one every 1 s at
     * most, then asks Play services whether the device settings allow it. SUCCESS goes on to
     * loadCurrentLocation. RESOLUTION_REQUIRED opens the system settings prompt. Any other status
     * ends the flow here.
     */
    public void checkLocationSettings() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        loadCurrentLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            // Request code 1 matches the onActivityResult case that loads the
                            // location on OK and runs this check again on cancel.
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }

    /**
     * The order matters here. activity must be set before setupSearchListener, whose dialog needs
     * it as context, and that dialog must exist before fetchSearchList shows it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records this list as the current fragment in the shared preferences under "currentFrag".
        savePreference("currentFrag","globList");
        activity = getActivity();
        session =new AppHelper(this);
        setupSearchListener();
        // The view comes from onCreateView. The layout must contain recycler_view, or the lines
        // after this one fail.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on restaurantList, which is still empty. Later answers reach it
        // through replaceItems.
        adapter=new RestaurantListAdapter(activity,restaurantList);
        recyclerView.setAdapter(adapter);
        areaId=null;
        // Reads typeId from the AppHelper preferences. It is null when no value is stored, and
        // null is then sent as the type filter.
        typeId=session.getPrefs().getString("typeId",null);
        menuId=null;
        km="";
        // Both the city id and the page start at "1".
        cityId=page="1";
        // Asks for page 1 of city 1 with only the type filter. The fields set above feed a retry
        // if the token turns out to be stale.
        fetchSearchList(SplashActivity.token,"1",null,typeId,
                null,null,"1");
    }

    /**
     * Creates the wait dialog without showing it, and attaches a listener to the static search
     * view of the hosting activity. That view must already be set.
     */
    private void setupSearchListener() {
        showProgressDialog("لطفاً کمی صبر نمایید");
        MainMenuGlobalListFragmentActivity.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Every keystroke filters restaurantList by name, even while the nearby list is on
                // screen.
                adapter.filterByName(restaurantList,text);
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a token refresh, it retries the same mode that was last started. That mode is decided
     * by isNearMode, which both fetch methods set before sending. A failed or rejected refresh
     * leaves the old token in place, does not retry, closes the wait dialog and shows the
     * connection message.
     */
    private void fetchTokenDetails(String userName, String password) {
        initHttpClient();
        // Refreshes the token with the stored username and password. A new Retrofit instance was
        // built just above.
        GetTkApi client =retrofitClient.create(GetTkApi.class);
        Call<GetTkPojo> call=client.getOffDetailsBody(userName,password);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {

                GetTkPojo getTk=response.body();
                if (getTk != null) {
                    if (getTk.getStatus() == 1) {
                        // The new token is stored in the static field, so the retry below and
                        // later requests all use it.
                        SplashActivity.token = getTk.getData();
                        if (isNearMode) {
                            fetchGlobalList(SplashActivity.token, String.valueOf(currentLatLng.latitude),
                                    String.valueOf(currentLatLng.longitude), typeId, menuId,
                                    km, page);
                        } else {
                            fetchSearchList(SplashActivity.token, cityId, areaId,
                                    typeId, menuId, km, page);
                        }
                    }
                }
                if (getTk == null || getTk.getStatus() != 1) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showConnectionError();
                }
            }
            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showConnectionError();
                }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Request 344 returns a tag name. The name is written to the filter label if one
            // exists, and the list now on screen is then filtered by it.
            case 344:
                if (resultCode == Activity.RESULT_OK) {
                    data.getExtras().getString("tagId");
                    String tagName = data.getExtras().getString("tagName");
                    if (MainMenuGlobalListFragmentActivity.filterByTypeView != null) {
                        MainMenuGlobalListFragmentActivity.filterByTypeView.setText(tagName);
                    }
                    // isNearMode picks the source list. After a nearby fetch the tag filter works
                    // on nearbyList, otherwise on restaurantList.
                    if (!isNearMode) {
                        adapter.filterByTags(restaurantList, tagName);
                    } else {
                        adapter.filterByTags(nearbyList, tagName);
                    }
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    loadCurrentLocation();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    checkLocationSettings();
                }
                break;

            // On OK for request 212 the settings check runs again. On cancel,
            // FirstGlobalMenuActivity opens and the hosting activity is closed.
            case 212:
                if (resultCode == Activity.RESULT_OK) {
                    checkLocationSettings();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    startActivity(new Intent(activity, FirstGlobalMenuActivity.class));
                    activity.finish();
                }
                break;

            // checkedParameter is tested by substring, so one value can trigger several actions.
            // For example, "discount,nearest" sorts by discount and then starts the location flow.
            // "favorite" takes precedence over "nearest".
            case 244:
                if (resultCode == Activity.RESULT_OK) {
                    checkedParameter = data.getExtras().getString("checkedParameter");

                    if (checkedParameter.contains("discount")) {
                        adapter.sortByDiscount();
                    }

                    if (checkedParameter.contains("favorite")) {
                        adapter.sortByRanking();
                    } else if (checkedParameter.contains("nearest")) {
                        // Stores "near" as true in the shared preferences before the location flow
                        // starts.
                        saveBooleanPreference("near", true);
                        startLocationFlow();
                    }
                }
                break;

        }
    }

    /**
     * Only the coarse permission is checked here, while loadCurrentLocation accepts either fine or
     * coarse.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(
                activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only grantResults[0] decides the outcome, and that is the coarse permission, the
                // first entry in the request array. Coarse granted with fine denied still
                // connects.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectGoogleApi();
                } else {
                    Toast.makeText(activity, "مجوز را لغو نمودید. دسترسی به این قسمت امکان پذیر نمی باشد.", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the location wait dialog and builds a new client each time, with this fragment as its
     * callbacks. A successful connection continues in onConnected.
     */
    private void connectGoogleApi() {
        showProgressDialog("در حال یافتن موقعیت شما");
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(activity);
        googleApiBuilder.addConnectionCallbacks(this);
        googleApiBuilder.addOnConnectionFailedListener(this);
        googleApiBuilder.addApi(LocationServices.API);
        googleApiClient = googleApiBuilder.build();
        if (googleApiClient != null) {
            googleApiClient.connect();
        } else {
            Toast.makeText(activity, "Not Connected!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The settings check needs a connected client, so it starts only from this callback.
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int cause) {
       Toast.makeText(activity, "Connection Suspended!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short message. If Play services offers a resolution it is started; otherwise the
     * error code is logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(activity, "Connection Failed!", Toast.LENGTH_SHORT).show();

        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 90000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("Current Location", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Live fixes only arrive when loadCurrentLocation found no last location. The first fix
     * fetches the nearby list and unsubscribes. If currentLatLng is already set, the fix is stored
     * and updates are simply stopped, so each subscription yields at most one fetch.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (currentLatLng == null) {
            currentLatLng = new LatLng(
                    currentLocation.getLatitude(), currentLocation.getLongitude());
            fetchGlobalList(SplashActivity.token, String.valueOf(currentLocation.getLatitude()),
                    String.valueOf(currentLocation.getLongitude()), null, null,
                    null, page);
            removeLocationUpdates();
        } else {
            removeLocationUpdates();
        }
    }

    /**
     * Marks near mode before sending, so a status 700 retry goes back to this endpoint. Status 1
     * is success. Status 700 refreshes the token and retries. A null body or any other status
     * leaves the list unchanged and closes the wait dialog.
     */
    private void fetchGlobalList(String token, String lat, String longi, String typeId, String menuId,
                                 String km, String page){
        // Each call creates and shows a new dialog, replacing the field that the callbacks below
        // dismiss.
        showProgressDialog("لطفاً کمی صبر نمایید");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        isNearMode=true;
        initHttpClient();
        GlobListRegisterAPI client =retrofitClient.create(GlobListRegisterAPI.class);
        Call<GlobListPojo> call=client.getOffDetailsBody(token,lat,longi,typeId,menuId,km,page);
        call.enqueue(new Callback<GlobListPojo>() {
            @Override
            public void onResponse( Call<GlobListPojo> call, Response<GlobListPojo> response) {
                GlobListPojo globListPojo=response.body();
                if (globListPojo != null) {
                    if (globListPojo.getStatus()==1) {
                        List<GlobListPojo.Datum> toList = globListPojo.getData();
                        if (nearbyList.size() > 0) {
                            // Every near request asks for the first page around the newest fix, so
                            // a later answer replaces the nearby list; the search list is left alone.
                            nearbyList = toList;
                        } else {
                            nearbyList = toList;
                        }
                        // The adapter switches to the nearby list. restaurantList stays intact for
                        // later name filtering.
                        adapter.replaceItems(nearbyList);
                        // Removing the old listener before adding the new one keeps taps from
                        // stacking when a second nearby answer arrives, which would otherwise open
                        // the restaurant screen twice.
                        recyclerView.removeOnItemTouchListener(nearbyClickListener);
                        recyclerView.addOnItemTouchListener(nearbyClickListener =
                                new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        Intent toResView = new Intent(activity, ShowResturantActivity.class);
                                        Bundle mBundle = new Bundle();
                                        // The tapped position is looked up in nearbyList, which is
                                        // the list the adapter was just given, and its restaurant
                                        // id is passed as "restId".
                                        mBundle.putString("restId", nearbyList.get(position).getResId());
                                        toResView.putExtras(mBundle);
                                        // Clears the two static flags in SplashActivity before the
                                        // restaurant screen opens.
                                        SplashActivity.primaryFlag=false;
                                        SplashActivity.secondaryFlag=false;
                                        startActivity(toResView);
                                    }
                                    @Override
                                    public void onItemLongClick(View view, int position) {
                                    }
                                }));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    else if (globListPojo.getStatus()==700) {
                        // The retry shows a new dialog of its own, so this one is dismissed first.
                        progressDialog.dismiss();
                        fetchTokenDetails(SplashActivity.loginUsername,SplashActivity.loginPassword);
                    }
                }
                // Handles a null body, or a status other than 1 and 700; the dialog is closed and
                // nothing else changes.
                if (globListPojo == null || (globListPojo.getStatus() != 1 && globListPojo.getStatus() != 700)) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure( Call<GlobListPojo> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showConnectionError();
            }
        });
    }

    /**
     * Unlike fetchGlobalList, this method does not create a dialog. It shows the existing one, so
     * setupSearchListener or an earlier call must already have set progressDialog.
     */
    private void fetchSearchList(String token, String cityId, String areaId, String typeId, String menuId,
                                 String km, String page){
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
            isNearMode=false;
            initHttpClient();
            SearchRegisterAPI client =retrofitClient.create(SearchRegisterAPI.class);
            Call<GlobListPojo> call=client.getOffDetailsBody(token,cityId,areaId,typeId,menuId,km,page);
            call.enqueue(new Callback<GlobListPojo>() {
                @Override
                public void onResponse( Call<GlobListPojo> call, Response<GlobListPojo> response) {
                    GlobListPojo globListPojo=response.body();
                    if (globListPojo != null) {
                        if (globListPojo.getStatus()==1) {
                           List<GlobListPojo.Datum> toList = globListPojo.getData();
                            // Pages accumulate. If page 1 gave 10 items and the next answer has 10
                            // more, 20 are shown. The first answer while the list is empty takes
                            // over the returned list itself.
                            if (restaurantList.size() > 0) {
                                appendItems(toList);
                            } else {
                                restaurantList = toList;
                            }
                            // The adapter is handed restaurantList again. This matters after the
                            // field was replaced on the first page.
                            adapter.replaceItems(restaurantList);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        else if (globListPojo.getStatus()==700) {
                            // The dialog stays open during the refresh. The retry calls
                            // fetchSearchList again, and that call reuses the same dialog.
                            fetchTokenDetails(SplashActivity.loginUsername,SplashActivity.loginPassword);
                        }
                    }
                    if (globListPojo == null || (globListPojo.getStatus() != 1 && globListPojo.getStatus() != 700)) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }
                @Override
                public void onFailure( Call<GlobListPojo> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showConnectionError();
                }
            });
    }

    /**
     * Only prepares the dialog and does not show it; callers decide when to show it. The custom
     * typeface span covers the whole message.
     */
    private void showProgressDialog(String progressText) {
        SpannableStringBuilder spanString = new SpannableStringBuilder(progressText);
        spanString.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface),
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(spanString);
        progressDialog.setIndeterminate(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. onActivityCreated later finds the
        // RecyclerView in this view.
        return inflater.inflate(R.layout.global_list_restaurant2, container, false);
    }

    /**
     * Writes synchronously with commit to the shared preferences held by SplashActivity, so the
     * value is stored when the method returns.
     */
    public void savePreference(String key, String value) {

        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The boolean version of savePreference, also a synchronous commit to SplashActivity.prefs.
     */
    public void saveBooleanPreference(String key, boolean value) {

        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * Adds every item of newItems in order, with no removal of duplicates. An empty list changes
     * nothing.
     */
    private void appendItems(List<GlobListPojo.Datum> newItems){
        for (int i = 0; i < newItems.size(); i++) {
            restaurantList.add(newItems.get(i));
        }
    }

    /**
     * Scrolls the list on by the fling's remaining distance. Calls made before the
     * view is bound are ignored.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, y);
        }
    }

}
