/*
 * onCreate reads the extras, builds the toolbar and views, then attaches a PagerAdapter that draws
 * the shared images list, each page loading its picture with Glide from baseUrl plus the image
 * path. A page-change listener watches for the last loaded image and calls loadImages for the next
 * page number; a successful reply appends to images and notifies the adapter. A token-expired
 * reply (status 700) goes to requestToken, which stores the new token and repeats loadImages with
 * the same page. The progress dialog is created in initViews and shown while a request runs, and
 * the add-photo views open SelectPhotoListActivity.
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
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.zaldefen.zanjanfood.interfaces.GetMoreImageProductApi;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.models.GetMoreImageProductPojo;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.ProductImage;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.github.ybq.parallaxviewpager.Mode;
import com.github.ybq.parallaxviewpager.ParallaxViewPager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over one product's images, passed as "imageList" together with the product's
 * name ("prodName") and description ("terms"). More images of the product are fetched a page at a
 * time when the user reaches the last loaded one, as in PhotoPagerRestaurantActivity.
 */
public class PhotoPagerProductActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Alias of SplashActivity.prefs set in onCreate; saveBoolean writes through it.
     */
    private SharedPreferences preferences;
    Activity activity;
    private Toolbar toolbar;
    public ActionBar actionBar;
    TextView titleText, termsText;
    Retrofit retrofit;
    ProgressDialog progressDialog;
    private ParallaxViewPager viewPager;
    private ImageButton addPhotoButton;
    PagerAdapter pagerAdapter;
    LinearLayout addPhotoLayout;
    TextView addPhotoText;
    /**
     * pageNumber holds the last page requested, kept as text and advanced by parsing it, adding
     * one and turning it back into text.
     */
    private String category, restaurantId, productId, pageNumber, productName, terms;

    /**
     * The list the pager draws from; onCreate replaces it with the intent's list, or a new empty
     * one when that extra is missing.
     */
    List<ProductImage> images = new ArrayList<ProductImage>();

    /**
     * A new Retrofit is built before every request, so each call uses the current
     * SplashActivity.baseUrl.
     */
    private void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(SplashActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }

    private void showNoInternet() {
        // Exceptions from building or showing the indicator are swallowed, so a failed notice
        // never escapes the network callback.
        try {
            LoadingIndicator mIndicator = new LoadingIndicator(activity, activity.getResources().getString(R.string.internetConnection));
            mIndicator.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * showProgress runs here, before any loadImages call, which needs the dialog.
     */
    private void initViews() {
        showProgress();
        termsText = (TextView) findViewById(R.id.tv_terms);
        termsText.setTypeface(SplashActivity.iranSansTypeface);
        // A missing "terms" extra leaves terms null, and setText(null) shows an empty text.
        termsText.setText(terms);
        addPhotoLayout = (LinearLayout) findViewById(R.id.ll_addPhoto);
        addPhotoText = (TextView) findViewById(R.id.tv_addPhoto);
        addPhotoText.setTypeface(SplashActivity.iranSansTypeface);
        addPhotoButton = (ImageButton) findViewById(R.id.ib_addPhoto);
        // The icon, its text and the row around them share one handler, so a tap on any of them
        // opens the picker.
        addPhotoLayout.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);

        category = "product";
        // ShowResturantActivity stores both ids before opening this screen; paging starts at "1".
        restaurantId = SplashActivity.prefs.getString("restaurant_id", "1");
        // The second argument is used only when the key is absent.
        productId = SplashActivity.prefs.getString("product_id", "20");
        pageNumber = "1";
    }

    private void setupPager() {
        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Reads images on every call, so appending to it and calling notifyDataSetChanged
                // adds pages.
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself, so the key object and the view are
                // one.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent; addView below gives it full width and height.
                View itemView = View.inflate(container.getContext(), R.layout.photo_pager_item, null);
                final ImageView img = (ImageView) itemView.findViewById(R.id.item_img);
                com.bumptech.glide.DrawableRequestBuilder pic = com.bumptech.glide.Glide.with(activity)
                        .load(SplashActivity.baseUrl + images.get(position).getProdimgImage());
                // Set on the builder before into(), which starts the load.
                pic.crossFade();
                pic.into(img);
                container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Zooming is switched on 300 ms after the page is built, as in the restaurant pager.
                final uk.co.senab.photoview.PhotoViewAttacher mAttacher = new uk.co.senab.photoview.PhotoViewAttacher(img);
                mAttacher.setZoomable(false);
                // new Handler() takes the current thread's looper, the main one here since the
                // pager builds its pages on the UI thread.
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
                // The object is the view returned by instantiateItem.
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void showProgress() {
        // The span covers the whole message so the dialog shows it in
        // SplashActivity.iranSansTypeface.
        SpannableStringBuilder SS = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        SS.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Created here but not shown; loadImages shows it and its callbacks dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(SS);
        progressDialog.setIndeterminate(true);
    }

    /**
     * The title shows the product name; tv_title is found only after setCustomView.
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
        // A missing "prodName" extra leaves the title empty.
        titleText.setText(productName);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
        actionBar.setTitle("");
    }

    /**
     * A photo sent from here belongs to the product, so RestUpload is false, unlike the
     * restaurant screens, which set it true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_addPhoto:
            case R.id.ll_addPhoto:
            case R.id.tv_addPhoto: {
                saveBoolean("RestUpload", false);
                Intent intent = new Intent(activity, SelectPhotoListActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pager_product_activity);
        activity = this;
        preferences = SplashActivity.prefs;
        // getExtras() must not be null, so the caller has to put at least one extra in the intent.
        images = getIntent().getExtras().getParcelableArrayList("imageList");
        terms = getIntent().getExtras().getString("terms");
        productName = getIntent().getExtras().getString("prodName");

        // initToolbar reads productName and initViews reads terms, so both run after the extras
        // are read.
        initToolbar();
        initViews();

        // Must come before setupPager, whose getCount calls images.size().
        if (images == null)
            images = new ArrayList<>();

        viewPager = (ParallaxViewPager) findViewById(R.id.viewpager);
        viewPager.setMode(Mode.RIGHT_OVERLAY);
        setupPager();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the last loaded image of full pages of ten requests the next page
                if (position >= 9 && position == images.size() - 1) {
                    // Advanced before the call, and a token retry reuses the field, so a renewed
                    // token repeats the same page rather than skipping one.
                    pageNumber = String.valueOf(Integer.valueOf(pageNumber) + 1);
                    // Passes the fields explicitly; the parameters of loadImages shadow them
                    // inside it.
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
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * On status 1 the new token is stored globally and the image request is repeated.
     */
    private void requestToken(final String userName, final String passWord) {
        // Builds Retrofit again from the current baseUrl.
        initRetrofit();
        Call<GetTkPojo> call = retrofit.create(GetTkApi.class).getOffDetailsBody(userName, passWord);
        call.enqueue(new Callback<GetTkPojo>() {
            @Override
            public void onResponse(Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    // Written to the static field so the retry below, and any later request, reads
                    // the renewed token.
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
     * New images are appended after the loaded ones; status 700 renews the token and retries.
     */
    private void loadImages(String token, String category, String restaurantId, String productId, String pageNumber) {
        // The check keeps a second request from showing the same dialog again while one is up.
        if (!progressDialog.isShowing())
            progressDialog.show();

        initRetrofit();

        Call<GetMoreImageProductPojo> call = retrofit.create(GetMoreImageProductApi.class).getOffDetailsBody(token, category, restaurantId, productId, pageNumber);
        call.enqueue(new Callback<GetMoreImageProductPojo>() {
            @Override
            public void onResponse(Call<GetMoreImageProductPojo> call, retrofit2.Response<GetMoreImageProductPojo> response) {
                // Retrofit gives a null body for a non-2xx reply, which falls into the last branch
                // and just dismisses the dialog.
                GetMoreImageProductPojo pojo = response.body();
                if (pojo != null && pojo.getStatus() == 1) {
                    // Each item is copied into a new ProductImage carrying only the image path and
                    // the uploader.
                    for (int i = 0; i < pojo.getData().size(); i++) {
                        ProductImage productImage = new ProductImage();
                        productImage.setProdimgImage(pojo.getData().get(i).getProdimgImage());
                        productImage.setProdimgUploader(pojo.getData().get(i).getProdimgUploader());
                        images.add(productImage);
                    }
                    // Retrofit on Android runs enqueue callbacks on the main thread, so the
                    // adapter can be notified here directly.
                    pagerAdapter.notifyDataSetChanged();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else if (pojo != null && pojo.getStatus() == 700) {
                    // The dialog is left showing; the repeated loadImages dismisses it when it
                    // completes.
                    requestToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetMoreImageProductPojo> call, Throwable t) {
                // On a network failure the dialog closes before the no-connection notice appears.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showNoInternet();
            }
        });
    }

    /**
     * commit writes synchronously, so the flag is stored before SelectPhotoListActivity starts.
     */
    public void saveBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
