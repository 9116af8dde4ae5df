/*
 * Shows a static terms screen: onCreate inflates its layout, styles the terms text view with
 * SplashActivity.faNumTypeface, and puts the shared custom top bar in place of the toolbar title.
 * Nothing is loaded or sent; the back key simply finishes the activity.
 */
package com.zaldefen.zanjanfood.LoginAndSignUp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class ShowSharayetActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView titleView;
    TextView sharayetView;
    /**
     * The terms text is not set here, only the typeface of the view that already holds it.
     */
    private void setupSharayetText(){
        sharayetView = (TextView) findViewById(R.id.tv_sharayet);
        sharayetView.setTypeface(SplashActivity.faNumTypeface);
    }

    /**
     * The custom top bar replaces the default title through DISPLAY_SHOW_CUSTOM, filling the bar
     * with right and vertically centered gravity, and the up arrow is enabled.
     */
    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // display options: show custom view only
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        // This lookup depends on setCustomView having attached the top bar first.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(SplashActivity.boldTypeface);
        titleView.setText("شرایط و مقررات");

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setup calls search this layout, so it is set before them.
        setContentView(R.layout.show_sharayet_activity);

        setupSharayetText();
        setupToolbar();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key ends the screen and consumes the event; other keys fall through to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
