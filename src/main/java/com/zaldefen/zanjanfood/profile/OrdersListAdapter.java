/*
 * Binds a list of past orders to rows showing a row number, the first ordered product's name, the
 * restaurant and the date. Row views are recycled through a holder stored in each view's tag, so
 * the layout is inflated and typefaces set only once per view; each bind then only rewrites the
 * four texts for its position.
 */
package com.zaldefen.zanjanfood.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.models.DatumOrders;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class OrdersListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so every instance shares it; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    /**
     * Replaced by the caller's list in the constructor; the adapter only reads it by position.
     */
    List<DatumOrders> orders = new ArrayList<>();


    public OrdersListAdapter(Activity activity, List<DatumOrders> orders) {

        this.activity = activity;
        this.orders = orders;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the order object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class OrderViewHolder {

        TextView foodText;
        TextView restaurantText;
        TextView dateText;
        TextView radifText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        final OrderViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.my_orders_list_item, null);

            holder = new OrderViewHolder();

            holder.dateText = (TextView) vi.findViewById(R.id.tv_date);
            holder.restaurantText = (TextView) vi.findViewById(R.id.tv_restaurant);
            holder.foodText = (TextView) vi.findViewById(R.id.tv_food);
            holder.radifText = (TextView) vi.findViewById(R.id.tv_radif);


            // Number fields get faNumTypeface and text fields iranSansTypeface, set once when the
            // view is created.
            holder.dateText.setTypeface(SplashActivity.faNumTypeface);
            holder.restaurantText.setTypeface(SplashActivity.iranSansTypeface);
            holder.foodText.setTypeface(SplashActivity.iranSansTypeface);
            holder.radifText.setTypeface(SplashActivity.faNumTypeface);

            vi.setTag(holder);

        } else {
            holder = (OrderViewHolder) vi.getTag();
        }
        // Numbers rows from 1: position 0 shows "1", position 4 shows "5".
        holder.radifText.setText(String.valueOf((position + 1)));

        // Only the first detail's product is shown. Any exception while reading it, such as a null
        // or empty list, shows "---" instead.
        try{
            holder.foodText.setText(
                    orders.get(position).getOrdDetails().get(0).getProductName()
            );
        }catch (Exception e){
            holder.foodText.setText("---");
        }
        // Restaurant and date are set without a fallback, unlike the product name.
        holder.restaurantText.setText(orders.get(position).getOrdRestaurant());
        holder.dateText.setText(orders.get(position).getOrdDate());

        return vi;
    }
}
