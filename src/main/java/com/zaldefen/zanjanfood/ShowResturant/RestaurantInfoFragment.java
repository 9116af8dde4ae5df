/*
 * Shows one restaurant's details on a support-library fragment: logo, name, area, whether orders
 * are taken now, address, the ordering hours for each weekday, prices, processing time, covered
 * regions and up to four photo thumbnails. Its data comes from the first element of a parcelable
 * list in the fragment arguments. onActivityCreated reads the arguments, then bindViews finds,
 * styles and wires the views, then showRestaurantInfo fills them and calls highlightToday and
 * loadPhotos. The fill steps write into fields that bindViews sets, so that order must hold.
 * imageList is shared: it starts with the passed restaurant images, loadPhotos appends product
 * images, and onClick hands the whole list to the photo pager.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldefen.zanjanfood.Maps.MapActivity;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.SendPhoto.SelectPhotoListActivity;
import com.zaldefen.zanjanfood.models.Area;
import com.zaldefen.zanjanfood.models.Datum;
import com.zaldefen.zanjanfood.models.Menu;
import com.zaldefen.zanjanfood.models.ProductImage;
import com.zaldefen.zanjanfood.models.ResturanImage;
import com.zaldefen.zanjanfood.models.SubMenu;
import com.zaldefen.zanjanfood.models.WeekWorkTime;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles both buttons, the four thumbnails and the see-all label, telling them apart
 * by view id.
 */
public class RestaurantInfoFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    Button btnAddPhoto, btnSeeOnMap;
    Context context;
    ImageView ivLogo;
    TextView lblNoPhoto, lblSeeAllPhotos, tvRestaurantName, tvRestaurantRegion, tvOpenHours, tvOpenOrClose, lblAddPhoto, lblAddress, tvAddress, lblOpeningHours, tvSaturday, lblSaturday, tvSunday, lblSunday, tvMonday, lblMonday, tvTuesday, lblTuesday, tvWednesday, lblWednesday, tvThursday, lblThursday, tvFriday, lblFriday, tvCarrierPrice, lblCarrierPrice, tvPackagingPrice, lblPackagingPrice, tvMinOrderPrice, lblMinOrderPrice, tvRegionCover, lblRegionCover, tvAddMediaTitle, lblProcessingTime, tvProcessingTime;
    /**
     * Replaced from the arguments in onActivityCreated. Every reader uses index 0, so the list
     * must hold at least one element; an empty list throws IndexOutOfBoundsException, and most
     * readers do not catch it.
     */
    List<Datum> datumList = new ArrayList();
    /**
     * Set from the first datum in showRestaurantInfo before loadPhotos walks it for product
     * images.
     */
    List<Menu> menuList = new ArrayList();
    /**
     * Always an ArrayList once onActivityCreated has run, which the casts in onClick depend on.
     * Restaurant images come first and product images follow, and that order decides which image
     * each thumbnail and pager page shows.
     */
    List<ResturanImage> imageList = new ArrayList();
    TableLayout tlOpenHours;
    LinearLayout llPhotos;

    /**
     * The four thumbnail slots. Slot i shows imageList element i, and a click on it opens the
     * pager at page i.
     */
    RoundedImageView ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.resturant_info_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        context = getActivity();
        // These keys must match the ones the caller used when it built the arguments; a missing
        // "datumList" leaves the field null and the first get(0) fails.
        datumList = getArguments().getParcelableArrayList("datumList");
        imageList = getArguments().getParcelableArrayList("resturanImageList");

        if (imageList == null)
            imageList = new ArrayList<>();
        // A copy, so loadPhotos leaves the arguments' list as it is for a view made again.
        imageList = new ArrayList<>(imageList);

        // getView() is non-null by this point in the lifecycle. Every lookup in bindViews depends
        // on that, and showRestaurantInfo needs the fields it fills.
        bindViews();
        showRestaurantInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {

    }

    // Builds the ordering hours text for a day (1 = Saturday ... 7 = Friday)
    private String formatDayHours(int day) {
        // Precondition: the first datum has at least day work-time entries, stored in
        // Saturday-first order, and none of the four time strings is null, since each is trimmed.
        String fromNoon, fromNight, hours = "", toNoon, toNight;
        boolean noonClosed = false;

        List<WeekWorkTime> weekTime = datumList.get(0).getWeekWorkTimes();
        fromNoon = weekTime.get(day - 1).getWNoonFrom();
        toNoon = weekTime.get(day - 1).getWNoonTo();
        fromNight = weekTime.get(day - 1).getWNightFrom();
        toNight = weekTime.get(day - 1).getWNightTo();

        // "0" in either end of a shift marks that shift closed. With a noon shift of 12 to 15 and
        // a night shift of 19 to 23, this gives " از 12 تا 15", meaning "from 12 to 15".
        if (fromNoon.trim().equals("0") || toNoon.trim().equals("0")) {
            noonClosed = true;
        } else {
            hours = " از " + fromNoon + " تا " + toNoon;
        }
        // The night shift is joined with "  و  " ("and") after an open noon shift, giving " از 12
        // تا 15  و  از 19 تا 23". After a closed noon shift it stands alone with no leading space:
        // "از 19 تا 23".
        if (!noonClosed && !fromNight.trim().equals("0") && !toNight.trim().equals("0")) {
            hours = hours + "  و  از " + fromNight + " تا " + toNight;
        } else if (noonClosed && !fromNight.trim().equals("0") && !toNight.trim().equals("0")) {
            hours = hours + "از " + fromNight + " تا " + toNight;
        }
        // Hours are returned unless both start times are "0". Only the start times are tested
        // here, so noon 12 to 0 with night 0 to 0 returns an empty string and no closed message.
        if (!(!fromNoon.trim().equals("0") ? false : fromNight.trim().equals("0"))) {
            return hours;
        }
        // Appends "no orders are accepted on this day". hours is empty here unless a shift passed
        // the tests above.
        return hours + "در این روز سفارش پذیرفته نمی شود.";
    }

    /**
     * Fills all seven day rows, then copies today's row into tvOpenHours and colours that row's
     * value and label with primary_text.
     */
    private void highlightToday() {
        try {
            tvSaturday.setText(formatDayHours(1));
            tvSunday.setText(formatDayHours(2));
            tvMonday.setText(formatDayHours(3));
            tvTuesday.setText(formatDayHours(4));
            tvWednesday.setText(formatDayHours(5));
            tvThursday.setText(formatDayHours(6));
            tvFriday.setText(formatDayHours(7));

            // A value of 1 to 7 uses the same Saturday-first numbering as formatDayHours.
            int dayNumber =
                    datumList.get(0).getResDayNumber();
            int color = context.getResources().getColor(R.color.primary_text);
            switch (dayNumber) {
                case 1:
                    tvOpenHours.setText(tvSaturday.getText());
                    tvSaturday.setTextColor(color);
                    lblSaturday.setTextColor(color);
                    break;
                case 2:
                    tvOpenHours.setText(tvSunday.getText());
                    tvSunday.setTextColor(color);
                    lblSunday.setTextColor(color);
                    break;
                case 3:
                    tvOpenHours.setText(tvMonday.getText());
                    tvMonday.setTextColor(color);
                    lblMonday.setTextColor(color);
                    break;
                case 4:
                    tvOpenHours.setText(tvTuesday.getText());
                    tvTuesday.setTextColor(color);
                    lblTuesday.setTextColor(color);
                    break;
                case 5:
                    tvOpenHours.setText(tvWednesday.getText());
                    tvWednesday.setTextColor(color);
                    lblWednesday.setTextColor(color);
                    break;
                case 6:
                    tvOpenHours.setText(tvThursday.getText());
                    tvThursday.setTextColor(color);
                    lblThursday.setTextColor(color);
                    break;
                case 7:
                    tvOpenHours.setText(tvFriday.getText());
                    tvFriday.setTextColor(color);
                    lblFriday.setTextColor(color);
                    break;
                // For any other number no row is highlighted and tvOpenHours keeps its previous
                // text, which still gets the prefix below.
                default:
                    break;
            }
            // Adds the prefix "today's ordering time: ". For day 1 with noon 12 to 15 the result
            // is "زمان ثبت سفارش امروز:  از 12 تا 15".
            TextView textView = tvOpenHours;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("زمان ثبت سفارش امروز: ");
            stringBuilder.append(textView.getText().toString());
            textView.setText(stringBuilder.toString());
        } catch (Exception exception) {
            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.rl_regionCoverage);
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.ll_address);
        // Kept as a field so loadPhotos can hide the whole photo strip when there are no images.
        llPhotos = getView().findViewById(R.id.ll_photos);
        this.ivLogo = (ImageView) getView().findViewById(R.id.iv_logo);
        // The logo width is a quarter of SplashActivity.screenWidth, truncated to an int. For example, 1080
        // gives 270.
        ivLogo.getLayoutParams().width = (int) (SplashActivity.screenWidth * 0.25d);
        tvRestaurantName = getView().findViewById(R.id.tv_restaurantName);
        tvRestaurantRegion = getView().findViewById(R.id.tv_restaurantRegion);
        tvOpenHours = getView().findViewById(R.id.tv_openHours);
        tvOpenOrClose = getView().findViewById(R.id.tv_openOrClose);
        lblAddPhoto = getView().findViewById(R.id.lbl_addPhoto);
        lblAddress = getView().findViewById(R.id.lbl_address);
        tvAddress = getView().findViewById(R.id.tv_address);
        lblOpeningHours = getView().findViewById(R.id.lbl_openingHours);
        tvSaturday = getView().findViewById(R.id.tv_shanbe);
        lblSaturday = getView().findViewById(R.id.lbl_shanbe);
        tvSunday = getView().findViewById(R.id.tv_1shanbe);
        lblSunday = getView().findViewById(R.id.lbl_1shanbe);
        tvMonday = getView().findViewById(R.id.tv_2shanbe);
        lblMonday = getView().findViewById(R.id.lbl_2shanbe);
        tvTuesday = getView().findViewById(R.id.tv_3shanbe);
        lblTuesday = getView().findViewById(R.id.lbl_3shanbe);
        tvWednesday = getView().findViewById(R.id.tv_4shanbe);
        tvWednesday = getView().findViewById(R.id.tv_4shanbe);
        lblWednesday = getView().findViewById(R.id.lbl_4shanbe);
        tvThursday = getView().findViewById(R.id.tv_5shanbe);
        lblThursday = getView().findViewById(R.id.lbl_5shanbe);
        tvFriday = getView().findViewById(R.id.tv_jomee);
        lblFriday = getView().findViewById(R.id.lbl_jomee);
        tvCarrierPrice = getView().findViewById(R.id.tv_carrierPrice);
        lblCarrierPrice = getView().findViewById(R.id.lbl_carrierPrice);
        tvPackagingPrice = getView().findViewById(R.id.tv_packagingPrice);
        lblPackagingPrice = getView().findViewById(R.id.lbl_packagingPrice);
        tvMinOrderPrice = getView().findViewById(R.id.tv_minOrderPrice);
        lblMinOrderPrice = getView().findViewById(R.id.lbl_minOrderPrice);
        lblProcessingTime = getView().findViewById(R.id.lbl_processingTime);
        tvProcessingTime = getView().findViewById(R.id.tv_processingTime);
        tvRegionCover = getView().findViewById(R.id.tv_regionCover);
        lblRegionCover = getView().findViewById(R.id.lbl_regionCover);
        tvAddMediaTitle = getView().findViewById(R.id.tv_addMediaTitle);
        tlOpenHours = getView().findViewById(R.id.tl_openHours);
        lblSeeAllPhotos = getView().findViewById(R.id.lbl_seeAllPhotos);
        // Hidden until loadPhotos fills the fourth thumbnail.
        lblSeeAllPhotos.setVisibility(View.INVISIBLE);
        // Every TextView in the hours table, labels included, gets faNumTypeface through the
        // recursive walk.
        applyTypeface(tlOpenHours, SplashActivity.faNumTypeface);

        lblNoPhoto = getView().findViewById(R.id.lbl_noPhoto);

        tvRestaurantName.setTypeface(SplashActivity.boldTypeface);
        tvRestaurantRegion.setTypeface(SplashActivity.iranSansTypeface);
        tvOpenHours.setTypeface(SplashActivity.faNumTypeface);
        tvOpenOrClose.setTypeface(SplashActivity.iranSansTypeface);
        lblAddPhoto.setTypeface(SplashActivity.iranSansTypeface);
        lblAddress.setTypeface(SplashActivity.iranSansTypeface);
        tvAddress.setTypeface(SplashActivity.faNumTypeface);
        lblOpeningHours.setTypeface(SplashActivity.iranSansTypeface);
        tvCarrierPrice.setTypeface(SplashActivity.faNumTypeface);
        lblCarrierPrice.setTypeface(SplashActivity.iranSansTypeface);
        tvPackagingPrice.setTypeface(SplashActivity.faNumTypeface);
        lblPackagingPrice.setTypeface(SplashActivity.iranSansTypeface);
        tvMinOrderPrice.setTypeface(SplashActivity.faNumTypeface);
        lblMinOrderPrice.setTypeface(SplashActivity.iranSansTypeface);
        lblProcessingTime.setTypeface(SplashActivity.iranSansTypeface);
        tvProcessingTime.setTypeface(SplashActivity.faNumTypeface);
        tvRegionCover.setTypeface(SplashActivity.iranSansTypeface);
        lblRegionCover.setTypeface(SplashActivity.iranSansTypeface);
        tvAddMediaTitle.setTypeface(SplashActivity.iranSansTypeface);
        lblSeeAllPhotos.setTypeface(SplashActivity.iranSansTypeface);
        lblNoPhoto.setTypeface(SplashActivity.iranSansTypeface);

        // Button extends TextView, so setTypeface applies to buttons directly.
        btnAddPhoto = getView().findViewById(R.id.btn_addPhoto);
        btnAddPhoto.setTypeface(SplashActivity.iranSansTypeface);
        btnSeeOnMap = getView().findViewById(R.id.btn_seeOnMap);
        btnSeeOnMap.setTypeface(SplashActivity.iranSansTypeface);
        btnAddPhoto.setOnClickListener(this);
        btnSeeOnMap.setOnClickListener(this);

        ivPhoto1 = (RoundedImageView) getView().findViewById(R.id.iv_photo1);
        ivPhoto2 = (RoundedImageView) getView().findViewById(R.id.iv_photo2);
        ivPhoto3 = (RoundedImageView) getView().findViewById(R.id.iv_photo3);
        ivPhoto4 = (RoundedImageView) getView().findViewById(R.id.iv_photo4);
        // INVISIBLE, not GONE, so empty slots keep their place in the layout. loadPhotos makes
        // visible only the slots it fills.
        ivPhoto1.setVisibility(View.INVISIBLE);
        ivPhoto2.setVisibility(View.INVISIBLE);
        ivPhoto3.setVisibility(View.INVISIBLE);
        ivPhoto4.setVisibility(View.INVISIBLE);
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        lblSeeAllPhotos.setOnClickListener(this);
    }

    private void showRestaurantInfo() {
        // The logo URL is baseUrl followed by the relative path from the datum. The logo keeps the
        // source image on disk and may use the memory cache, while loadPhotos caches neither.
        com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(SplashActivity.baseUrl + datumList.get(0).getResLogo());
        request.crossFade();
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        request.centerCrop();
        request.skipMemoryCache(false);
        request.into(ivLogo);


        // Must be set before loadPhotos runs at the end of this method.
        menuList = datumList.get(0).getMenus();
        tvRestaurantName.setText(datumList.get(0).getResName());
        tvRestaurantRegion.setText("(" + datumList.get(0).getAreaName() + ")");

        // Only 1 means open and shows "orders are accepted now". Any other value shows "outside
        // ordering time".
        if (datumList.get(0).getResIsOpen() == 1)
            tvOpenOrClose.setText("اکنون سفارش پذیرفته می شود");
        else
            tvOpenOrClose.setText("خارج از زمان سفارش");

        tvAddress.setText(datumList.get(0).getResAddress());
        highlightToday();
        String share = datumList.get(0).getResShippingCost();
        // The shipping row always shows "depends on address", whatever value the datum holds.
        tvCarrierPrice.setText("بسته به آدرس");
        String pack = datumList.get(0).getResPackagingCost();
        // A null or "0" packaging cost shows "رایگان" ("free"). Any other value gets the currency
        // suffix, so "5000" becomes "5000 تومان".
        if (pack != null) {
            if (!pack.equals("0"))
                tvPackagingPrice.setText(pack + " تومان");
            else
                tvPackagingPrice.setText("رایگان");
        } else
            tvPackagingPrice.setText("رایگان");

        String min = datumList.get(0).getResMinimalOrder();
        // A null or "0" minimum also shows "0 تومان", so both cases read as zero.
        if (min != null) {
            if (!min.equals("0"))
                tvMinOrderPrice.setText(min + " تومان");
            else
                tvMinOrderPrice.setText("0 تومان");
        } else
            tvMinOrderPrice.setText("0 تومان");

        String pTime = datumList.get(0).getResProcessingTime();
        // "---" stands in when the processing time is null.
        if (pTime != null)
            tvProcessingTime.setText(pTime);
        else
            tvProcessingTime.setText("---");

        // areas must not be null. Each name gets "، " (Arabic comma and space) after it, and the
        // last two characters are then cut, so areas A and B give "A، B".
        List<Area> areas = datumList.get(0).getAreas();
        String regions = "";
        for (int i = 0; i < areas.size(); i++) {
            regions += areas.get(i).getAreaName() + "، ";
        }
        // An empty area list leaves an empty string, which this length test passes over unchanged.
        if (regions.length() > 2)
            regions = regions.substring(0, regions.length() - 2);

        tvRegionCover.setText(regions);

        loadPhotos();


    }

    /**
     * Sets one typeface on a view and, through recursion, on every TextView under a ViewGroup. Any
     * exception is dropped, so a failure partway leaves the rest of the tree unchanged.
     */
    private void applyTypeface(View view, Typeface font) {
        try {
            // Check if we're dealing with a TextView if so simply assign the
            // font
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(font);
            }

            // Otherwise we assume it's a Container of some sort and recursively
            // call this method
            // to assign the font to each of the container's children
            else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                for (int i = 0; i < group.getChildCount(); i++) {
                    applyTypeface(group.getChildAt(i), font);
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    // Adds the product images of all menus and shows up to four of them
    private void loadPhotos() {

        // Runs once per showRestaurantInfo call and appends to imageList. It never clears the list
        // first, so each call adds the product images again.
        for (int i = 0; i < menuList.size(); i++) {
            List<SubMenu> subMenuList = new ArrayList<>();
            subMenuList = menuList.get(i).getSubMenu();

            // Null submenu lists are skipped, but each submenu's product image list is read
            // without a null check.
            if (subMenuList != null) {
                for (int j = 0; j < subMenuList.size(); j++) {
                    List<ProductImage> productImages = subMenuList.get(j).getProductImages();

                    for (int k = 0; k < productImages.size(); k++) {
                        // Each product image becomes a ResturanImage carrying only its path and
                        // uploader, so the pager can treat all images alike.
                        ResturanImage resturanImage = new ResturanImage();
                        resturanImage.setImagePath(productImages.get(k).getProdimgImage());
                        resturanImage.setImageUploader(productImages.get(k).getProdimgUploader());
                        imageList.add(resturanImage);
                    }
                }
            }
        }

        // List index matches imageList index, so slot i loads image i.
        List<RoundedImageView> photos = new ArrayList<>();

        photos.add(ivPhoto1);
        photos.add(ivPhoto2);
        photos.add(ivPhoto3);
        photos.add(ivPhoto4);

        try {
            for (int i = 0; i < imageList.size(); i++) {
                // At most four images are shown. The rest are reached only through the pager.
                if (i == 4)
                    break;

                photos.get(i).setVisibility(View.VISIBLE);

                // The see-all label appears only when a fourth image exists, that is, when there
                // are at least four images.
                if (i == 3)
                    lblSeeAllPhotos.setVisibility(View.VISIBLE);

                com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(SplashActivity.baseUrl + imageList.get(i).getImagePath());

                request.placeholder(R.drawable.default_food);
                request.crossFade();
                request.centerCrop();
                // Photos skip both the disk and the memory cache, so each load fetches again from
                // baseUrl plus the image path.
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                request.skipMemoryCache(true);
                request.into(photos.get(i));
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            photos.get(0).setVisibility(View.VISIBLE);

            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load("");
            request.placeholder(R.drawable.default_food);
            request.crossFade();
            request.centerCrop();
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            request.into(photos.get(0));

        }

        // With no restaurant or product images, the photo strip is removed from the layout and the
        // no-photo label takes its place.
        if (imageList.size() == 0) {
            llPhotos.setVisibility(View.GONE);
            lblNoPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids that match no case do nothing.
        switch (view.getId()) {
            case R.id.btn_seeOnMap:
                intent = new Intent(context, MapActivity.class);
                Bundle mapBundle = new Bundle();
                // The map screen gets latitude and longitude as strings, plus the restaurant name
                // under "title".
                mapBundle.putString("Lat", datumList.get(0).getResLat());
                mapBundle.putString("Lon", datumList.get(0).getResLon());
                mapBundle.putString("title", datumList.get(0).getResName());
                intent.putExtras(mapBundle);
                startActivity(intent);
                break;
            case R.id.btn_addPhoto:
                intent = new Intent(context, SelectPhotoListActivity.class);
                // The "RestUpload" flag is committed to preferences before SelectPhotoListActivity
                // starts.
                saveBooleanPreference("RestUpload", true);
                startActivity(intent);
                break;
            case R.id.lbl_seeAllPhotos:
                // The full image list is passed with no "currentSelectedPage", so the pager
                // chooses its own starting page.
                intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because onActivityCreated always leaves imageList as an
                // ArrayList.
                bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) imageList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_photo1:
                intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle photo1Bundle = new Bundle();
                photo1Bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) imageList);
                // The page index is the slot number, 0 to 3, matching the imageList index that
                // slot shows.
                photo1Bundle.putInt("currentSelectedPage", 0);
                intent.putExtras(photo1Bundle);
                startActivity(intent);
                break;
            case R.id.iv_photo2:
                intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle photo2Bundle = new Bundle();
                photo2Bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) imageList);
                photo2Bundle.putInt("currentSelectedPage", 1);
                intent.putExtras(photo2Bundle);
                startActivity(intent);
                break;
            case R.id.iv_photo3:
                intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle photo3Bundle = new Bundle();
                photo3Bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) imageList);
                photo3Bundle.putInt("currentSelectedPage", 2);
                intent.putExtras(photo3Bundle);
                startActivity(intent);
                break;
            case R.id.iv_photo4:
                intent = new Intent(context, PhotoPagerRestaurantActivity.class);
                Bundle photo4Bundle = new Bundle();
                photo4Bundle.putParcelableArrayList("resturanImageList", (ArrayList<? extends Parcelable>) imageList);
                photo4Bundle.putInt("currentSelectedPage", 3);
                intent.putExtras(photo4Bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Writes to the static preferences in SplashActivity, which must be set before this is called.
     * commit() writes synchronously, and its boolean result is ignored.
     */
    public void saveBooleanPreference(String key, boolean value) {
        com.zaldefen.zanjanfood.splash.SplashActivity.prefs.edit()
                .putBoolean(key, value).commit();
    }
}
