/*
 * Shows the current order screen. It restores the saved list of ActiveFactor records from shared
 * preferences, sets up a custom action bar title and places PreparingOffersFragment in the
 * container. The return link empties that saved list, writes it back, opens
 * FirstGlobalMenuActivity and closes this screen. The back key closes the screen without touching
 * the list. Order state reaches this screen only through the JSON string saved under
 * activeFactorsList.
 */
package com.zaldefen.zanjanfood.PreparingOffers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.zaldefen.zanjanfood.MainMenu.FirstGlobalMenuActivity;
import com.zaldefen.zanjanfood.Others.ContactUsActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.ActiveFactor;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

public class SingleActiveOrderActivity extends AppCompatActivity implements View.OnClickListener {
    public ActionBar actionBar;
    Activity activity;
    ArrayList<ActiveFactor> activeFactors = new ArrayList<>();
    TextView returnToMainMenuView;
    TextView titleView;
    private Toolbar toolbar;

    /**
     * Reads the JSON list saved under activeFactorsList. The TypeToken keeps the element type that
     * generics erase, so Gson builds ActiveFactor objects rather than maps. With nothing saved,
     * the field keeps its current list, which starts out empty.
     */
    private ArrayList<ActiveFactor> loadActiveFactors() {
        String json = SplashActivity.prefs.getString("activeFactorsList", null);
        if (json != null) {
            Gson gson = new Gson();
            activeFactors = gson.fromJson(json, new TypeToken<ArrayList<ActiveFactor>>() {
            }.getType());
        }
        return activeFactors;
    }

    private void setupReturnButton() {
        returnToMainMenuView = findViewById(R.id.tv_returnToMainMenu);
        returnToMainMenuView.setTypeface(SplashActivity.iranSansTypeface);
        returnToMainMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory list and saves it empty before leaving, so the next load
                // finds no active orders.
                activeFactors.clear();
                saveToPreferences("activeFactorsList", activeFactors);
                Intent intent = new Intent(activity, FirstGlobalMenuActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Hands the layout's toolbar to the support action bar, then sets the main_menu_top_bar view
     * as a custom view. The custom view fills the bar and is aligned right and centred vertically.
     * The built-in title is hidden, so only the custom title text shows.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(
                R.layout.main_menu_top_bar,
                null), lp);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("سفارش شما");
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    /**
     * Stores any object as Gson JSON under the given key. commit() writes synchronously, so the
     * value is saved before the caller moves on to another screen.
     */
    public void saveToPreferences(String key, Object object) {
        SharedPreferences.Editor prefsEditor = SplashActivity.prefs.edit();
        Gson gson = new Gson();
        prefsEditor.putString(key, gson.toJson(object));
        prefsEditor.commit();
    }

    @Override
    public void onClick(View v) {
        // Opens the contact screen and finishes this one, so this screen is no longer on the back
        // stack.
        if (v.getId() == R.id.fabContactUs) {
            Intent intent = new Intent(activity, ContactUsActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_active_order_activity);

        // The click handlers use this field to start the next screen and to finish this one.
        activity = this;
        activeFactors = loadActiveFactors();

        setupReturnButton();
        setupToolbar();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        Fragment mFrag = new PreparingOffersFragment();
        t.add(R.id.container, mFrag);
        t.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes this screen only; unlike the return link, it leaves the saved order
        // list as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
