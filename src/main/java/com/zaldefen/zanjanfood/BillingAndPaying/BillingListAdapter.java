/*
 * Backs a billing list where each row shows a selected food's name, contents, count and unit
 * price, read from five parallel string lists by row position. Each row has a plus and a minus
 * button. These change the count in the adapter's own count list and in the shared
 * ShowResturantActivity.selectedFoods entry at the same position, so the lists must keep
 * selectedFoods' order. After each accepted change the registered OnCountChangedListener gets the
 * clicked view and position. The click handlers never notify the list themselves, so rows show new
 * values only after refreshList runs.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.ShowResturant.ShowResturantActivity;
import com.zaldefen.zanjanfood.models.SelectedFoods;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

public class BillingListAdapter extends BaseAdapter {
    /**
     * Both are static, so every adapter instance shares one inflater and one listener, and each
     * constructor call replaces both.
     */
    private static LayoutInflater inflater;
    private static OnCountChangedListener listener;
    /**
     * These initial lists are replaced by the constructor with the caller's own list references,
     * so a removal here also changes the caller's lists.
     */
    private ArrayList<String> foodIds = new ArrayList<>();
    private ArrayList<String> foodNames = new ArrayList<>();
    private ArrayList<String> foodCounts = new ArrayList<>();
    private ArrayList<String> foodContents = new ArrayList<>();
    private ArrayList<String> foodUnitPrices = new ArrayList<>();
    private Activity activity;

    public BillingListAdapter(Activity activity, ArrayList<String> foodIds,
                              ArrayList<String> foodNames, ArrayList<String> foodContents,
                              ArrayList<String> foodCounts, ArrayList<String> foodUnitPrices,
                              OnCountChangedListener listener) {
        this.activity = activity;
        this.foodIds = foodIds;
        this.foodNames = foodNames;
        this.foodContents = foodContents;
        this.foodCounts = foodCounts;
        this.foodUnitPrices = foodUnitPrices;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Walks selectedFoods and, at an index whose count parses to 0, removes that index from the
     * five row lists and from selectedFoods together so they keep the same order; Integer.valueOf
     * throws NumberFormatException on a non-numeric count.
     */
    private void removeZeroCountItems() {
        for (int i = 0; i < ShowResturantActivity.selectedFoods.size(); i++) {
            int count = Integer.valueOf(ShowResturantActivity.selectedFoods.get(i).getNumbers());
            if (count == 0) {
                foodCounts.remove(i);
                foodIds.remove(i);
                foodContents.remove(i);
                foodNames.remove(i);
                foodUnitPrices.remove(i);
                ShowResturantActivity.selectedFoods.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        // Row count follows foodIds, so the other four lists and selectedFoods need at least as
        // many entries or getView and the click handlers throw IndexOutOfBoundsException.
        return foodIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a food; callers read the row data from the lists
        // by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated and looked up only when no recycled row is passed in; a recycled
            // row reuses the holder stored in its tag.
            vi = inflater.inflate(R.layout.billing_list_item, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) vi.findViewById(R.id.tv_foodName);
            holder.contentsView = (TextView) vi.findViewById(R.id.tv_foodContents);
            holder.countView = (TextView) vi.findViewById(R.id.tv_counts);
            holder.unitPriceView = (TextView) vi.findViewById(R.id.tv_unitPrice);
            holder.unitPriceLabel = (TextView) vi.findViewById(R.id.lbl_unitPrice);
            holder.incrementButton = (Button) vi.findViewById(R.id.btn_inc);
            holder.decrementButton = (Button) vi.findViewById(R.id.btn_dec);

            holder.nameView.setTypeface(SplashActivity.iranSansTypeface);
            holder.contentsView.setTypeface(SplashActivity.iranSansTypeface);
            holder.countView.setTypeface(SplashActivity.faNumTypeface);
            holder.unitPriceView.setTypeface(SplashActivity.faNumTypeface);
            holder.unitPriceLabel.setTypeface(SplashActivity.iranSansTypeface);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.nameView.setText(foodNames.get(position));
        holder.contentsView.setText(foodContents.get(position));
        holder.countView.setText(foodCounts.get(position));
        holder.unitPriceView.setText(foodUnitPrices.get(position));
        // Listeners are set on every bind because a recycled row's buttons would otherwise keep
        // the old position. Example: a stored count of "2" becomes 3, is written to foodCounts and
        // to the food, and the listener fires.
        holder.incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedFoods food = ShowResturantActivity.selectedFoods.get(position);
                int count = Integer.valueOf(food.getNumbers());
                count += 1;
                foodCounts.set(position, String.valueOf(count));
                food.setNumbers(String.valueOf(count));
                ShowResturantActivity.selectedFoods.set(position, food);
                listener.onCountChanged(v, position);
            }
        });

        holder.decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from selectedFoods, not from foodCounts.
                SelectedFoods food = ShowResturantActivity.selectedFoods.get(position);
                int count = Integer.valueOf(food.getNumbers());
                count -= 1;
                // At count 0, 0 - 1 = -1 fails this check, so the click changes nothing and the
                // listener is not called.
                if (count >= 0) {
                    foodCounts.set(position, String.valueOf(count));
                    food.setNumbers(String.valueOf(count));
                    ShowResturantActivity.selectedFoods.set(position, food);

                    // At 0 the row's data is removed at once, and the listener below still gets
                    // the position the row had before the removal.
                    if (count == 0) {
                        removeZeroCountItems();
                    }
                    listener.onCountChanged(v, position);
                }
            }
        });

        return vi;
    }

    /**
     * Call after count changes or removals so the ListView reads the lists again.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        public TextView nameView;
        public TextView contentsView;
        public TextView unitPriceView;
        public TextView unitPriceLabel;
        public TextView countView;
        public Button incrementButton;
        public Button decrementButton;
    }

}
