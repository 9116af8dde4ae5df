/*
 * Full-screen pager of restaurant photos whose starting list and selected index arrive in the
 * intent, with the toolbar title switching between two uploader labels as pages change. onCreate
 * runs initToolbar and then initViews, which builds the progress dialog, before wiring the
 * ParallaxViewPager, whose adapter reads the shared images list directly. When the user lands on
 * the last page of a list longer than ten, loadImages fetches the next page through Retrofit,
 * appends the results to images and refreshes the adapter. A 700 status sends it through
 * requestToken, which stores a new token in SplashActivity.token and calls loadImages again.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SendPhoto.SelectPhotoListActivity;
import com.zaldefen.zanjanfood.interfaces.GetMoreImageRestaurantApi;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetMoreImageRestaurantPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.ResturanImage;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.github.ybq.parallaxviewpager.Mode;
import com.github.ybq.parallaxviewpager.ParallaxViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhotoPagerRestaurantActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Same SharedPreferences object as SplashActivity.prefs; saveBoolean writes through it.
     */
    private SharedPreferences preferences;
    Activity activity;
    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView statusText;
    Retrofit retrofit;
    MenuItemImpl homeMenuItem;
    ProgressDialog progressDialog;
    private ParallaxViewPager viewPager;
    private ImageButton addPhotoButton;
    int selectedPage;
    PagerAdapter pagerAdapter;
    LinearLayout addPhotoLayout;
    TextView addPhotoText;
    /**
     * category is fixed to "restaurant", the two ids come from preferences, and pageNumber holds
     * the last requested page as a decimal string.
     */
    private String category, restaurantId, productId, pageNumber;

    /**
     * Backs the pager adapter: onCreate replaces it with the intent's list and loadImages appends
     * to it, so the adapter sees new items once it is notified.
     */
    List<ResturanImage> images = new ArrayList<ResturanImage>();
    OkHttpClient.Builder clientBuilder;

    /**
     * Builds a new Retrofit for SplashActivity.baseUrl with a Gson converter; requestToken and
     * loadImages each call it before their request, so the retrofit field is replaced every time.
     */
    private void initRetrofit() {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The interceptor copies the outgoing request with the same method and body, sets
                // a Cache-Control: no-cache header, and passes the copy along the chain.
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Cache-Control", "no-cache")
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = builder.build();
    }

    /**
     * Any exception raised while creating or showing the indicator is swallowed, so it never
     * propagates out of the network callbacks that call this.
     */
    private void showNoInternet() {
        try {
            LoadingIndicator mIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            mIndicator.show();
        } catch (Exception ignored) {
        }
    }

    private void initViews() {
        // Must run first: loadImages calls progressDialog.isShowing() directly, so the dialog has
        // to exist before any page change can trigger a fetch.
        showProgress();
        addPhotoLayout = (LinearLayout) findViewById(R.id.ll_addPhoto);
        addPhotoText = (TextView) findViewById(R.id.tv_addPhoto);
        addPhotoText.setTypeface(SplashActivity.iranSansTypeface);
        addPhotoButton = (ImageButton) findViewById(R.id.ib_addPhoto);
        addPhotoLayout.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);

        category = "restaurant";
        // Defaults apply when the keys are absent: restaurant "1", product "20".
        restaurantId = SplashActivity.prefs.getString("restaurant_id", "1");
        productId = SplashActivity.prefs.getString("product_id", "20");
        // Starts at 1, and onPageSelected increments it before fetching, so the first extra
        // request asks for page 2.
        pageNumber = "1";

    }

    /**
     * One view is inflated per position and removed again in destroyItem; because instantiateItem
     * returns the view itself, isViewFromObject can compare by identity.
     */
    private void setupPager() {
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The image URL is SplashActivity.baseUrl concatenated with the item's path,
                // loaded by Glide with a cross-fade.
                View itemView = View.inflate(container.getContext(), R.layout.photo_pager_item, null);
                final ImageView img = (ImageView) itemView.findViewById(R.id.item_img);
                com.bumptech.glide.DrawableRequestBuilder pic = com.bumptech.glide.Glide.with(activity)
                        .load(SplashActivity.baseUrl + images.get(position).getImagePath());
                pic.crossFade();
                pic.into(img);
                container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final uk.co.senab.photoview.PhotoViewAttacher mAttacher = new uk.co.senab.photoview.PhotoViewAttacher(img);
                // Zoom starts disabled, and a Handler turns it on 300 ms after the page is built.
                mAttacher.setZoomable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAttacher.setZoomable(true);
                    }
                }, 300);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only builds the dialog; loadImages shows it and the response callbacks dismiss it.
     */
    private void showProgress() {
        SpannableStringBuilder SS = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        // The span runs from 0 to the message length, so the whole text renders in
        // SplashActivity.iranSansTypeface.
        SS.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(SS);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Replaces the default title with the main_menu_top_bar layout as a full-size custom view
     * aligned right and centred vertically, and takes statusText from tv_title for the page
     * labels. The back arrow is shown, while the home icon and built-in title are hidden.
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
        statusText = (TextView) findViewById(R.id.tv_title);
        statusText.setTypeface(SplashActivity.boldTypeface);


        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");

    }

    @Override
    public void onClick(View v) {

        // All three add-photo views do the same thing: they commit RestUpload = true and then
        // start SelectPhotoListActivity, so the flag is written before the new activity launches.
        switch (v.getId()) {
            case R.id.ib_addPhoto: {

                saveBoolean("RestUpload", true);
                Intent intent = new Intent(activity, SelectPhotoListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_addPhoto: {
                saveBoolean("RestUpload", true);
                Intent intent = new Intent(activity, SelectPhotoListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_addPhoto: {
                saveBoolean("RestUpload", true);
                Intent intent = new Intent(activity, SelectPhotoListActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pager_restaurant_activity);
        activity = this;
        preferences = SplashActivity.prefs;
        //Retrieving the values from bundle
        images = getIntent().getExtras().getParcelableArrayList("resturanImageList");
        try {
            // getInt gives 0 when the key is absent, and the catch also falls back to 0.
            selectedPage = getIntent().getExtras().getInt("currentSelectedPage");
        } catch (Exception e) {
            selectedPage = 0;
        }

        initToolbar();
        initViews();

        // The title follows the selected image's uploader: 0 picks the first label and any other
        // value picks the second. An empty list or a null list shows a third fixed text instead.
        if (images != null) {
            if (images.size() > 0) {
                if (images.get(selectedPage).getImageUploader() == 0) {
                    statusText.setText("ارسال شده توسط مدیر");
                } else {
                    statusText.setText("ارسال شده توسط کاربر");
                }

            } else {
                statusText.setText("ارسال تصویر");
            }

            // The pager is only set up when a list arrived; setCurrentItem comes after setAdapter
            // so the index refers to pages the adapter can supply.
            viewPager = (ParallaxViewPager) findViewById(R.id.viewpager);
            viewPager.setMode(Mode.RIGHT_OVERLAY);
            setupPager();

            viewPager.setCurrentItem(selectedPage);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (images.get(position).getImageUploader() == 0) {
                        statusText.setText("ارسال شده توسط مدیر");
                    } else {
                        statusText.setText("ارسال شده توسط کاربر");
                    }
                    // Reaching the last loaded image requests the next page
                    if (position > 9 && position == images.size() - 1) {
                        // Example: with 12 images, selecting position 11 passes both tests, so
                        // pageNumber goes from "1" to "2" before the request. With exactly 10
                        // images, position 9 fails the > 9 test and nothing is fetched.
                        pageNumber = String.valueOf(Integer.valueOf(pageNumber) + 1);
                        loadImages(SplashActivity.token, category, restaurantId, productId, pageNumber);
                    }


                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            statusText.setText("ارسال تصویر");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        homeMenuItem = (MenuItemImpl) menu.findItem(R.id.ib_home);
        // The item is forced to always-show in the action bar but hidden right after, so it does
        // not appear on this screen.
        homeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        homeMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity on key release and consumes the event.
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
     * Exchanges the login credentials for a token. On status 1 it stores the token in the shared
     * SplashActivity.token and reruns loadImages with the current fields, including the already
     * incremented pageNumber. Other statuses do nothing, and a network failure shows the
     * no-internet indicator.
     */
    private void requestToken(final String userName, final String passWord) {
        initRetrofit();
        Call<GetTkPojo> call = retrofit.create(GetTkApi.class).getOffDetailsBody(userName, passWord);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    SplashActivity.token = pojo.getData();
                    loadImages(SplashActivity.token, category, restaurantId, productId, pageNumber);
                }
            }

            @Override
            public void onFailure(Call<GetTkPojo> call, Throwable t) {
                showNoInternet();
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, and requestToken passes those fields
     * back in. Status 1 copies each returned item's path and uploader into a new ResturanImage,
     * appends it, notifies the adapter and dismisses the dialog. Any other status except 700 only
     * logs and dismisses.
     */
    private void loadImages(String token, String category, String restaurantId, String productId, String pageNumber) {
        // The check avoids calling show on a dialog that is already visible from an earlier fetch.
        if (!progressDialog.isShowing())
            progressDialog.show();

        initRetrofit();

        Call<GetMoreImageRestaurantPojo> call = retrofit.create(GetMoreImageRestaurantApi.class).getOffDetailsBody(token, category, restaurantId, productId, pageNumber);
        call.enqueue(new Callback<GetMoreImageRestaurantPojo>() {
            @Override
            public void onResponse(Call<GetMoreImageRestaurantPojo> call, retrofit2.Response<GetMoreImageRestaurantPojo> response) {
                GetMoreImageRestaurantPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    for (int i = 0; i < pojo.getData().size(); i++) {
                        ResturanImage resturanImage = new ResturanImage();
                        resturanImage.setImagePath(pojo.getData().get(i).getImagePath());
                        resturanImage.setImageUploader(pojo.getData().get(i).getImageUploader());
                        images.add(resturanImage);
                    }
                    // Needed so getCount reports the new size and the pager can scroll into the
                    // appended pages.
                    pagerAdapter.notifyDataSetChanged();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else if (pojo != null && pojo.getStatus() == 700) {
                    // Expired token: fetch a new one, then retry
                    requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    // Logs the status, or "null" when the response had no body.
                    Log.d("enddddd", String.valueOf(pojo != null ? pojo.getStatus() : null));
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMoreImageRestaurantPojo> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showNoInternet();
            }
        });
    }

    /**
     * commit writes synchronously, so the value is stored before onClick starts the next activity.
     */
    public void saveBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
