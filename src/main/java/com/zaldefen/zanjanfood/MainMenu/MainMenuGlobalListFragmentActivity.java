/*
 * Runs the main list screen as a fragment: a collapsing header with an advertisement slider sits
 * above a one-tab pager that hosts a single GlobalListFragment, under a toolbar with drawer, news
 * and search controls and beside a right-hand navigation drawer. onActivityCreated builds the
 * views, the drawer toggle, the pager and its scroll coupling, then requests the advertisements.
 * onResume rebuilds the drawer list from the login and release flags in SplashActivity.prefs.
 * Scroll checks and flings from ScrollableLayout go to whichever pager page is current, found by
 * its FragmentPagerAdapter tag. A status of 700 from the advertisement call fetches a new token
 * and repeats the call; only status 1 fills the slider.
 */
package com.zaldefen.zanjanfood.MainMenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.zaldefen.zanjanfood.BuildConfig;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.GlobalList.FoodFilterDialog;
import com.zaldefen.zanjanfood.GlobalList.GlobalListFragment;
import com.zaldefen.zanjanfood.GlobalList.OrderByDialog;
import com.zaldefen.zanjanfood.LoginAndSignUp.PrivacyPolicyActivity;
import com.zaldefen.zanjanfood.LoginAndSignUp.SignUpActivity;
import com.zaldefen.zanjanfood.Others.AboutUsActivity;
import com.zaldefen.zanjanfood.Others.ContactUsActivity;
import com.zaldefen.zanjanfood.Others.IntroduceRestaurantActivity;
import com.zaldefen.zanjanfood.PreparingOffers.TrackOrderFragment;
import com.zaldefen.zanjanfood.ShowResturant.SampleHeaderView;
import com.zaldefen.zanjanfood.ShowResturant.ScrollableFragment;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.ShowResturant.ViewFinderFragment;
import com.zaldefen.zanjanfood.UserCredits.IncreaseCreditActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.AdvertiseListPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.SettingPojo;
import com.zaldefen.zanjanfood.news.NewsList;
import com.zaldefen.zanjanfood.profile.ProfileActivity;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class MainMenuGlobalListFragmentActivity extends ViewFinderFragment implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Replaced by each advertisement response body, which can be null; the empty instance is only
     * a starting value.
     */
    AdvertiseListPojo advertiseList = new AdvertiseListPojo();
    AppHelper fragmentStateStore;
    private RelativeLayout headerLayout;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    ArrayList<String> drawerTitles;
    Activity activity;
    /**
     * Static, so it holds the home item from the most recent onCreateOptionsMenu of any instance,
     * and other classes can read it.
     */
    public static MenuItemImpl homeMenuItem;
    private SharedPreferences preferences;
    /**
     * Pages of the pager by position; the factory in createPagerItems reads from this list, so it
     * must be filled before the adapter asks for a page.
     */
    private List<GlobalListFragment> globalListFragments = new ArrayList<>();
    private GlobalListFragment globalListFragment;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ScrollableLayout scrollableLayout;
    SampleHeaderView headerView;
    /**
     * Static like homeMenuItem: each initViews call overwrites it with the current view.
     */
    public static TextView filterByTypeView;
    TextView sortingView;

    RelativeLayout toolbarLayout;
    /**
     * Static, so each initViews call replaces it with the search view of the newest layout.
     */
    public static SearchView searchView;
    ImageButton newsButton;
    ImageButton homeButton;
    Retrofit retrofit;
    ProgressDialog progressDialog;
    /**
     * Set by onPageSelected. In this code only the advertisement slider registers this fragment as
     * its page listener, so this tracks the slide, not the list pager.
     */
    int selectedPosition = 0;

    /**
     * Builds a new OkHttp client and Retrofit instance on every call; loadAdvertisements and
     * loadTkThenAdvertisements each call it before creating their API. Connect, write and read
     * each time out after two minutes, and Gson parses the JSON responses.
     */
    private void initRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request bodies carry credentials and tokens, so they are only logged in debug builds
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires this base URL to end with a slash; showSlider also puts the same
        // prefix in front of image paths.
        builder.baseUrl(SplashActivity.baseUrl);
        builder.client(okHttpClient);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit = builder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up later in onActivityCreated and onResume,
        // once getView() is non-null.
        return inflater.inflate(R.layout.main_menu_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: activity must be set before initViews builds the progress dialog,
        // globalListFragment must exist before setupViewPager puts it in the page list, and
        // loadAdvertisements runs last because it shows the dialog that initViews creates.
        super.onActivityCreated(savedInstanceState);
        preferences = SplashActivity.prefs;
        activity = getActivity();
        fragmentStateStore = new AppHelper((FragmentActivity) activity);
        fragmentStateStore.saveString("currentFrag", "globList");

        initViews();

        setupDrawerToggle();
        globalListFragment = new GlobalListFragment();
        setupViewPager();

        FirstGlobalMenuActivity.titleView.bringToFront();

        loadAdvertisements(SplashActivity.token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Looks up the toolbar, pager, tabs, header and filter views, applies the shared typeface, and
     * sends the home, news, search, filter and sort clicks to onClick. Some views come through
     * findView from ViewFinderFragment and others straight from getView(); both need the inflated
     * layout.
     */
    private void initViews() {
        setupProgressDialog();

        toolbarLayout = (RelativeLayout) getView().findViewById(R.id.rl_toolbar);
        scrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);

        homeButton = (ImageButton) getView().findViewById(R.id.ib_home);
        newsButton = (ImageButton) getView().findViewById(R.id.ib_news);
        searchView = (SearchView) getView().findViewById(R.id.ib_search);

        homeButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        newsButton.setOnClickListener(this);

        headerView = (SampleHeaderView) findView(R.id.header);
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tabs);

        filterByTypeView = (TextView) getView().findViewById(R.id.tv_filterByType);
        sortingView = (TextView) getView().findViewById(R.id.tv_sorting);

        filterByTypeView.setTypeface(SplashActivity.iranSansTypeface);
        sortingView.setTypeface(SplashActivity.iranSansTypeface);

        filterByTypeView.setOnClickListener(this);
        sortingView.setOnClickListener(this);

        // The search view gets a white background while expanded and a transparent one on close;
        // returning false from onClose keeps SearchView's default close behaviour.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.setBackgroundColor(getResources().getColor(R.color.transparent));
                return false;
            }
        });

        //SearchView Styling
        styleSearchView(searchView);
    }

    /**
     * Connects the one-page pager to the tab strip and ties ScrollableLayout to the current page:
     * vertical scroll checks and fling-overs go to that page, and scroll offsets move the tabs and
     * header. The adapter must be set before the locator is built, because CurrentFragmentLocator
     * reads it in its constructor.
     */
    private void setupViewPager() {
        // A new list each time, holding only the fragment made in onActivityCreated, at index 0.
        globalListFragments = new ArrayList<>();
        globalListFragments.add(globalListFragment);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), createPagerItems(activity));

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        scrollableLayout.setDraggableView(tabLayout);

        final FragmentLocator locator = new CurrentFragmentLocator(viewPager, getChildFragmentManager());

        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // With no current page, or before the pager has added it, the answer is false.
                final ScrollableFragment fragment = locator.getCurrentFragment();
                return fragment != null && fragment.canScrollVertically(direction);
            }
        });

        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                // A ScrollableFragment is assigned here as an OnFlingOverListener, so the page
                // finishes the fling itself; if there is no page, the fling is dropped.
                final OnFlingOverListener listener = locator.getCurrentFragment();
                if (listener != null) {
                    listener.onFlingOver(y, duration);
                }
            }
        });

        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {

            // Built once from the header's two colors: ratio 0 gives the expanded color and ratio
            // 1 the collapsed one.
            final ru.noties.ccf.CCFAnimator colorEvaluator = ru.noties.ccf.CCFAnimator.rgb(headerView.getExpandedColor(), headerView.getCollapsedColor());

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                final float tabsTranslationY;
                // The tabs stay put until y reaches maxY, then move down by the overshoot, which
                // keeps them pinned at the top: y 320 with maxY 300 gives a translation of 20.
                if (y < maxY) {
                    tabsTranslationY = 0F;
                } else {
                    tabsTranslationY = y - maxY;
                }

                tabLayout.setTranslationY(tabsTranslationY);

                // For y 150 and maxY 300 the ratio is 0.5, so the background is halfway between
                // the two colors, the header content is at half alpha and shifts 75 px, half the
                // scroll, for parallax. y / 2 is integer division, so y 151 also gives 75.
                final float ratio = (float) y / maxY;
                headerView.setBackgroundColor(colorEvaluator.getColor(ratio));
                headerView.getHeaderLayout().setAlpha(1F - ratio);
                headerView.getHeaderLayout().setTranslationY(y / 2);
            }
        });
    }

    /**
     * Makes an indeterminate dialog whose whole message uses the app typeface through
     * StyledTypefaceSpan; it is created but not shown here.
     */
    private void setupProgressDialog() {
        final String message = "لطفاً کمی صبر نمایید...";

        final SpannableStringBuilder styledMessage = new SpannableStringBuilder(message);
        styledMessage.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, styledMessage.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Needs activity, which onActivityCreated sets before calling initViews.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(styledMessage);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Called from onResume, so the list is rebuilt from the login and release flags each time the
     * fragment resumes. Titles come from R.array.drawerItems and pair by index with seven icons,
     * so an entry is always removed from both lists at once to keep them aligned.
     */
    private void setupDrawer() {
        headerLayout = (RelativeLayout) getView().findViewById(R.id.rl_header);
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        // The header gets 30% of the screen height and the drawer 75% of the screen width: for a
        // 1920 by 1080 screen that is 576 and 810 px. The existing params objects are changed in
        // place.
        params.height = (int) (SplashActivity.screenHeight * .3);

        navigationView = (NavigationView) getView().findViewById(R.id.navigation_view);
        params = navigationView.getLayoutParams();
        params.width = (int) (SplashActivity.screenWidth * .75);

        String[] drawerItems = getResources().getStringArray(R.array.drawerItems);
        drawerTitles = new ArrayList<>();
        drawerTitles.addAll(Arrays.asList(drawerItems));

        ArrayList<Integer> iconsIds = new ArrayList<>();
        iconsIds.addAll(Arrays.asList(R.drawable.ic_drawer_profile, R.drawable.ic_wallet,
                R.drawable.ic_drawer_intro_restaurant, R.drawable.ic_drawer_contactus, R.drawable.ic_drawer_aboutus,
                R.drawable.ic_drawer_chatting, R.drawable.ic_privacy_policy));

        ListView drawerList = (ListView) getView().findViewById(R.id.drawerList);

        // When logged in, the user's first and last name replace the first title.
        if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
            String username = SplashActivity.prefs.getString("UserName", "نام کاربری") + " "
                    + SplashActivity.prefs.getString("UserFamily", null);
            drawerTitles.set(0, username);
        } else {
            // When logged out, entry 1 and its wallet icon are removed.
            drawerTitles.remove(1);
            iconsIds.remove(1);
        }

        // A logged-in user outside release mode also loses entry 1. Entry 1 therefore stays only
        // when the user is logged in and release is set, which gives seven entries; every other
        // case has six. That is why the click handler below maps positions in two ways.
        if (SplashActivity.prefs.getBoolean("UserLoggedIn", false) && !SplashActivity.prefs.getBoolean("release", false)) {
            drawerTitles.remove(1);
            iconsIds.remove(1);
        }

        final DrawerListAdapter adapter = new DrawerListAdapter(activity, drawerTitles, iconsIds);
        adapter.refresh();
        drawerList.setAdapter(adapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);

                saveBooleanPreference("buying", false);

                // Positions follow the list built above: here index 1 is the credit screen, and
                // the other entries sit one place later than in the two six-entry branches.
                if (SplashActivity.prefs.getBoolean("UserLoggedIn", false) && SplashActivity.prefs.getBoolean("release", false)) {
                    switch (position) {
                        case 0:
                            // The login flag is true within this branch, so position 0 opens the
                            // profile.
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                Intent i = new Intent(activity, ProfileActivity.class);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(activity, SignUpActivity.class);
                                startActivity(i);
                            }
                            break;
                        case 1:
                            Intent i1 = new Intent(activity, IncreaseCreditActivity.class);
                            startActivity(i1);
                            break;
                        case 2:
                            Intent i = new Intent(activity, IntroduceRestaurantActivity.class);
                            startActivity(i);
                            break;
                        case 3:
                            i = new Intent(activity, ContactUsActivity.class);
                            startActivity(i);
                            break;
                        case 4:
                            i = new Intent(activity, AboutUsActivity.class);
                            startActivity(i);
                            break;
                        case 5:
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                // Adds TrackOrderFragment over R.id.container in the parent's
                                // fragment manager, with no back-stack entry.
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.container, new TrackOrderFragment());
                                transaction.commit();
                            } else {
                                new LoadingIndicator(activity, "لطفاً وارد حساب کاربری خود شوید").show();
                            }
                            break;
                        case 6:
                            i = new Intent(activity, PrivacyPolicyActivity.class);
                            startActivity(i);
                            break;
                    }
                } else if (!SplashActivity.prefs.getBoolean("UserLoggedIn", false) && SplashActivity.prefs.getBoolean("release", false)) {
                    Intent i;
                    switch (position) {
                        case 0:
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                i = new Intent(activity, ProfileActivity.class);
                                startActivity(i);
                            } else {
                                i = new Intent(activity, SignUpActivity.class);
                                startActivity(i);
                            }
                            break;
                        case 1:
                            i = new Intent(activity, IntroduceRestaurantActivity.class);
                            startActivity(i);
                            break;
                        case 2:
                            i = new Intent(activity, ContactUsActivity.class);
                            startActivity(i);
                            break;
                        case 3:
                            i = new Intent(activity, AboutUsActivity.class);
                            startActivity(i);
                            break;
                        case 4:
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.container, new TrackOrderFragment());
                                transaction.commit();
                            } else {
                                new LoadingIndicator(activity, "لطفاً وارد حساب کاربری خود شوید").show();
                            }
                            break;
                        case 5:
                            i = new Intent(activity, PrivacyPolicyActivity.class);
                            startActivity(i);
                            break;
                    }
                } else {
                    Intent i;
                    switch (position) {
                        case 0:
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                i = new Intent(activity, ProfileActivity.class);
                                startActivity(i);
                            } else {
                                i = new Intent(activity, SignUpActivity.class);
                                startActivity(i);
                            }
                            break;
                        case 1:
                            i = new Intent(activity, IntroduceRestaurantActivity.class);
                            startActivity(i);
                            break;
                        case 2:
                            i = new Intent(activity, ContactUsActivity.class);
                            startActivity(i);
                            break;
                        case 3:
                            i = new Intent(activity, AboutUsActivity.class);
                            startActivity(i);
                            break;
                        case 4:
                            if (SplashActivity.prefs.getBoolean("UserLoggedIn", false)) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.container, new TrackOrderFragment());
                                transaction.commit();
                            } else {
                                new LoadingIndicator(activity, "لطفاً وارد حساب کاربری خود شوید").show();
                            }
                            break;
                        case 5:
                            i = new Intent(activity, PrivacyPolicyActivity.class);
                            startActivity(i);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
    }

    /**
     * commit() writes synchronously, so the value is stored before the method returns; preferences
     * is SplashActivity.prefs, set in onActivityCreated.
     */
    public void saveBooleanPreference(String key, boolean value) {
        SharedPreferences.Editor sp;
        sp = preferences.edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    /**
     * Every click first closes an open drawer. The search view sends its clicks here too; there is
     * no case for its id, so a search click only closes the drawer.
     */
    @Override
    public void onClick(View v) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        switch (v.getId()) {
            case R.id.ib_home:
                // Opens the drawer when it is closed and closes it when it is open.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            case R.id.ib_news:
                Intent i = new Intent(activity, NewsList.class);
                startActivity(i);
                break;
            case R.id.tv_filterByType:
                showTagFilter();
                break;
            case R.id.tv_sorting:
                // The sort dialog goes into the child fragment manager with the list fragment as
                // target and request code 244, so the dialog can hand its result to that fragment
                // instead of this one.
                OrderByDialog orderByDialog = new OrderByDialog();
                FragmentManager fragmentManager = getChildFragmentManager();
                orderByDialog.setTargetFragment(globalListFragment, 244);
                orderByDialog.show(fragmentManager, "filterList");
                break;
        }
    }

    /**
     * Reads the tag list stored as JSON under "tags" and gives the filter dialog two parallel
     * lists, ids and names, that begin with a "-1" entry labelled with R.string.allRests.
     */
    private void showTagFilter() {
        Gson gson = new Gson();
        String json = SplashActivity.prefs.getString("tags", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Tag
        // objects instead of maps.
        Type type = new TypeToken<List<SettingPojo.Data.Tag>>() {
        }.getType();
        List<SettingPojo.Data.Tag> tags = gson.fromJson(json, type);

        ArrayList<String> tagsNames = new ArrayList<>();
        ArrayList<String> tagsIds = new ArrayList<>();

        tagsIds.add("-1");
        tagsNames.add(getResources().getString(R.string.allRests));

        // Example: stored tags with ids 4 and 9 give ids "-1", "4", "9", with the allRests label
        // first among the names, so index i in one list matches index i in the other.
        for (int i = 0; i < tags.size(); i++) {
            tagsIds.add(String.valueOf(tags.get(i).getTagId()));
            tagsNames.add(String.valueOf(tags.get(i).getTagName()));
        }

        FoodFilterDialog foodFilter = new FoodFilterDialog();
        FragmentManager fragmentManager = getChildFragmentManager();
        Bundle extras = new Bundle();
        extras.putStringArrayList("tagIds", tagsIds);
        extras.putStringArrayList("tagNames", tagsNames);
        foodFilter.setArguments(extras);
        // Same target as the sort dialog, but with request code 344.
        foodFilter.setTargetFragment(globalListFragment, 344);
        foodFilter.show(fragmentManager, "string");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item toggles the drawer; the superclass still sees every item.
        if (item != null && item.getItemId() == R.id.ib_home) {
            toggleDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleDrawer() {
        // isDrawerVisible is also true while the drawer is sliding, so a tap during the animation
        // closes it.
        if (drawerLayout.isDrawerVisible(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Must run before any click reaches onClick, which reads drawerLayout; the toggle is
     * registered as the drawer's listener.
     */
    private void setupDrawerToggle() {
        drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.opendrawer, R.string.closedrawer);
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Makes one tab item per page. The loop bound of 1 must not exceed the size of
     * globalListFragments, because each factory returns the fragment at its own index. position is
     * copied into a final local so the anonymous factory can capture it.
     */
    private List<TabPagerAdapter.TabItem> createPagerItems(Context context) {
        final List<TabPagerAdapter.TabItem> items = new ArrayList<>();

        for (int i = 0; i < 1; i++) {
            final int position = i;
            items.add(new TabPagerAdapter.TabItem("تست", new TabPagerAdapter.FragmentFactory() {

                @Override
                public Fragment create() {
                    return globalListFragments.get(position);
                }
            }));
        }

        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the references tied to the view when the view goes; if the view is created
        // again, onActivityCreated sets them up again.
        super.onDestroyView();

        clearFragmentState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Afterwards the pager, tabs, scrollable layout and list fragment are null. Nothing may use
     * them until the set-up in onActivityCreated(Bundle) runs again.
     */
    private void clearFragmentState() {
        pagerAdapter = null;
        globalListFragments.clear();
        globalListFragment = null;
        viewPager = null;
        tabLayout = null;
        // Children are removed while the reference is still held; after the next line nothing is
        // left to remove them through.
        scrollableLayout.removeAllViewsInLayout();
        scrollableLayout = null;

        Log.d("clearFraggg", "clearFraggg");
    }

    @Override
    public void onResume() {
        super.onResume();

        setupDrawer();
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; the slider's scroll progress is not used.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * Lets the scroll callbacks ask for the current page without knowing how it is found.
     */
    private interface FragmentLocator {

        ScrollableFragment getCurrentFragment();
    }

    /**
     * Finds the live page by the tag a FragmentPagerAdapter gives it. The tag is built from the
     * pager's id and the value pagerAdapter.getItemId returns for the current position.
     */
    private static class CurrentFragmentLocator implements FragmentLocator {

        private final ViewPager pager;
        private final FragmentManager fragmentManager;
        private final TabPagerAdapter pagerAdapter;

        /**
         * Reads the adapter only once, so the pager must already have it; a later setAdapter is
         * not seen.
         */
        CurrentFragmentLocator(ViewPager pager, FragmentManager fragmentManager) {
            this.pager = pager;
            this.fragmentManager = fragmentManager;
            this.pagerAdapter = (TabPagerAdapter) pager.getAdapter();
        }

        @Override
        public ScrollableFragment getCurrentFragment() {

            final int currentPosition = pager.getCurrentItem();

            // Returns null for an empty adapter or a position outside it instead of building a
            // tag.
            if (currentPosition < 0 || currentPosition >= pagerAdapter.getCount()) {
                return null;
            }

            final long id = pagerAdapter.getItemId(currentPosition);
            // For pager id 2131230 and item id 0 the tag is "android:switcher:2131230:0".
            final String tag = buildSwitcherTag(pager.getId(), id);
            final Fragment fragment = fragmentManager.findFragmentByTag(tag);

            // The cast works only if every page is a ScrollableFragment and throws
            // ClassCastException otherwise; a page not yet added gives null.
            return fragment != null ? (ScrollableFragment) fragment : null;
        }

        // Tag under which a FragmentPagerAdapter registers its pages
        private static String buildSwitcherTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // The found item is cast to the support library's MenuItemImpl and stored statically, then
        // set to always show in the action bar.
        homeMenuItem = (MenuItemImpl) menu.findItem(R.id.ib_home);
        homeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the wait dialog and requests the advertisement list with the given token. Status 1
     * closes the dialog and fills the slider. Status 700 leaves the dialog open and calls
     * loadTkThenAdvertisements, which retries with a new token. Any other status, a null body or a
     * failure only closes the dialog.
     */
    private void loadAdvertisements(final String token) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        initRetrofit();

        AdvertiseListRegisterAPI api = retrofit.create(AdvertiseListRegisterAPI.class);
        api.getOffDetailsBody(token).enqueue(new Callback<AdvertiseListPojo>() {

            @Override
            public void onResponse(Call<AdvertiseListPojo> call, Response<AdvertiseListPojo> response) {

                // Retrofit's body() is null for answers outside the 2xx range, and the check below
                // then closes the dialog.
                advertiseList = response.body();

                if (advertiseList != null) {
                    if (advertiseList.getStatus() == 1) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        showSlider(advertiseList);
                    } else if (advertiseList.getStatus() == 700) {
                        loadTkThenAdvertisements(SplashActivity.loginUsername, SplashActivity.loginPassword);
                    }
                }
                // Example: status 700 fails both tests here, so the dialog stays up for the token
                // request; status 0 passes the second test and closes it.
                if (advertiseList == null || (advertiseList.getStatus() != 1 && advertiseList.getStatus() != 700)) {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AdvertiseListPojo> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the close button and sets the font, pixel size, right alignment and hint on the query
     * text, using the ids the support SearchView gives its inner views.
     */
    private void styleSearchView(SearchView searchView) {
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setVisibility(View.GONE);

        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(SplashActivity.iranSansTypeface);
        int fontSize = getResources().getDimensionPixelSize(R.dimen.contextFontSize);
        // COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimension to
        // pixels; treating the value as sp would scale it a second time.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        searchText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchText.setHint("جستجو کنید");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the list fragment after the default handling.
        globalListFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the header slider from the advertisement list: one slide per distinct restaurant id,
     * each showing baseUrl plus that ad's image path, with the id kept in the slide's bundle for
     * onSliderClick.
     */
    private void showSlider(AdvertiseListPojo response) {
        // The list may have been left (back) before the advertisements arrived; there is no slider then.
        if (getView() == null) return;
        final SliderLayout mDemoSlider = (SliderLayout) getView().findViewById(R.id.slider);

        HashMap<String, String> url_maps;
        url_maps = new HashMap<String, String>();

        // Keys are restaurant ids, so two ads with the same id keep only the later image, and the
        // slide order follows HashMap iteration, not the server's order.
        for (int i = 0; i < response.getData().size(); i++) {
            String imageUrl = SplashActivity.baseUrl + response.getData().get(i).getResAdvertise();
            url_maps.put(response.getData().get(i).getResId(), imageUrl);
        }

        for (String key : url_maps.keySet()) {
            // Each slide shows only an image, scaled with Fit, and reports clicks to
            // onSliderClick.
            BaseSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(activity);
            textSliderView
                    .image(url_maps.get(key))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            textSliderView.setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", key);

            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        // Slides change every 7000 ms while auto-cycling; registering this fragment as page
        // listener is what updates selectedPosition.
        mDemoSlider.setDuration(7000);
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.setPresetTransformer("Default");

        // With zero or one slide, auto-cycling stops; a single ad stays still.
        if (url_maps.size() < 2) {
            mDemoSlider.stopAutoCycle();
        }

        // Brings the toolbar back above its siblings once the slider has been filled.
        toolbarLayout.bringToFront();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        try {
            // The ad is picked by the restaurant id the clicked slide carries under "extra", not by
            // the page position. Any exception, such as a slide without that id, is caught
            // and its message shown as a toast.
            String resId = slider.getBundle().getString("extra");
            final Intent intent = new Intent(activity, ShowResturantActivity.class);
            final Bundle args = new Bundle();
            args.putString("restId", resId);

            intent.putExtras(args);

            SplashActivity.primaryFlag = false;
            SplashActivity.secondaryFlag = false;

            startActivity(intent);

        } catch (Exception e) {

            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests a token with the login name and password held statically by SplashActivity, then
     * starts loadAdvertisements again with it. The wait dialog that loadAdvertisements showed
     * stays open during this request.
     */
    private void loadTkThenAdvertisements(final String loginUsername, final String loginPassword) {

        initRetrofit();

        GetTkApi api = retrofit.create(GetTkApi.class);
        api.getOffDetailsBody(loginUsername, loginPassword).enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, Response<GetTkPojo> response) {
                GetTkPojo getTkPojo = response.body();

                if (getTkPojo != null && getTkPojo.getStatus() == 1) {

                    String tk = getTkPojo.getData();
                    // Stored before the retry, so SplashActivity.token already holds the value the
                    // repeated request sends.
                    SplashActivity.token = tk;

                    // Only a body with status 1 leads to a retry. Any other answer, or a failure,
                    // ends the chain without showing the slider and closes the wait dialog.
                    loadAdvertisements(tk);
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", since Log.d does not
                // accept a null message.
                Log.d("onFailure", String.valueOf(t.getMessage()));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
