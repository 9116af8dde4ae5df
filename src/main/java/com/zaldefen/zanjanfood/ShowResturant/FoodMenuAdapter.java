/*
 * Shows one menu's products as RecyclerView rows. Each row has the name, the price, a discount
 * label, the stock state, an expiry date and a Glide-loaded photo, and the user can change an
 * order count per row. Per-row counts live in the counts array, which the constructor seeds from
 * the static ShowResturantActivity.selectedFoods list, filtered by this menu's id. Plus and minus
 * clicks update counts, insert or replace a SelectedFoods entry for the same menu and position in
 * that shared list, and then notify the static listener. onCreateViewHolder captures the
 * RecyclerView that the highlight step in onBindViewHolder later scrolls.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppHelper;
import app.ui.LoadingIndicator;
import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.SelectedFoods;
import com.zaldefen.zanjanfood.models.SubMenu;
import com.zaldefen.zanjanfood.splash.SplashActivity;
import com.lid.lib.LabelImageView;

import java.util.Arrays;
import java.util.List;

public class FoodMenuAdapter extends RecyclerView.Adapter<FoodMenuAdapter.FoodViewHolder> {

    /**
     * Static, so every adapter instance and every holder calls whichever listener the most
     * recently constructed adapter set.
     */
    private static ItemActionListener listener;
    List<SubMenu> products;
    String restaurantId;
    String menuId;
    /**
     * Holds one count per product index and has the same length as the product list; each count
     * starts at 0 and is then overwritten from saved selections for this menu.
     */
    Integer[] counts;
    /**
     * Read once when the adapter is built; together with selectedMenuId it picks the single row to
     * scroll to and highlight.
     */
    String selectedProductId = SplashActivity.prefs.getString("productId", null);
    String selectedMenuId = SplashActivity.prefs.getString("menuId", null);
    RecyclerView recyclerView;
    AppHelper expiryChecker;
    private Activity activity;
    private int mode;
    private int labelHeight;

    /**
     * With purchaseMode 1 the plus button adds to the order, while the minus button is handled in
     * any mode. The product list size fixes the length of counts, so the list must not grow while
     * this adapter uses it.
     */
    public FoodMenuAdapter(Activity activity, String restaurantId, String menuId, ItemActionListener listenerRef, List<SubMenu> productList, int purchaseMode) {// 1 is purchase mode and 0 is non-purchase mode.
        this.activity = activity;
        this.restaurantId = restaurantId;
        this.menuId = menuId;
        products = productList;
        mode = purchaseMode;
        listener = listenerRef;
        labelHeight = (int) activity.getResources().getDimension(R.dimen.lableHeight);
        counts = new Integer[productList.size()];
        Arrays.fill(counts, 0);// make all Elements zero at beginning



        // Copies saved quantities back into counts for entries of this menu, and each entry's
        // position must be below the product count. For example, an entry with position 2 and
        // numbers "3" makes row 2 show 3.
        if (ShowResturantActivity.selectedFoods.size() > 0)
            for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++)
                if (ShowResturantActivity.selectedFoods.get(i).getMenuId().equals(menuId))
                    counts[ShowResturantActivity.selectedFoods.get(i).getPosition()] = Integer.valueOf(ShowResturantActivity.selectedFoods.get(i).getNumbers());

        restoreCounts();
        expiryChecker = new AppHelper(activity);
        boolean isLargeTablet = this.activity.getResources().getBoolean(R.bool.isLargeTablet);
    }

    private void restoreCounts() {
        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++)
            if (ShowResturantActivity.selectedFoods.get(i).menuId == menuId)
                counts[ShowResturantActivity.selectedFoods.get(i).position] = Integer.valueOf(ShowResturantActivity.selectedFoods.get(i).numbers);
    }

    /**
     * Removes every entry whose numbers parse to 0 from the whole shared list, for all menus and
     * not just this one; it runs after a minus click brings a count to 0. A non-numeric numbers
     * value throws NumberFormatException.
     */
    private void removeEmptySelections() {
        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++)
            if (Integer.valueOf(ShowResturantActivity.selectedFoods.get(i).getNumbers()) == 0)
                ShowResturantActivity.selectedFoods.remove(i);
    }

    /**
     * Position alone cannot identify an entry, because every menu's positions start at 0, so
     * menuId must match too. A result of -1 makes callers append instead of replace.
     */
    private int findSelectionIndex(int position) {

        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++)
            if (ShowResturantActivity.selectedFoods.get(i).getPosition() == position && ShowResturantActivity.selectedFoods.get(i).getMenuId().equals(menuId))
                return i;
        return -1;// no matching selection

    }

    @Override
    public void onBindViewHolder(final FoodViewHolder holder, final int position) {
        holder.nameText.setText(products.get(position).getProdName());
        holder.priceBeforeText.setText(products.get(position).getProdPrice() + " تومان");
        holder.contentsText.setText(products.get(position).getProdCompounds());
        holder.countText.setText(String.valueOf(counts[position]));

        String percent = products.get(position).getProdPercent();
        // A label appears only when the percent parses to a positive number, and a label height of
        // 0 hides it. A non-numeric percent throws NumberFormatException here.
        if (percent != null && percent.length() > 0 && Integer.valueOf(percent) > 0) {
            holder.photo.setLabelTextSize((int) SplashActivity.contextFontSize);
            holder.photo.setLabelText(percent + " %");
            holder.photo.setLabelHeight(labelHeight);
            holder.photo.setLabelDistance(labelHeight);
        } else
            holder.photo.setLabelHeight(0);

        // Only the exact value "1" counts as in stock; any other value shows the out-of-stock
        // button above the rest of the row.
        if (products.get(position).getProdIsExists().equals("1")) {
            holder.existenceButton.setText("موجود است");
            holder.existenceButton.setVisibility(View.INVISIBLE);
        } else {
            holder.existenceButton.setText("اتمام موجودی");
            holder.existenceButton.setBackgroundResource(R.drawable.btn_round_accent);
            holder.existenceButton.setVisibility(View.VISIBLE);
            holder.existenceButton.bringToFront();
        }

        String productPrice = products.get(position).getProdPrice();
        if (percent != null && percent.length() > 0 && Integer.valueOf(percent) > 0) {
            holder.priceWithOffText.setVisibility(View.VISIBLE);
            // For price "20000" and percent 10, the discounted text is 20000 - 2000 = 18000, and
            // the original price is then struck through.
            holder.priceWithOffText.setText(discountPrice(Integer.valueOf(products.get(position).getProdPercent()), productPrice) + " تومان");
            holder.priceBeforeText.setPaintFlags(holder.priceWithOffText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// strike through
        } else {
            holder.priceWithOffText.setVisibility(View.INVISIBLE);
            holder.priceBeforeText.setPaintFlags(holder.priceBeforeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        String expiryDate = products.get(position).getProdExpDate();
        if (expiryDate != null && expiryDate.length() > 0) {
            holder.expiryText.setVisibility(View.VISIBLE);
            holder.expiryText.setText(expiryDate);
            holder.expiryText.setText(" - ");
        } else
            holder.expiryText.setVisibility(View.GONE);


        // With no images, url stays null, and the concatenation below turns it into the text null
        // appended to baseUrl.
        String url = null;
        if (products.get(position).getProductImages().size() > 0)
            url = products.get(position).getProductImages().get(0).getProdimgImage();
        com.bumptech.glide.DrawableRequestBuilder requestCreator = com.bumptech.glide.Glide.with(activity).load(SplashActivity.baseUrl + url);
        requestCreator.placeholder(R.drawable.empty_plate);
        requestCreator.crossFade();
        requestCreator.dontAnimate();
        // Images are decoded at 1000 by 1000 and cropped to fill the view, and the source data is
        // cached on disk for later binds.
        requestCreator.override(1000, 1000);
        requestCreator.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        requestCreator.centerCrop();
        requestCreator.skipMemoryCache(false);
        requestCreator.into(holder.photo);


        // The date is trimmed here, so a date made only of spaces hides the expiry layout; when
        // the layout is shown, this call sets the date text that stays on screen.
        String exprationDate = products.get(position).getProdExpDate();
        if (exprationDate == null || exprationDate.trim().length() == 0)
            holder.expiryLayout.setVisibility(View.INVISIBLE);
        else {
            holder.expiryLayout.setVisibility(View.VISIBLE);
            holder.expiryText.setText(exprationDate);
        }


        // Scrolls to and highlights only the product saved in preferences, and only while
        // SplashActivity.primaryFlag is set.
        if (SplashActivity.primaryFlag && menuId.equals(this.selectedMenuId) && this.selectedProductId.equals(products.get(position).getProdId()))
            holder.itemView.post(new Runnable() {// post is required in order to run the task when is completely built.
                @Override
                public void run() {
                    // Height is read inside the posted task because the row is only measured after
                    // layout. smoothScrollBy moves relative to the current offset, using the
                    // RecyclerView captured in onCreateViewHolder, and the row then gets an orange
                    // border.
                    int scrollToY, cellHeight = holder.itemView.getHeight();
                    scrollToY = computeScrollOffset(position, cellHeight);
                    Log.d("cellHeight", String.valueOf(cellHeight));
                    Log.d("ScreenHeight", String.valueOf(SplashActivity.screenHeight));
                    Log.d("menuId", String.valueOf(menuId));
                    Log.d("productId", String.valueOf(products.get(position).getProdId()));
                    Log.d("ySmootScroll", String.valueOf(scrollToY));
                    recyclerView.smoothScrollBy(0, scrollToY);
                    holder.itemView.setBackgroundResource(R.drawable.border_orange);


                }
            });


    }

    /**
     * Treats products as laid out two per row and returns the top offset of the row that holds
     * index; both branches equal index / 2 for non-negative indexes. For example, index 5 gives
     * rows 2, so with cellHeight 300 the result is 600.
     */
    private int computeScrollOffset(int index, int cellHeight) {
        int rows;

        if (index % 2 == 0)
            rows = index / 2;
        else
            rows = (index - 1) / 2;
        return rows * cellHeight;
    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated without a parent, so the root's layout params from the XML are not
        // applied. The parent passed in is the RecyclerView itself, which is kept for the scroll
        // step.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.food_menu_list_item, null);
        FoodViewHolder myViewHolder = new FoodViewHolder(itemView);
        recyclerView = (RecyclerView) viewGroup;
        return myViewHolder;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Integer arithmetic truncates the discount: price 9999 at 15 percent gives 149985 / 100 =
     * 1499, so the result is 8500. A price that does not parse returns null, which the caller
     * shows as the text null.
     */
    private String discountPrice(int percent, String price) {
        String finalPrice = null;
        try {
            int priceInt = Integer.valueOf(price);
            finalPrice = String.valueOf(priceInt - (priceInt * percent) / 100);
        } catch (Exception e) {
            // non-numeric price yields null
        }


        return finalPrice;
    }

    /**
     * Inner class, so clicks reach the adapter's products, counts and listener directly.
     */
    public class FoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public TextView priceBeforeText;
        public TextView priceWithOffText;
        public TextView contentsText;
        public TextView countText;
        public TextView expiryText;
        public TextView expiryLabelText;
        public LabelImageView photo;
        public LinearLayout expiryLayout;
        public Button existenceButton;
        public Button incButton;
        public Button decButton;

        @SuppressWarnings("ConstantConditions")
        public FoodViewHolder(View itemView_) {
            super(itemView_);
            expiryLayout = (LinearLayout) itemView_.findViewById(R.id.ll_foodExpiratoinDate);
            nameText = (TextView) itemView_.findViewById(R.id.tv_foodName);
            contentsText = (TextView) itemView_.findViewById(R.id.tv_foodContents);
            photo = (LabelImageView) itemView_.findViewById(R.id.iv_foodPhoto);
            priceBeforeText = (TextView) itemView_.findViewById(R.id.tv_foodPriceBefore);
            priceWithOffText = (TextView) itemView_.findViewById(R.id.tv_foodPriceWithOff);
            countText = (TextView) itemView_.findViewById(R.id.tv_counts);
            expiryText = (TextView) itemView_.findViewById(R.id.tv_foodExpiratoinDate);
            expiryLabelText = (TextView) itemView_.findViewById(R.id.lbl_foodExpiratoinDate);
            existenceButton = (Button) itemView_.findViewById(R.id.btn_existence);


            // Typefaces come from static fields on SplashActivity, so they must be loaded before
            // any row is created.
            nameText.setTypeface(SplashActivity.iranSansTypeface);
            contentsText.setTypeface(SplashActivity.faNumTypeface);
            priceBeforeText.setTypeface(SplashActivity.faNumTypeface);
            priceWithOffText.setTypeface(SplashActivity.faNumTypeface);
            countText.setTypeface(SplashActivity.faNumTypeface);
            expiryLabelText.setTypeface(SplashActivity.iranSansTypeface);
            expiryText.setTypeface(SplashActivity.faNumTypeface);
            existenceButton.setTypeface(SplashActivity.iranSansTypeface);
            photo.setLabelTypeFace(SplashActivity.iranSansTypeface);


            // Plus, minus and the photo all route to onClick; a photo click changes no count and
            // only reaches the listener.
            incButton = (Button) itemView_.findViewById(R.id.btn_inc);
            decButton = (Button) itemView_.findViewById(R.id.btn_dec);
            incButton.setOnClickListener(this);
            decButton.setOnClickListener(this);
            photo.setOnClickListener(this);

        }


        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            String foodAvailablity = products.get(getAdapterPosition()).getProdIsExists();
            String foodCount = null;

            // A null availability skips the stock check; only the exact value "0" blocks a click.
            if (foodAvailablity != null && ((v.getId() == R.id.btn_inc || v.getId() == R.id.btn_dec) && foodAvailablity.equals("0"))) {
                LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "در حال حاضر این محصول موجود نمی باشد");
                loadingIndicator.show();
            } else if (expiryChecker.isDateNear(products.get(getAdapterPosition()).getProdExpDate())) {
                LoadingIndicator loadingIndicator = new LoadingIndicator(activity, "تاریخ انقضای این محصول گذشته است");
                loadingIndicator.show();

            } else {
                if (v.getId() == R.id.btn_inc && mode == 1) {//purchase mode
                    SelectedFoods selectedFoods = new SelectedFoods();
                    selectedFoods.restaurantId = restaurantId;
                    selectedFoods.menuId = menuId;
                    selectedFoods.prodId = products.get(getAdapterPosition()).getProdId();
                    selectedFoods.productPrice = products.get(getAdapterPosition()).getProdPrice();
                    selectedFoods.productName = products.get(getAdapterPosition()).getProdName();
                    selectedFoods.productCompounds = products.get(getAdapterPosition()).getProdCompounds();
                    selectedFoods.productDiscount = products.get(this.getAdapterPosition()).getProdPercent();
                    // A fresh entry is built on every tap and then either replaces the existing
                    // one for this menu and position or is appended. For example, a first tap on
                    // row 3 appends numbers "1", and a second tap replaces it with "2".
                    counts[getLayoutPosition()]++;
                    selectedFoods.numbers = foodCount = String.valueOf(counts[getLayoutPosition()]);
                    countText.setText(foodCount);
                    selectedFoods.position = getLayoutPosition();
                    int index = findSelectionIndex(getLayoutPosition());
                    if (ShowResturantActivity.selectedFoods.size() > 0 && index != -1)

                        ShowResturantActivity.selectedFoods.set(index, selectedFoods);
                    else
                        ShowResturantActivity.selectedFoods.add(selectedFoods);


                } else if (v.getId() == R.id.btn_dec) {

                    // Only a positive count is lowered, so counts never go below 0. At 0 the entry
                    // is still written with numbers "0" and is then pruned by
                    // removeEmptySelections.
                    if (counts[getLayoutPosition()] > 0) {
                        int currentVal = counts[getLayoutPosition()];
                        currentVal--;
                        SelectedFoods selectedFoods = new SelectedFoods();
                        selectedFoods.restaurantId = restaurantId;
                        selectedFoods.menuId = menuId;
                        selectedFoods.prodId = products.get(getAdapterPosition()).getProdId();
                        selectedFoods.productPrice = products.get(getAdapterPosition()).getProdPrice();
                        selectedFoods.productName = products.get(getAdapterPosition()).getProdName();
                        selectedFoods.productCompounds = products.get(getAdapterPosition()).getProdCompounds();
                        selectedFoods.productDiscount = products.get(this.getAdapterPosition()).getProdPercent();

                        counts[getLayoutPosition()] = currentVal;
                        foodCount = String.valueOf(currentVal);
                        selectedFoods.numbers = foodCount;
                        countText.setText(foodCount);
                        selectedFoods.position = getLayoutPosition();
                        int index = findSelectionIndex(getLayoutPosition());
                        if (ShowResturantActivity.selectedFoods.size() > 0 && index != -1)
                            ShowResturantActivity.selectedFoods.set(index, selectedFoods);
                        else
                            ShowResturantActivity.selectedFoods.add(selectedFoods);


                        if (currentVal == 0)
                            removeEmptySelections();

                    }

                }
                // Runs after the shared list is updated, so the listener sees the new quantities.
                listener.onItemAction(v, getLayoutPosition());


            }


        }
    }

}
