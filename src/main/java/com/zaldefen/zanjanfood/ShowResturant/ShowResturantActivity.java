/*
 * Shows one restaurant's page: it takes a restaurant id from the launching intent, fetches the
 * restaurant with Retrofit using the shared token, and fills the screen from the first returned
 * datum. After a good response the steps run in order: loadData copies fields, bindHeader fills
 * the header, and setupPager builds one menu fragment per menu inside a tabbed ViewPager under a
 * ScrollableLayout. A status of 700 fetches a new token and reloads. The fragments report taps
 * through onItemAction, which totals the static selectedFoods basket into a bottom bar that opens
 * billing once the minimum order is met. Favorites live as a Gson JSON list under "fav" in
 * SplashActivity.prefs.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import app.ui.StyledTypefaceSpan;

import com.zaldefen.zanjanfood.BillingAndPaying.BillingAndPayingBaseActivity;
import com.zaldefen.zanjanfood.LoginAndSignUp.SimpleMessageDialog;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SendPhoto.SelectPhotoListActivity;
import com.zaldefen.zanjanfood.interfaces.GetTkApi;
import com.zaldefen.zanjanfood.interfaces.ShowRestaurantApi;
import com.zaldefen.zanjanfood.models.Datum;
import com.zaldefen.zanjanfood.models.GetTkPojo;
import com.zaldefen.zanjanfood.models.Menu;
import com.zaldefen.zanjanfood.models.ProductImage;
import com.zaldefen.zanjanfood.models.ResturanImage;
import com.zaldefen.zanjanfood.models.SelectedFoods;
import com.zaldefen.zanjanfood.models.ShowRestaurantPojo;
import com.zaldefen.zanjanfood.models.SubMenu;
import com.zaldefen.zanjanfood.models.WeekWorkTime;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

/**
 * The activity is handed to each menu fragment as a Parcelable listener in setupPager, which is
 * why it carries the Parcelable methods below, and it receives the fragments' button and photo
 * taps in onItemAction.
 */
public class ShowResturantActivity extends ViewFinderActivity implements View.OnClickListener, ItemActionListener {

    /**
     * Replaced by the lists in the first datum once a restaurant loads; index i of menus matches
     * fragment i and pager page i.
     */
    List<Menu> menus = new ArrayList<>();
    /**
     * Set from the response data, which is used only when it has at least one element, so later
     * reads of index 0 rely on that check.
     */
    List<Datum> datums = new ArrayList<>();
    /**
     * Starts as the restaurant's own images; collectProductImages later swaps it for a copy with
     * every product image appended, and the gallery button sends that merged list.
     */
    List<ResturanImage> restaurantImages = new ArrayList<>();
    private List<WeekWorkTime> weekWorkTimes;
    /**
     * Restaurant-wide discount in percent, 0 when the server value does not parse; it only changes
     * the bottom bar's second price, not the basket total that the minimum-order check uses.
     */
    int discountPercent;
    MenuPagerAdapter pagerAdapter;
    TextView buySumLabel, buyBasketLabel, reviewsView, buySumView, buySumWithOffView, resturantInfoView, rateView, discountView, deliveryTimeView, nameView, acceptOrderView, addressView;
    ImageButton reviewsButton, infoButton, addPhotoButton, favoriteButton, galleryButton, openCloseButton;
    RoundedImageView logoView;

    /**
     * Filled once per menu in setupPager, in menu order; the pager's page factories return these
     * prebuilt instances by index.
     */
    private List<FoodMenuListFragment> fragments = new ArrayList<>();

    ScrollableLayout scrollableLayout;

    SampleHeaderView headerView;

    TabLayout tabLayout;

    ViewPager viewPager;

    Context context;

    ProgressDialog progressDialog;

    LinearLayout bottomBar;
    /**
     * Static, so the basket outlives this screen and is shared by every instance; after a load it
     * is cleared if its first item belongs to another restaurant, otherwise its total is shown.
     */
    public static ArrayList<SelectedFoods> selectedFoods = new ArrayList<>();

    /**
     * resId comes from the server datum and restaurantId from the intent; favorites use resId when
     * toggled but restaurantId when the server reports no data.
     */
    String resId, resName, logoUrl, restaurantId, menuId;
    /**
     * isOpen is compared against 1 (open) and 0 (closed); dayNumber runs 1..7 as getDayName and
     * getWorkTimeMessage expect.
     */
    int isOpen, dayNumber, bottomBarHeight;
    AppHelper apiHelper;

    /**
     * Part of the Parcelable contract; 0 means no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Element type of the "fav" JSON list; Gson writes and reads its fields, and lookups compare
     * only getId.
     */
    public class FavoriteItem {

        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLoggedIn(boolean loggedIn) {
        }

        public void setName(String name) {
        }

        public void setLogo(String logo) {
        }
    }

    /**
     * The order matters: preferences are reset first, the views are bound next, and then the load
     * starts, because the response callbacks write straight into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_resturant_activity);

        context = this;
        apiHelper = new AppHelper(this);

        // Clears any text left in "foodTozihat" before this restaurant's menus are shown.
        saveStringPref("foodTozihat", "");

        restaurantId = getIntent().getStringExtra("restId");

        // With primaryFlag set, the stored menuId is kept so setupPager can open that tab;
        // otherwise both stored ids are cleared and setupPager opens the last page.
        if (SplashActivity.primaryFlag) {
            menuId = SplashActivity.prefs.getString("menuId", null);
            SplashActivity.prefs.getString("productId", null);
        } else {
            saveStringPref("menuId", null);
            saveStringPref("productId", null);
        }
        bindViews();
        // Uses the token as SplashActivity holds it now; fetchToken replaces it and retries when
        // the server answers 700.
        loadRestaurant(SplashActivity.token, restaurantId);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Used when secondaryFlag is set. The name shows the product count from countMenuItems; for
     * example, menus with 4, 5 and no sub-menus show 9. The order text can then be overridden when
     * the day after dayNumber has no hours at all.
     */
    private void updateOpenInfo() {
        int foodsCount = countMenuItems();
        nameView.setText(resName + " (" + String.valueOf(foodsCount) + " نوع غذا)");
        addressView.setText(datums.get(0).getAreaName());
        if (isOpen == 1) {
            acceptOrderView.setText("اکنون سفارش می پذیرد");
            openCloseButton.setImageResource(R.drawable.ic_res_open);

        } else {
            acceptOrderView.setText("خارج از زمان سفارش");
            openCloseButton.setImageResource(R.drawable.ic_res_closed);
        }
        if (SplashActivity.secondaryFlag && !hasWorkTime(dayNumber))
            acceptOrderView.setText("فردا سفارش نمی پذیرد");
    }

    /**
     * Used when secondaryFlag is not set: the plain name and the full address instead of the area
     * name, with the open or closed icon chosen by isOpen.
     */
    private void updateClosedInfo() {
        nameView.setText(resName);
        addressView.setText(datums.get(0).getResAddress());
        if (isOpen == 1) {
            acceptOrderView.setText("سفارش پذیرفته می شود");
            openCloseButton.setImageResource(R.drawable.ic_res_open);

        } else {
            acceptOrderView.setText("خارج از زمان سفارش");
            openCloseButton.setImageResource(R.drawable.ic_res_closed);
        }
    }

    /**
     * Returns an empty list when nothing is stored under "fav"; the TypeToken supplies the generic
     * list type that Gson needs to rebuild FavoriteItem elements.
     */
    private ArrayList<FavoriteItem> loadFavorites() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = SplashActivity.prefs.getString("fav", null);
        Type type = new com.google.gson.reflect.TypeToken<ArrayList<FavoriteItem>>() {
        }.getType();
        ArrayList<FavoriteItem> favorite = new ArrayList<>();

        if (json != null) {
            favorite = gson.fromJson(json, type);
        }

        return favorite;
    }

    /**
     * Any exception while building or showing the indicator is swallowed, so the network callbacks
     * that call this carry on.
     */
    private void showNetworkError() {
        try {
            new LoadingIndicator(context, context.getResources().getString(R.string.internetConnection)).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs datums to hold at least one element, which onResponse checks. A discount that does not
     * parse as an integer, such as an empty string, leaves discountPercent at 0.
     */
    private void loadData() {
        resName = datums.get(0).getResName();
        datums.get(0).getAreaName();
        restaurantImages = datums.get(0).getResturanImages();
        menus = datums.get(0).getMenus();
        resId = datums.get(0).getResId();
        isOpen = datums.get(0).getResIsOpen();
        dayNumber = datums.get(0).getResDayNumber();
        try {
            discountPercent = Integer.valueOf(datums.get(0).getResDiscount());
        } catch (Exception ignored) {
            discountPercent = 0;
        }

        // Stores the server's restaurant id for other screens to read from preferences.
        saveStringPref("restaurant_id", datums.get(0).getResId());
        logoUrl = datums.get(0).getResLogo();
        weekWorkTimes = datums.get(0).getWeekWorkTimes();

        // The product images are merged into the gallery list 250 ms later on this thread, so a
        // gallery tap made before then gets only the restaurant's own images.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                collectProductImages();
            }
        }, 250);

    }

    /**
     * Used when the basket becomes empty. New layout params replace the pager's old ones with
     * margins of 36 dp at the top and 48 dp at the bottom, and INVISIBLE keeps the bar's space in
     * the layout while hiding it.
     */
    private void resetBottomBarLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, (int) dpToPx(36), 0, (int) dpToPx(36 + 12));
        viewPager.setLayoutParams(lp);
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares the wait dialog, binds and styles every header and bottom-bar view, and wires the
     * click handlers, so it must run before any response arrives.
     */
    private void bindViews() {

        showWaitDialog();

        logoView = findViewById(R.id.iv_logo);

        // Both parameter variables name the same LayoutParams object, which makes the logo a
        // square one fifth of the screen width; a width of 1080 px gives 216 by 216.
        ViewGroup.LayoutParams logoParam = logoView.getLayoutParams();
        logoParam.width = (int) (SplashActivity.screenWidth * 0.20);

        ViewGroup.LayoutParams logoParam2 = logoView.getLayoutParams();
        logoParam2.height = (int) (SplashActivity.screenWidth * 0.20);

        addressView = findViewById(R.id.tv_address);
        addressView.setTypeface(SplashActivity.faNumTypeface);

        discountView = findViewById(R.id.tv_discount);
        discountView.setTypeface(SplashActivity.faNumTypeface);

        deliveryTimeView = findViewById(R.id.tv_deliveryTime);
        deliveryTimeView.setTypeface(SplashActivity.faNumTypeface);

        rateView = findViewById(R.id.tv_rate);
        rateView.setTypeface(SplashActivity.faNumTypeface);

        acceptOrderView = findViewById(R.id.tv_acceptOrder);
        acceptOrderView.setTypeface(SplashActivity.faNumTypeface);

        scrollableLayout = this.findViewTyped(R.id.scrollable_layout);
        headerView = this.findViewTyped(R.id.header);

        viewPager = this.findViewTyped(R.id.view_pager);
        tabLayout = this.findViewTyped(R.id.tabs);

        bottomBar = (LinearLayout) this.findViewById(R.id.ll_bottomBar);

        addPhotoButton = this.findViewById(R.id.ib_addPhoto);
        favoriteButton = this.findViewById(R.id.ib_favorite);
        galleryButton = this.findViewById(R.id.ib_restGallery);
        galleryButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        buySumView = this.findViewById(R.id.tv_buySum);
        buySumWithOffView = this.findViewById(R.id.tv_buySum_withOff);
        buyBasketLabel = this.findViewById(R.id.lbl_buyBasket);
        buySumLabel = this.findViewById(R.id.lbl_buySum);
        buySumWithOffView.setTypeface(SplashActivity.faNumTypeface);
        buySumView.setTypeface(SplashActivity.faNumTypeface);
        buySumLabel.setTypeface(SplashActivity.iranSansTypeface);
        buyBasketLabel.setTypeface(SplashActivity.iranSansTypeface);

        resturantInfoView = this.findViewById(R.id.tv_resturantInfo);
        nameView = this.findViewById(R.id.tv_restaurantName);
        reviewsView = this.findViewById(R.id.tv_reviews);
        nameView.setTypeface(SplashActivity.faNumTypeface);
        resturantInfoView.setTypeface(SplashActivity.iranSansTypeface);
        reviewsView.setTypeface(SplashActivity.iranSansTypeface);
        resturantInfoView.setOnClickListener(this);
        reviewsView.setOnClickListener(this);

        reviewsButton = this.findViewById(R.id.ib_reviews);
        infoButton = this.findViewById(R.id.ib_resturantInfo);
        reviewsButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        openCloseButton = this.findViewById(R.id.ib_openOrClose);

        // Checkout only proceeds once the discounted basket total reaches the restaurant's minimal
        // order, which counts as 0 when the server sends none; for example, a total of 45000
        // against a minimum of 50000 shows the minimum-order message instead.
        bottomBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String lowestPrice = datums.get(0).getResMinimalOrder();

                if (lowestPrice == null){
                    lowestPrice = "0";
                }


                if (Integer.valueOf(calculateBasketTotal()) >= Integer.valueOf(lowestPrice)) {
                    Intent intent = new Intent(context, BillingAndPayingBaseActivity.class);
                    ArrayList<Datum> datumListForBasket = new ArrayList<>();
                    // A copy, so the setters below leave the datum this screen still reads from
                    // as it is.
                    datumListForBasket.add(new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(datums.get(0)), Datum.class));
                    Bundle bundle = new Bundle();
                    // Only the restaurant's own fields travel to billing; the nested lists are
                    // nulled on the copy to keep the parcel small.
                    datumListForBasket.get(0).setWeekWorkTimes(null);
                    datumListForBasket.get(0).setComments(null);
                    datumListForBasket.get(0).setResturanImages(null);
                    datumListForBasket.get(0).setMenus(null);
                    bundle.putParcelableArrayList("datumListForBasket", datumListForBasket);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    LoadingIndicator minimumOrder = new LoadingIndicator(context,
                            "حداقل سفارش " + lowestPrice + " تومان است");
                    minimumOrder.show();
                }
            }
        });
    }

    /**
     * One handler for the header buttons and labels; each case opens a screen or toggles the
     * favorite state.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_addPhoto:
                Intent photoIntent = new Intent(context, SelectPhotoListActivity.class);
                // The photo picker learns through this stored flag that the upload is meant for
                // the restaurant.
                saveBooleanPref("RestUpload", true);
                startActivity(photoIntent);

                break;

            case R.id.ib_restGallery:

                Intent intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle bundle = new Bundle();
                // Passes the merged restaurant and product image list built by
                // collectProductImages.
                bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) restaurantImages);
                intent.putExtras(bundle);
                startActivity(intent);

                break;

            // The icon and the label open the same info screen; infoTab true selects its info tab,
            // and it gets the restaurant's own images taken straight from the datum.
            case R.id.ib_resturantInfo:
            case R.id.tv_resturantInfo:

                Intent infoIntent = new Intent(ShowResturantActivity.this, ResturantInfoBaseActivity.class);
                Bundle infoBundle = new Bundle();
                infoBundle.putParcelableArrayList("datumList", (ArrayList<? extends Parcelable>) datums);
                infoBundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) datums.get(0).getResturanImages());
                infoBundle.putBoolean("infoTab", true);
                infoIntent.putExtras(infoBundle);
                startActivity(infoIntent);

                break;

            // Same screen and extras as the info case, with infoTab false so the reviews tab
            // opens.
            case R.id.ib_reviews:

            case R.id.tv_reviews:

                Intent reviewsIntent = new Intent(ShowResturantActivity.this, ResturantInfoBaseActivity.class);
                Bundle reviewBundle = new Bundle();
                reviewBundle.putParcelableArrayList("datumList", (ArrayList<? extends Parcelable>) datums);
                reviewBundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) datums.get(0).getResturanImages());
                reviewBundle.putBoolean("infoTab", false);
                reviewsIntent.putExtras(reviewBundle);
                startActivity(reviewsIntent);

                break;

            case R.id.ib_favorite:

                // The button's tag string holds the favorite state; bindHeader sets it to the "on"
                // tag for restaurants already stored, and each tap flips the icon, the tag and the
                // stored list together.
                if (favoriteButton.getTag().equals("ic_favorite_off")) {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_on);
                    favoriteButton.setTag("ic_favorite_on");
                    addFavorite(resId, resName, logoUrl, SplashActivity.secondaryFlag);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_favorite_off);
                    favoriteButton.setTag("ic_favorite_off");
                    removeFavorite(resId);
                }
                break;
        }
    }

    /**
     * Linear search of the stored favorites by id; false when the list is empty or has no matching
     * id.
     */
    private boolean isFavorite(String matchingId) {
        ArrayList<FavoriteItem> fav = loadFavorites();
        boolean status = false;
        for (int i = 0; i < fav.size(); i++) {
            if (fav.get(i).getId().equals(matchingId)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * The pager's bottom margin grows by the bar's height so the last rows stay above it. With a
     * discount, the sum is struck through and the reduced price shown; for example, a sum of 12000
     * at 15% gives 12000 × 85 / 100 = 10200. Without one, the second price is hidden.
     */
    private void showBottomBar(String sum) {


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // getHeight returns 0 until the bar has been laid out, so the margin only covers the bar
        // after a layout pass.
        lp.setMargins(0, (int) dpToPx(36), 0, (int) dpToPx(48) + bottomBar.getHeight());

        viewPager.setLayoutParams(lp);
        bottomBar.setVisibility(View.VISIBLE);

        buySumView.setText(sum + " تومان");
        bottomBarHeight = bottomBar.getHeight();
        if (discountPercent != 0) {
            int withDisc;
            withDisc = (int) ((float) Integer.valueOf(sum) * (100 - discountPercent) / 100f);
            buySumWithOffView.setText(String.valueOf(withDisc) + " تومان");
            buySumView.setPaintFlags(buySumView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            buySumWithOffView.setVisibility(View.GONE);
            bottomBar.getLayoutParams().height = bottomBarHeight;
            buySumView.getLayoutParams().height = bottomBarHeight;
        }
    }

    /**
     * Appends the entry and saves it only while the list holds at most 30; with 30 already stored,
     * the 31st is not saved and a toast explains the limit.
     */
    private void addFavorite(String id, String name, String img, boolean isSecondary) {
        ArrayList<FavoriteItem> fav = loadFavorites();
        FavoriteItem newFav = new FavoriteItem();
        newFav.setId(id);
        newFav.setName(name);
        newFav.setLogo(img);
        if (isSecondary)
            newFav.setLoggedIn(true);
        else newFav.setLoggedIn(false);
        fav.add(newFav);
        if (fav.size() <= 30) {
            putObjectPreference("fav", fav);
        } else {
            Toast.makeText(context, "حداکثر 30 مورد را می توانید به لیست علاقه مندی ها اضافه کنید", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the closed-hours message for day d (1..7, stored at index d - 1). A noon or night
     * span is added only when both of its ends differ from "0"; for example, noon 11 to 15 with
     * night "0" to "0" lists only the noon span, and when both start times are "0" the
     * not-accepting text is appended.
     */
    private String getWorkTimeMessage(int d) {

        weekWorkTimes = new ArrayList<>();
        weekWorkTimes = datums.get(0).getWeekWorkTimes();
        String message;

        // With secondaryFlag set, a day after d with no hours at all gives only the short message.
        if (SplashActivity.secondaryFlag && !hasWorkTime(d)) {
            return "برای فردا سفارش نمی پذیرد";
        } else {

            message = "زمان ثبت سفارش امروز " + getDayName(d) + ":\n";

            String noonFrom = weekWorkTimes.get(d - 1).getWNoonFrom();
            String noonTo = weekWorkTimes.get(d - 1).getWNoonTo();
            String nightFrom = weekWorkTimes.get(d - 1).getWNightFrom();
            String nightTo = weekWorkTimes.get(d - 1).getWNightTo();

            if (!noonFrom.trim().equals("0") && !noonTo.trim().equals("0"))
                message = message + "  " + "از " + noonFrom + " تا " + noonTo;

            if (!nightFrom.trim().equals("0") && !nightTo.trim().equals("0"))
                message = message + "  " + "از " + nightFrom + " تا " + nightTo;

            if (noonFrom.trim().equals("0") && nightFrom.trim().equals("0"))
                message = message + "امروز سفارش نمی پذیرد.";

            return message;
        }
    }

    // Checks the day after day number d (1..7); the list holds days 1..7 at indices 0..6.
    private boolean hasWorkTime(int d) {
        // Wraps day 7 to index 0 and otherwise reads index d: d = 3 reads index 3, the entry for
        // day 4. The day counts as having hours when any of the four times differs from "0".
        if (d == 7)
            d = 0;
        return !weekWorkTimes.get(d).getWNoonFrom().equals("0") || !weekWorkTimes.get(d).getWNoonTo().equals("0") || !weekWorkTimes.get(d).getWNightFrom().equals("0") || !weekWorkTimes.get(d).getWNightTo().equals("0");
    }

    /**
     * Any earlier dialog is dismissed before a new one is created, so a retry after fetchToken
     * replaces the dialog that is still showing. Status 1 with data fills the screen. Status 1
     * with no data drops the favorite and closes the screen. Status 700 refreshes the token and
     * reloads, and any other status just dismisses the dialog.
     */
    private void loadRestaurant(final String tokenKey, final String id) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = apiHelper.createProgressDialog(context.getResources().getString(R.string.waitString));

        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        ShowRestaurantApi getResturantPageApi = apiHelper.buildRetrofit().create(ShowRestaurantApi.class);

        retrofit2.Call<ShowRestaurantPojo> call = getResturantPageApi.getOffDetailsBody(tokenKey, id);

        call.enqueue(new retrofit2.Callback<ShowRestaurantPojo>() {
            @Override
            public void onResponse(retrofit2.Call<ShowRestaurantPojo> call, retrofit2.Response<ShowRestaurantPojo> response) {
                ShowRestaurantPojo resturantResponse = response.body();

                // A missing body (an HTTP error) ends the load as a failed call does.
                if (resturantResponse == null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showNetworkError();
                } else if (resturantResponse.getStatus() == 1 && resturantResponse.getData().size() > 0) {

                    datums = resturantResponse.getData();

                    Log.d("datumListSize", String.valueOf(datums.size()));

                    // The order is required: loadData sets resId, menus and isOpen, which
                    // bindHeader and setupPager read.
                    loadData();
                    bindHeader();
                    setupPager();

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // A basket from another restaurant is dropped; a basket from this one is
                    // totalled and shown 100 ms later, after the pager and header have been set
                    // up.
                    if (selectedFoods.size() > 0) {
                        if (!selectedFoods.get(0).getRestaurantId().equals(restaurantId)) {
                            selectedFoods.clear();
                        } else
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    showBottomBar(calculateBasketTotal());
                                }
                            }, 100);

                    }
                } else if (resturantResponse.getStatus() == 1 && resturantResponse.getData().size() == 0) {

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // The server has no data for this id, so its favorite entry is removed before
                    // the screen closes.
                    removeFavorite(restaurantId);
                    LoadingIndicator loadingIndicator = new LoadingIndicator(context,
                            "اطلاعات مورد نظر در سرور وجود ندارد");
                    loadingIndicator.show();
                    finish();


                } else if (resturantResponse.getStatus() == 700) {
                    fetchToken(SplashActivity.loginUsername, SplashActivity.loginPassword);
                } else if (progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(retrofit2.Call<ShowRestaurantPojo> call, Throwable t) {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showNetworkError();
            }
        });
    }

    /**
     * Logs in again with the stored credentials. Status 1 stores the new token globally and
     * repeats loadRestaurant with the same restaurant id, and any other outcome ends the load with
     * the network message.
     */
    private void fetchToken(final String requestUsername, final String requestPassword) {
        GetTkApi getTkApi = apiHelper.buildRetrofit().create(GetTkApi.class);

        retrofit2.Call<GetTkPojo> call = getTkApi.getOffDetailsBody(requestUsername, requestPassword);

        call.enqueue(new retrofit2.Callback<GetTkPojo>() {
            @Override
            public void onResponse(retrofit2.Call<GetTkPojo> call, retrofit2.Response<GetTkPojo> response) {
                GetTkPojo getTkResponse = response.body();

                if (getTkResponse != null && getTkResponse.getStatus() == 1) {
                    SplashActivity.token = getTkResponse.getData();
                    loadRestaurant(SplashActivity.token, restaurantId);
                } else {
                    // A refused token ends the load, as a failed call does.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GetTkPojo> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showNetworkError();
            }
        });
    }

    /**
     * Makes one tab entry per menu, titled with the menu name; each page factory returns the
     * prebuilt fragment at its index, captured in the final local because the anonymous class
     * needs a fixed value.
     */
    private List<MenuPagerAdapter.PageInfo> createTabItems(final Context context) {

        List<MenuPagerAdapter.PageInfo> tabItems = new ArrayList<>();

        for (int i = 0; i < menus.size(); i++) {
            final int index = i;
            MenuPagerAdapter.PageInfo item = new MenuPagerAdapter.PageInfo(menus.get(i).getMenuName(), new MenuPagerAdapter.PageFactory() {
                @Override
                public android.support.v4.app.Fragment create() {
                    return fragments.get(index);
                }
            });
            tabItems.add(item);
        }
        return tabItems;
    }

    private interface CurrentFragmentProvider {
        ScrollableFragment getCurrentFragment();
    }

    /**
     * Needs loadData to have run first. Marks the favorite, fills delivery time, open state,
     * rating and discount, then loads the logo with both the disk and the memory cache turned off,
     * so it is downloaded again on each visit.
     */
    private void bindHeader() {
        if (isFavorite(resId)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_on);
            favoriteButton.setTag("ic_favorite_on");
        }

        String delivery = datums.get(0).getResProcessingTime();

        deliveryTimeView.setText(delivery);

        if (SplashActivity.secondaryFlag)
            updateOpenInfo();
        else
            updateClosedInfo();

        String rate = datums.get(0).getRanking();
        // A rating of 0 shows a dash instead of a number; the colour is still set from the parsed
        // value.
        float rateF = Float.valueOf(rate);

        if (rateF == 0) {
            rateView.setText("  -  ");
        } else
            rateView.setText(String.valueOf(rateF));

        setRatingColor(String.valueOf(rateF), rateView);

        if (discountPercent > 0) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(discountPercent + " % تخفیف");
        }

        com.bumptech.glide.DrawableRequestBuilder con = com.bumptech.glide.Glide.with(context).load(SplashActivity.baseUrl + logoUrl);
        con.crossFade();
        con.dontAnimate();
        con.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        con.centerCrop();
        con.skipMemoryCache(true);

        con.into(logoView);
    }

    /**
     * Builds one FoodMenuListFragment per menu with its sub-menus, restaurant id, menu id, isOpen
     * and this activity as listener. The start page is fragments.size() when primaryFlag is off,
     * which the ViewPager clamps to the last page; otherwise it is the stored menu's index, where
     * -1 clamps to page 0.
     */
    private void setupPager() {

        for (int i = 0; i < menus.size(); i++) {

            android.support.v4.app.Fragment fragment = new FoodMenuListFragment();
            int menuIndex = i;

            Bundle bundle = new Bundle();
            MenuParcelable menuParcelable = new MenuParcelable(menus.get(menuIndex).getSubMenu(), resId, menus.get(menuIndex).getMenuId(), isOpen);

            bundle.putParcelable("tag", menuParcelable);
            bundle.putParcelable("listener", this);
            fragment.setArguments(bundle);
            fragments.add((FoodMenuListFragment) fragment);
        }
        pagerAdapter = new MenuPagerAdapter(getSupportFragmentManager(), createTabItems(getApplicationContext()));
        viewPager.setAdapter(pagerAdapter);

        if (!SplashActivity.primaryFlag) {
            viewPager.setCurrentItem(fragments.size());
        } else {
            if (menuId != null) {
                viewPager.setCurrentItem(findMenuIndex(menuId));
            }
        }

        // The tabs are linked after the adapter is set so they take the page titles from
        // createTabItems.
        tabLayout.setupWithViewPager(viewPager);

        styleTabs(tabLayout);

        scrollableLayout.setDraggableView(tabLayout);

        // The scroll delegates below ask for the visible fragment at the moment each scroll or
        // fling happens, so they follow page changes.
        final CurrentFragmentProvider provider = new CurrentPageFinder(viewPager, getSupportFragmentManager());

        scrollableLayout.setCanScrollVerticallyDelegate(new ru.noties.scrollable.CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                ru.noties.scrollable.CanScrollVerticallyDelegate delegate = provider.getCurrentFragment();
                // With no visible fragment, the layout treats the content as unable to scroll.
                return delegate != null && delegate.canScrollVertically(direction);
            }
        });

        scrollableLayout.setOnFlingOverListener(new ru.noties.scrollable.OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long velocity) {
                ru.noties.scrollable.OnFlingOverListener listener = provider.getCurrentFragment();
                if (listener != null) {

                    listener.onFlingOver(y, velocity);
                }
            }
        });

        // Pins the tabs once currentY passes minY and blends the header's colour, alpha and
        // offset. For example, with currentY 150 and minY 300 the percent is 0.5: the colour is
        // halfway, the alpha 0.5 and the offset 75 px.
        scrollableLayout.addOnScrollChangedListener(new ru.noties.scrollable.OnScrollChangedListener() {

            final ru.noties.ccf.CCFAnimator colorEvaluator = ru.noties.ccf.CCFAnimator.rgb(headerView.getExpandedColor(), headerView.getCollapsedColor());

            @Override
            public void onScrollChanged(int currentY, int maxY, int minY) {

                float tabsTranslation = currentY < minY ? 0f : currentY - minY;
                tabLayout.setTranslationY(tabsTranslation);

                float percent = (float) currentY / minY;
                headerView.setBackgroundColor(colorEvaluator.getColor(percent));
                headerView.getHeaderLayout().setAlpha(1f - percent);
                headerView.getHeaderLayout().setTranslationY(currentY / 2);
            }
        });
    }

    /**
     * Finds the visible pager fragment through the fragment manager, using the tag the pager
     * adapter gives its pages; it returns null when the position is out of range or that page is
     * not yet added. Every page it finds is cast to ScrollableFragment.
     */
    private static class CurrentPageFinder implements CurrentFragmentProvider {

        private final ViewPager pager;
        private final FragmentManager fragmentManager;
        private final MenuPagerAdapter adapter;

        CurrentPageFinder(ViewPager pager, FragmentManager fm) {
            this.pager = pager;
            this.fragmentManager = fm;
            this.adapter = (MenuPagerAdapter) pager.getAdapter();
        }

        @Override
        public ScrollableFragment getCurrentFragment() {
            final int position = pager.getCurrentItem();
            ScrollableFragment fragment = null;
            if (position >= 0 && position < adapter.getCount()) {
                final String tag = makeSwitcherTag(pager.getId(), adapter.getItemId(position));
                final android.support.v4.app.Fragment pagerFragment = fragmentManager.findFragmentByTag(tag);
                if (pagerFragment != null) {
                    fragment = (ScrollableFragment) pagerFragment;
                }
            }
            return fragment;
        }

        // Tag under which the pager adapter registers its fragments.
        private static String makeSwitcherTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    /**
     * commit writes synchronously, so the value is stored before the next screen starts.
     */
    private void saveBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Only builds the dialog without showing it; loadRestaurant dismisses it if it is showing and
     * replaces it with one from apiHelper.
     */
    private void showWaitDialog() {

        SpannableStringBuilder text = new SpannableStringBuilder("لطفاً کمی صبر نمایید...");
        text.setSpan(new StyledTypefaceSpan("", SplashActivity.iranSansTypeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Sums the sizes of all sub-menu lists; a menu whose list access throws, for example a null
     * list, adds nothing.
     */
    private int countMenuItems() {

        int count = 0;

        for (int i = 0; i < menus.size(); i++) {
            try {
                List<SubMenu> list = menus.get(i).getSubMenu();
                count = count + list.size();
            } catch (Exception e) {
                continue;
            }
        }
        return count;
    }

    /**
     * Adds each item's discounted unit price times its quantity. For example, price 20000 at 10%
     * with quantity 2 adds 18000 × 2 = 36000. Returned as a string because callers pass it to
     * showBottomBar and Integer.valueOf.
     */
    private String calculateBasketTotal() {

        int total = 0;
        for (int i = 0; i <= selectedFoods.size() - 1; i++) {


            total = total + Integer.valueOf(calculateDiscountedPrice(
                    selectedFoods.get(i).productDiscount,
                    selectedFoods.get(i).getProductPrice()))
                    *
                    Integer.valueOf(selectedFoods.get(i).getNumbers());
        }
        return String.valueOf(total);
    }

    /**
     * For each product image in every sub-menu, adds an image entry with its path and uploader to
     * the gallery list; menus with a null sub-menu list are skipped.
     */
    private void collectProductImages() {
        // A copy, so the restaurant's own list stays for the info screen, which adds the product images itself.
        restaurantImages = restaurantImages == null ? new ArrayList<ResturanImage>() : new ArrayList<>(restaurantImages);

        for (int i = 0; i < menus.size(); i++) {

            List<SubMenu> subMenuList = new ArrayList<>();
            ResturanImage resturanImage;
            subMenuList = menus.get(i).getSubMenu();

            if (subMenuList != null) {
                for (int s = 0; s < subMenuList.size(); s++) {

                    List<ProductImage> list = new ArrayList<>();
                    list = subMenuList.get(s).getProductImages();

                    for (int j = 0; j < list.size(); j++) {
                        resturanImage = new ResturanImage();
                        resturanImage.setImagePath(list.get(j).getProdimgImage());
                        resturanImage.setImageUploader(list.get(j).getProdimgUploader());
                        if (restaurantImages == null)
                            restaurantImages = new ArrayList<>();
                        restaurantImages.add(resturanImage);
                    }
                }
            }
        }
    }

    /**
     * Shows a SimpleMessageDialog whose header, message, button text and animation flag travel as
     * fragment arguments.
     */
    private void showDialog(String header, String message, String btnText, boolean anim) {
        SimpleMessageDialog messageDialog = new SimpleMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("header", header);
        bundle.putString("message", message);
        bundle.putString("btnText", btnText);
        bundle.putBoolean("anim", anim);
        messageDialog.setArguments(bundle);
        messageDialog.show(getSupportFragmentManager(), "string");
    }

    /**
     * Called by the menu fragments and run 250 ms later. An increase while closed (isOpen 0) shows
     * the closed-hours dialog and stops. An increase or decrease recalculates the bar, or resets
     * it when the basket is empty. A photo tap opens the product's pictures, using the selected
     * tab's menu and the row index.
     */
    @Override
    public void onItemAction(View v, int index) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (v.getId() == R.id.btn_inc) {
                    if (isOpen == 0) {
                        showDialog("خارج از زمان سفارش",
                                getWorkTimeMessage(dayNumber), "تأیید",true);
                        return;
                    }
                }

                if (v.getId() == R.id.btn_inc || v.getId() == R.id.btn_dec) {

                    if (selectedFoods.size() > 0) {
                        showBottomBar(calculateBasketTotal());
                    } else {
                        resetBottomBarLayout();
                    }
                } else if (v.getId() == R.id.iv_foodPhoto) {
                    Intent intent = new Intent(context, PhotoPagerProductActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<ProductImage> imageList = new ArrayList<>();
                    List<SubMenu> subMenuList = menus.get(tabLayout.getSelectedTabPosition()).getSubMenu();
                    String terms = subMenuList.get(index).getProdDescription();
                    String prodName = subMenuList.get(index).getProdName();
                    imageList = (ArrayList<ProductImage>) subMenuList.get(index).getProductImages();
                    bundle.putParcelableArrayList("imageList", imageList);
                    bundle.putString("terms", terms);
                    bundle.putString("prodName", prodName);
                    intent.putExtras(bundle);
                    // Stores the tapped product's id under "product_id" for the photo screen to
                    // read.
                    saveStringPref("product_id",subMenuList.get(index).getProdId());
                    startActivity(intent);
                }
            }
        }, 250);
    }

    /**
     * Removes the entries whose id matches and always writes the list back, even when nothing
     * matched.
     */
    private void removeFavorite(String id) {

        ArrayList<FavoriteItem> fav;

        fav = loadFavorites();
        for (int i = 0; i < fav.size(); i++) {
            if (fav.get(i).getId().equals(id)) {
                fav.remove(i);
            }
        }
        putObjectPreference("fav", fav);
    }

    /**
     * Runs after the tab strip is laid out, so child widths are real. It adds up all tab child
     * widths plus 40 dp per tab and one more; for example, three tabs of 600 px in total at 2.625
     * density give 600 + 4 × 105 = 1020, under a 1080 px screen, so the tabs switch to fixed mode.
     */
    private void styleTabs(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                int tabCount = tabStrip.getChildCount();
                int tabsWidth = 0;

                for (int i = 0; i < tabCount ; i++) {

                    ViewGroup vg = (ViewGroup) tabStrip.getChildAt(i);
                    int tabChildCount = vg.getChildCount();

                    for (int j = 0; j < tabChildCount ; j++) {

                        View tabViewChild = vg.getChildAt(j);
                        tabsWidth = tabsWidth + tabViewChild.getWidth();

                        if(tabViewChild instanceof TextView)
                            ((TextView)tabViewChild).setTypeface(SplashActivity.iranSansTypeface);
                    }
                }
                int offset = (int)(tabsWidth + (tabCount+1) * dpToPx(40));

                if(offset < SplashActivity.screenWidth)
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        });
    }

    /**
     * Uses the system display density (densityDpi / 160) and rounds; at 480 dpi, 36 dp gives 108
     * px.
     */
    private float dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
        return Math.round(dp * density);
    }

    /**
     * A null value removes the key in SharedPreferences, which is how onCreate clears the stored
     * ids.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the index of the first menu with this id, or -1 when none matches.
     */
    private int findMenuIndex(String menuId) {
        int res = -1;

        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getMenuId().equals(menuId)) {
                res = i;
                break;

            }
        }
        return res;
    }

    /**
     * Integer arithmetic that floors the discount amount: price 12500 at 15% gives 15 × 12500 /
     * 100 = 1875, returned as "10625". A null or empty discount counts as 0, and a price or
     * discount that does not parse returns null.
     */
    private String calculateDiscountedPrice(String discPer, String price) {
        String result = null;
        int discountCalc;

        try {
            String discountPercent;
            if (discPer == null || discPer.length() == 0)
                discountPercent = "0";
           else  discountPercent = discPer;

            int discounted = Integer.valueOf(price);
            discountCalc = Integer.valueOf(discountPercent) * discounted / 100;
            discounted = discounted - discountCalc;
            result = String.valueOf(discounted);

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Serializes any object to JSON with Gson and stores it as a string under key; loadFavorites
     * reads the "fav" list back.
     */
    public void putObjectPreference(String key, Object object) {
        SharedPreferences.Editor editor = SplashActivity.prefs.edit();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        editor.putString(key, gson.toJson(object));
        editor.commit();
    }


    /**
     * Chooses the rating badge colour in half-point bands; for example, 3.7 falls in the 3.5 to 4
     * band. A rating of 0 shares the colour of the 2 band and exactly 5 shares the 4.5 band, while
     * values above 0 and below 0.5 or above 5 leave the colour unchanged. The view's background
     * must be a GradientDrawable.
     */
    private void setRatingColor(String number, TextView rate) {
        float float2compare = Float.valueOf(number);

        if (float2compare == 0)
            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_2));

        else if (float2compare >= .5 && float2compare < 1)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_0_5));

        else if (float2compare >= 0.5 && float2compare < 1)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_0_5));

        else if (float2compare >= 1 && float2compare < 1.5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_1));

        else if (float2compare >= 1.5 && float2compare < 2)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_1_5));

        else if (float2compare >= 2 && float2compare < 2.5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_2));

        else if (float2compare >= 2.5 && float2compare < 3)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_2_5));

        else if (float2compare >= 3 && float2compare < 3.5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_3));

        else if (float2compare >= 3.5 && float2compare < 4)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_3_5));

        else if (float2compare >= 4 && float2compare < 4.5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_4));

        else if (float2compare >= 4.5 && float2compare < 5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_4_5));

        else if (float2compare == 5)

            ((GradientDrawable) rate.getBackground())
                    .setColor(context.getResources().getColor(R.color.poll_4_5));
    }

    /**
     * Maps day numbers 1..7 to the weekday names used in the closed-hours message; any other
     * number gives an empty string.
     */
    private String getDayName(int day) {
        String dayName;
        switch (day) {
            case 1:
                dayName = "شنبه";
                break;
            case 2:
                dayName = "یکشنبه";
                break;
            case 3:
                dayName = "دوشنبه";
                break;
            case 4:
                dayName = "سه شنبه";
                break;
            case 5:
                dayName = "چهارشنبه";
                break;
            case 6:
                dayName = "پنج شنبه";
                break;
            case 7:
                dayName = "جمعه";
                break;
            default:
                dayName = "";
                break;
        }
        return dayName;
    }
}
