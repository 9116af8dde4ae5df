/*
 * Feeds a RecyclerView with restaurant rows and lets callers reorder or narrow them. Two lists are
 * kept: items is what the view shows, and allItems is the master copy that the sorts reorder and
 * replaceItems reloads, while filterByName and filterByTags rebuild items from a list the caller
 * passes. Binding fills each row, tracks discount and closed flags per position, colours the
 * rating badge and loads the logo with Glide. A single touch listener, added on the first bind to
 * the RecyclerView captured at attach time, opens the restaurant screen for a tapped row.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.models.GlobListPojo;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantViewHolder> {

    /**
     * Rows shown right now; getItemCount and every bind read this list, and filters and sorts
     * rebuild it in place.
     */
    private List<GlobListPojo.Datum> items = new ArrayList<>();
    private List<GlobListPojo.Datum> allItems = new ArrayList<>();
    private Activity activity;
    /**
     * Per-position record of whether the discount badge was set at the last bind of that position;
     * labelFlags does the same for the closed label.
     */
    private ArrayList<Boolean> discountFlags = new ArrayList<>();
    private ArrayList<Boolean> labelFlags = new ArrayList<>();
    RecyclerView recyclerView;
    private RecyclerItemClickListener itemClickListener;

    /**
     * items keeps the caller's list object itself, so later clear and add calls here also change
     * that list, while allItems starts as a separate copy of its entries.
     */
    public RestaurantListAdapter(Activity activity, List<GlobListPojo.Datum> items) {
        this.activity = activity;
        this.items = items;
        this.allItems.addAll(items);

    }

    /**
     * Starts from allItems, not items, so any name or tag filter is dropped and every row comes
     * back in the new order.
     */
    public void sortByRanking() {
        items.clear();
        Collections.sort(allItems, new RankingComparator());
        items.addAll(allItems);
        notifyDataSetChanged();
    }

    public void sortByDiscount() {
        items.clear();
        Collections.sort(allItems, new DiscountComparator());
        items.addAll(allItems);
        notifyDataSetChanged();
    }

    /**
     * Highest ranking first: comparing a "3.0" row (o1) with a "4.5" row (o2) gives
     * Float.compare(4.5, 3.0) = 1, so the 4.5 row goes first. A ranking that fails to parse, null
     * included, counts as 0.
     */
    public class RankingComparator implements Comparator<GlobListPojo.Datum> {

        @Override
        public int compare(GlobListPojo.Datum o1, GlobListPojo.Datum o2) {
            float res2 = 0, res1 = 0;
            try {
                res2 = Float.valueOf(o2.getRanking());
                Log.d("vallll2", String.valueOf(res2));

            } catch (Exception e) {

            }
            try {

                res1 = Float.valueOf(o1.getRanking());
                Log.d("vallll1", String.valueOf(res1));

            } catch (Exception e) {

            }
            return Float.compare(res2, res1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Kept for onBindViewHolder, which adds the touch listener to it; binding only happens
        // once the adapter is attached, so the field is set by then.
        this.recyclerView = recyclerView;

    }

    /**
     * Largest whole-number discount first: a "10" row (o1) against a "20" row (o2) gives 20 - 10 =
     * 10, so the 20 row goes first. A value such as "12.5" or null fails Integer.valueOf and
     * counts as 0.
     */
    public class DiscountComparator implements Comparator<GlobListPojo.Datum> {

        @Override
        public int compare(GlobListPojo.Datum o1, GlobListPojo.Datum o2) {
            int res2 = 0, res1 = 0;
            try {

                res2 = Integer.valueOf(o2.getResDiscount());
            } catch (Exception e) {

            }
            try {

                res1 = Integer.valueOf(o1.getResDiscount());
            } catch (Exception e) {

            }
            return res2 - res1;
        }
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_width and layout_height attributes on the row layout's
        // root are not applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_restaurant_list_item, null);
        return new RestaurantViewHolder(itemView);
    }

    /**
     * allItem must not be the same list object as items, because items is cleared before allItem
     * is read. An empty search restores every entry; otherwise a row stays when its name contains
     * the search text as a case-sensitive substring.
     */
    public void filterByName(List<GlobListPojo.Datum> allItem, String searchItem) {
        items.clear();
        if (searchItem.isEmpty()) {
            items.addAll(allItem);
        } else {
            for (int i = 0; i < allItem.size(); i++) {
                if (allItem.get(i).getResName().contains(searchItem)) {
                    items.add(allItem.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Works like filterByName but matches the tags text, and the allRests string resource also
     * counts as a request for every entry.
     */
    public void filterByTags(List<GlobListPojo.Datum> allItem, String searchItem) {
        items.clear();
        if (searchItem.isEmpty() || searchItem.equals(activity.getResources().getString(R.string.allRests))) {
            items.addAll(allItem);
        } else {
            for (int i = 0; i < allItem.size(); i++) {
                if (allItem.get(i).getTags().contains(searchItem)) {
                    items.add(allItem.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The argument must not be this.items, since that list is cleared before the copy; both lists
     * are reloaded so later sorts use the new data.
     */
    public void replaceItems(List<GlobListPojo.Datum> items) {
        this.items.clear();
        this.allItems.clear();
        this.items.addAll(items);
        this.allItems.addAll(this.items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder holder, int position) {
        holder.nameView.setTypeface(SplashActivity.boldTypeface);
        holder.addressView.setTypeface(SplashActivity.faNumTypeface);
        holder.minOrderView.setTypeface(SplashActivity.faNumTypeface);
        holder.minOrderLabelView.setTypeface(SplashActivity.iranSansTypeface);
        holder.freeDeliveryLabelView.setTypeface(SplashActivity.iranSansTypeface);
        holder.freeDeliveryView.setTypeface(SplashActivity.faNumTypeface);
        holder.foodCountView.setTypeface(SplashActivity.faNumTypeface);
        holder.tagsView.setTypeface(SplashActivity.iranSansTypeface);
        holder.locationView.setTypeface(SplashActivity.iranSansTypeface);
        holder.rateView.setTypeface(SplashActivity.faNumTypeface);
        holder.discountExpView.setTypeface(SplashActivity.faNumTypeface);
        holder.discountExpLabelView.setTypeface(SplashActivity.iranSansTypeface);
        holder.remainLabelView.setTypeface(SplashActivity.iranSansTypeface);
        holder.remainView.setTypeface(SplashActivity.faNumTypeface);

        holder.nameView.setText(items.get(position).getResName());
        holder.foodCountView.setText(items.get(position).getProduct_count() + " غذا");
        holder.locationView.setText(items.get(position).getAreaName());
        holder.addressView.setText(items.get(position).getAddress());
        holder.minOrderView.setText(items.get(position).getMinimalOrder() + " تومان");
        holder.freeDeliveryView.setText("بالای " + items.get(position).getFreeSendAmount() + " تومان");
        // Unlike the comparators this parse is not guarded, so a ranking that is not a number
        // throws here; a rank of 0 shows a dash instead of "0.0".
        float rank = Float.valueOf(items.get(position).getRanking());
        if (rank == 0) {
            holder.rateView.setText("  -  ");
        } else {
            holder.rateView.setText(String.valueOf(rank));
        }

        holder.tagsView.setText(items.get(position).getTags());
        setRatingColor(items.get(position).getRanking(), holder.rateView);
        holder.discountView.setTypeface(SplashActivity.faNumTypeface);
        holder.closeLabelView.setTypeface(SplashActivity.iranSansTypeface);
        int isOpen = items.get(position).getResIsOpen();

        // Flags are stored by adapter position and grow by one entry the first time a position is
        // bound. This block must run before the set() below, which needs an entry at this index.
        // After a sort or filter another item may sit at this position, so its flags are cleared
        // first and set again below from the item bound now.
        if (position < discountFlags.size()) {
            discountFlags.set(position, false);
            labelFlags.set(position, false);
        }
        if (position < discountFlags.size()) {
            if (discountFlags.get(position) == true) {
                showDiscount(holder.discountView, position);
            } else {
                hideView(holder.discountView);
            }
        } else {
            discountFlags.add(false);
            hideView(holder.discountView);
        }

        // A non-null discount other than "0" marks the flag and shows the badge, so "15" appears
        // as "15 % ".
        if (items.get(position).getResDiscount() != null) {
            if (!items.get(position).getResDiscount().equals("0")) {
                discountFlags.set(position, true);
                showDiscount(holder.discountView, position);
            }

        }
        // A stored closed flag is shown only while SplashActivity.secondaryFlag is false.
        if (position < labelFlags.size()) {
            if (labelFlags.get(position) == true && !SplashActivity.secondaryFlag) {
                holder.closeLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.closeLabelView.setVisibility(View.INVISIBLE);
            }
        } else {
            labelFlags.add(false);
            holder.closeLabelView.setVisibility(View.INVISIBLE);
        }

        // A row whose getResIsOpen is 0 stores its flag and shows the label, but only while
        // SplashActivity.secondaryFlag is false.
        if (isOpen == 0) {
            if (!SplashActivity.secondaryFlag) {
                labelFlags.set(position, true);
                holder.closeLabelView.setVisibility(View.VISIBLE);
            }
        }

        // load the restaurant logo
        com.bumptech.glide.DrawableRequestBuilder<String> glideRequest = com.bumptech.glide.Glide.with(activity)
                .load(SplashActivity.baseUrl + items.get(position).getResLogo());
        // The options are set before into(), which starts loading the logo into this row's photo
        // view; SOURCE keeps the downloaded original on disk and skipMemoryCache(false) leaves the
        // memory cache in use.
        glideRequest.crossFade();
        glideRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
        glideRequest.skipMemoryCache(false);
        glideRequest.into(holder.photoView);

        // With no discount entries the expiry layout and remain views are taken out of layout with
        // GONE; otherwise the first entry's expiry date is shown while the remain views stay
        // INVISIBLE, hidden but keeping their space.
        if (items.get(position).getResDiscounts() == null || items.get(position).getResDiscounts().size() == 0) {
            holder.discountExpLayout.setVisibility(View.GONE);
            holder.remainView.setVisibility(View.GONE);
            holder.remainLabelView.setVisibility(View.GONE);
        } else {
            holder.discountExpLayout.setVisibility(View.VISIBLE);
            holder.remainView.setVisibility(View.INVISIBLE);
            holder.remainLabelView.setVisibility(View.INVISIBLE);
            holder.discountExpView.setText(items.get(position).getResDiscounts().get(0).getExpireDate());
        }

        // One listener serves every row; it is added on the first bind only, not once per bind.
        if (itemClickListener == null)
        recyclerView.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            // position is looked up in items when the tap happens, so after a sort or filter the
            // restaurant now at that position is opened; both SplashActivity flags are reset
            // before the new screen starts.
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, ShowResturantActivity.class);
                Bundle b = new Bundle();
                b.putString("restId", items.get(position).getResId());
                intent.putExtras(b);
                SplashActivity.primaryFlag = false;
                SplashActivity.secondaryFlag = false;

                activity.startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        Log.d("rate", items.get(position).getRanking());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shows the discount stored for that position followed by a percent sign.
     */
    private void showDiscount(TextView discountView, int postition) {
        discountView.setVisibility(View.VISIBLE);
        discountView.setText(items.get(postition).getResDiscount() + " % ");

    }

    private void hideView(TextView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Picks a badge colour from the rating in half-point bands, for example 3.2 falls in [3.0,
     * 3.5) and gets poll_3, 0 gets poll_2 and exactly 5 gets poll_4_5. A rating above 0 and below
     * 0.5, or above 5, matches no branch and the badge keeps its current colour. Each branch casts
     * the background, which must be a GradientDrawable.
     */
    private void setRatingColor(String rateString, TextView view) {
        // Every row's background comes from the same drawable resource; mutate() gives this row its
        // own copy, so setColor below does not recolour the other rows.
        view.getBackground().mutate();
        float rating = Float.valueOf(rateString);
        if (rating == 0.0) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_2));
        } else if (rating >= 0.5 && rating < 1.0) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_0_5));
        } else if (rating >= 0.5 && rating < 1.0) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_0_5));
        } else if (rating >= 1.0 && rating < 1.5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_1));
        } else if (rating >= 1.5 && rating < 2.0) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_1_5));
        } else if (rating >= 2.0 && rating < 2.5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_2));
        } else if (rating >= 2.5 && rating < 3.0) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_2_5));
        } else if (rating >= 3.0 && rating < 3.5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_3));
        } else if (rating >= 3.5 && rating < 4) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_3_5));
        } else if (rating >= 4 && rating < 4.5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_4));
        } else if (rating >= 4.5 && rating < 5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_4_5));
        } else if (rating == 5) {
            GradientDrawable bgShape = (GradientDrawable) view.getBackground();
            bgShape.setColor(activity.getResources().getColor(R.color.poll_4_5));
        }
    }

}
