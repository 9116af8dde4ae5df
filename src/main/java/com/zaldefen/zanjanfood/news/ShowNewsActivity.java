/*
 * Displays a single news item whose title and content arrive as the newsTitle and newsContent
 * extras set by the news list. onCreate inflates the layout, finds and styles both text views,
 * sets up the toolbar, and only then reads the extras into the views. That order matters because
 * setText needs the views already found.
 */
package com.zaldefen.zanjanfood.news;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

public class ShowNewsActivity extends AppCompatActivity {
    TextView contentView;
    TextView titleView;
    String newsTitle, newsContent;

    private Toolbar toolbar;
    public ActionBar actionBar ;
    TextView titleBar;

    /**
     * The views can only be found after setContentView, which onCreate calls first.
     */
    private void setupTextViews() {
        contentView = findViewById(R.id.tv_newsContent);
        contentView.setTypeface(SplashActivity.iranSansTypeface);
        titleView = findViewById(R.id.tv_newsTitle);
        titleView.setTypeface(SplashActivity.boldTypeface);
    }
    /**
     * Same custom top bar as the list screen: the layout is placed right-aligned, and its tv_title
     * shows the app name.
     */
    private void setupToolbar()
    {
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        { setSupportActionBar(toolbar); }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), layoutParams);

        titleBar = (TextView) findViewById(R.id.tv_title);  //this is  from main_menu_top_bar.xml ...
        titleBar.setTypeface(SplashActivity.boldTypeface);
        titleBar.setText(getResources().getString(R.string.app_name));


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

        setContentView(R.layout.show_news_activity);
        setupTextViews();
        setupToolbar();

        // getExtras must be non-null, so the launching intent has to carry a bundle. A missing key
        // still yields empty text through the default.
        newsTitle = getIntent().getExtras().getString("newsTitle", "");
        newsContent = getIntent().getExtras().getString("newsContent", "");

        titleView.setText(newsTitle);
        contentView.setText(newsContent);

    }


    /**
     * Releasing the back key finishes the activity and consumes the event. Every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
