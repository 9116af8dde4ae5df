/*
 * onCreate inflates the layout, builds a toolbar whose custom view supplies the static title, and
 * only on a first creation adds the category fragment under the tag "glob". Back pops one
 * back-stack level per press and finishes the activity once none is left. onActivityResult lets
 * super route results to the fragment that asked for them and broadcasts the rest, those requested
 * through the activity itself, to every attached fragment.
 */
package com.zaldefen.zanjanfood.MainMenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.zanjanfood.GlobalList.GlobalCategoriesFragment;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

/**
 * The app's main screen. Its container first holds the category grid (tag "glob"); choosing a
 * category adds the restaurant list on top of it, and the drawer adds order tracking the same way.
 */
public class FirstGlobalMenuActivity extends AppCompatActivity {

    // Title of the custom action bar; the restaurant list brings it to the front.
    public static TextView titleView;

    private Toolbar toolbar;
    public ActionBar actionBar;
    Activity activity;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so the default
        // title and home views are off from here on.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        // Found only after setCustomView has attached main_menu_top_bar, which holds tv_title.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText(getResources().getString(R.string.app_name));

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Unlike the basket and photo screens, this main screen shows no up arrow.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_global_menu_activity);

        activity = this;

        setupToolbar();

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag lets code find this fragment again through findFragmentByTag.
            transaction.add(R.id.container, new GlobalCategoriesFragment(), "glob");
            transaction.commit();
        }
    }

    /**
     * Results of requests started on this activity, such as the location-settings resolution of
     * the restaurant list, are passed on to every fragment in it. Results of requests a fragment
     * started itself reach that fragment through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library marks a request started by a fragment with a nonzero value in the
        // upper 16 bits, e.g. 0x10005 for code 5; 0x10005 >> 16 = 1, so super has already
        // delivered it and it is not broadcast. Only codes below 65536 go on.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // Every fragment receives the result and must check requestCode itself; getFragments can
        // hold null slots for removed fragments, hence the check.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back leaves the restaurant list (added on the back stack under "glob") for the category
     * grid; with nothing on the back stack it closes the app's main screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // popBackStack is asynchronous: the pop runs on a later pass of the main thread,
                // after this method returns.
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            // Returning true consumes the key so the default back handling does not run as well.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
