/*
 * Builds the about-us screen. onCreate inflates the layout, keeps a self-reference, then initViews
 * and setupToolbar wire up the views. initViews sizes the header to a third of the screen height
 * and sets the description typeface, reading both from static fields of SplashActivity.
 * setupToolbar installs a custom top bar with a fixed title. The floating button opens
 * ContactUsActivity and finishes this screen.
 */
package com.zaldefen.zanjanfood.Others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is set to this in onCreate; onClick uses it both as the intent context and to finish
     * the screen.
     */
    Activity activity;

    private Toolbar toolbar;

    /**
     * views
     */
    private TextView descriptionText;
    private FloatingActionButton contactFab;
    private LinearLayout headerLayout;

    public ActionBar actionBar;
    TextView titleText;

    private void initViews() {
        contactFab = (FloatingActionButton) findViewById(R.id.fabContactUs);
        contactFab.setOnClickListener(this);
        // post runs requestLayout after the current message, once the button is attached, so it
        // measures again with its final parameters.
        contactFab.post(new Runnable() {
            @Override
            public void run() {
                contactFab.requestLayout();
            }
        });

        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        // For example, a screenHeight of 1920 gives 640 px, and integer division drops any
        // remainder. The value is changed directly on the existing params, which takes effect
        // because layout has not yet run in onCreate.
        headerLayout.getLayoutParams().height = SplashActivity.screenHeight/3;

        descriptionText = (TextView) findViewById(R.id.tv_description);
        descriptionText.setTypeface(SplashActivity.iranSansTypeface);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // custom top bar filling the action bar
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The top bar is inflated with no parent, so the MATCH_PARENT params given here decide its
        // size in the action bar.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        // tv_title belongs to the custom top bar inflated above, so it can only be found after
        // setCustomView.
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTypeface(SplashActivity.boldTypeface);
        titleText.setText("درباره ما");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // This shows the up arrow; onOptionsItemSelected leaves its handling to the superclass.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    /**
     * android methods
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabContactUs:
                // Finishing after starting the contact screen replaces this one, so pressing back
                // from the contact screen does not return here.
                startActivity(new Intent(activity, ContactUsActivity.class));
                activity.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);

        activity = this;

        initViews();
        setupToolbar();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key finishes the screen and consumes the event.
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
