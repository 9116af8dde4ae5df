/*
 * Restaurant detail screen built entirely from intent extras. onCreate reads datumList and
 * resturanImageList, takes comments, ranking and ranking count from the first Datum, and packs
 * them into argument Bundles for two fragments that are each created once. TabPagerAdapter hands
 * those same instances to the ViewPager, TabLayout takes its labels from tabTitles, and
 * applyTabFont then restyles the tab text. The infoTab extra picks the opening tab.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.Comment;
import com.zaldefen.zanjanfood.models.Datum;
import com.zaldefen.zanjanfood.models.ResturanImage;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen. Position 0 shows reviewsFragment and position 1 shows infoFragment, both built
 * from lists passed in the intent.
 */
public class ResturantInfoBaseActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    private Toolbar toolbar;
    public ActionBar actionBar;
    MenuItemImpl homeMenuItem;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ResturantReviewsFragment reviewsFragment;
    RestaurantInfoFragment infoFragment;
    TextView titleText;
    /**
     * Its size is the page count, so a third title without a matching getItem branch would map the
     * extra position to infoFragment as well.
     */
    private List<String> tabTitles = new ArrayList<String>();

    List<Datum> datums = new ArrayList<Datum>();
    List<Comment> comments = new ArrayList<Comment>();
    List<ResturanImage> images = new ArrayList<ResturanImage>();

    /**
     * Walks the TabLayout's first child and every child of each tab inside it, setting
     * iranSansTypeface on each TextView. It only reaches tabs that already exist, which is why
     * onCreate calls it after setupWithViewPager.
     */
    private void applyTabFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(SplashActivity.iranSansTypeface);
                }
            }
        }
    }

    /**
     * Same custom-bar setup as the photo pager, with titleText taken from tv_title and later set
     * to the app name.
     */
    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.main_menu_top_bar, null), lp);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setTypeface(SplashActivity.boldTypeface);


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");

    }

    private void initHook() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = SplashActivity.prefs;

        setContentView(R.layout.restorant_info_base_activity);
        activity = this;
        initToolbar();
        initHook();

        // Title order must match getItem: index 0 goes with reviewsFragment, index 1 with
        // infoFragment.
        tabTitles.add("نظرات");
        tabTitles.add("اطلاعات");
        titleText.setText(getResources().getString(R.string.app_name));

        // Both lists come from getParcelableArrayList, so the later casts back to ArrayList hold.
        datums = getIntent().getExtras().getParcelableArrayList("datumList");

        images = getIntent().getExtras().getParcelableArrayList("resturanImageList");

        // Requires at least one Datum, because the comments, rating and review count all come from
        // index 0.
        comments = datums.get(0).getComments();

        reviewsFragment = new ResturantReviewsFragment();
        infoFragment = new RestaurantInfoFragment();

        Bundle reviewsArgs = new Bundle();
        Bundle infoArgs = new Bundle();
        // The same list objects go into the arguments: the info fragment gets datums and images,
        // and the reviews fragment gets the comments plus the two ranking strings.
        infoArgs.putParcelableArrayList("datumList", (ArrayList<? extends Parcelable>) datums);
        infoArgs.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) images);
        reviewsArgs.putParcelableArrayList("commentList", (ArrayList<? extends Parcelable>) comments);
        reviewsArgs.putString("rate", datums.get(0).getRanking());
        reviewsArgs.putString("reviewsCounts", datums.get(0).getRankingCount());

        infoFragment.setArguments(infoArgs);
        reviewsFragment.setArguments(reviewsArgs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 1 keeps the other tab alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), activity));
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // A missing infoTab extra defaults to true, so the screen opens on index 1; only an
        // explicit false opens index 0.
        if (getIntent().getBooleanExtra("infoTab", true)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }


        applyTabFont();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        homeMenuItem = (MenuItemImpl) menu.findItem(R.id.ib_home);
        homeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        homeMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The context argument is not kept. getItem returns the prebuilt fragments, so their arguments
     * are already set when the pager first asks for them.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);

        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return reviewsFragment;
            } else {
                return infoFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // pager rebuilds them.
            return POSITION_NONE;
        }

    }
}
