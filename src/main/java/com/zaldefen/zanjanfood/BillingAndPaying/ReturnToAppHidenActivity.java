/*
 * Opened through an intent URI whose second path segment is taken as an order id. On a fresh start
 * it builds an ActiveFactor from that id, stored restaurant preferences and the current time. It
 * appends this entry to the Gson-serialized list under "activeFactorsList" and shows
 * PreparingOffersFragment. loadActiveFactors and saveObjectToPrefs must use the same key and
 * element type so the list survives the round trip. The "giftGiven" flag is reset through
 * AppHelper before the fragment is added.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ui.AppHelper;

import com.zaldefen.zanjanfood.PreparingOffers.PreparingOffersFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReturnToAppHidenActivity extends AppCompatActivity {

    public ActionBar actionBar;
    TextView titleView;
    android.support.v7.widget.Toolbar toolbar;
    private Context context;
    private String orderId;
    AppHelper giftStore;

    /**
     * Starts empty, so loadActiveFactors returns an empty list instead of null when nothing is
     * stored.
     */
    private ArrayList<ActiveFactor> activeFactors = new ArrayList<>();


    /**
     * Replaces the field with the stored list when the key exists; otherwise it returns the field
     * as it was.
     */
    private ArrayList<ActiveFactor> loadActiveFactors() {
        String json = SplashActivity.prefs.getString("activeFactorsList", null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ActiveFactor objects instead of generic maps.
            Type type = new TypeToken<ArrayList<ActiveFactor>>() {
            }.getType();
            Gson gson = new Gson();
            activeFactors = gson.fromJson(json, type);
        }
        return activeFactors;
    }

    /**
     * Swaps the default title for a custom top-bar view and sets its text; getSupportActionBar()
     * returns null and this throws if neither the theme nor the toolbar supplied an action bar.
     */
    private void setupToolbar() {
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutparms = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // Aligns the custom title to the right edge, centered vertically.
        layoutparms.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater()
                .inflate(R.layout.main_menu_top_bar, null), layoutparms);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("پیگیری سفارش");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }


    /**
     * Serializes any object to JSON under name with a synchronous commit(); called here with the
     * whole list, so each save rewrites all entries.
     */
    public void saveObjectToPrefs(String name, Object object) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(object);

        editor.putString(name, json);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_to_app_hide_activity);
        setupToolbar();
        activeFactors = loadActiveFactors();
        context = this;
        giftStore = new AppHelper(this);
        // With no URI, or fewer than two path segments, orderId stays null and the new entry gets
        // a null order id. Example: path /x/123 gives segments [x, 123], so orderId is "123".
        Uri data = getIntent().getData();
        if (data != null) {
            List<String> params = data.getPathSegments();
            if (params.size() > 1) {
                orderId = params.get(1); // the second path segment is the order id
            }
        }

        // A screen recreated after a configuration change keeps its saved order and its restored
        // fragment.
        if (savedInstanceState != null)
            return;
        ActiveFactor activeFactor = new ActiveFactor();
        activeFactor.setOrder_id(orderId);
        activeFactor.setRestId(SplashActivity.prefs.getString("restaurant_id", null));
        activeFactor.setRestName(SplashActivity.prefs.getString("restName", null));
        activeFactor.setRestRegion(SplashActivity.prefs.getString("restRegion", null));
        // Seconds since the epoch, not milliseconds.
        activeFactor.setTimeStamp(System.currentTimeMillis() / 1000);
        activeFactor.setRest(SplashActivity.prefs.getBoolean("isRest", false));
        // Added as a new entry each time this point is reached; the list is not searched for an
        // entry with the same order id.
        activeFactors.add(activeFactor);
        saveObjectToPrefs("activeFactorsList", activeFactors);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        giftStore.saveBoolean("giftGiven", false);
        Fragment fragment = new PreparingOffersFragment();
        Bundle args = new Bundle();
        // PreparingOffersFragment receives tracking set to false.
        args.putBoolean("tracking", false);
        fragment.setArguments(args);
        ft.add(R.id.container, fragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
