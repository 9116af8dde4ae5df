/*
 * Binds one row per active order, taking the restaurant name and product summary at the same
 * position from lists that ActiveOrdersActivity fills. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag, so typefaces are set only on inflation.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

public class ActiveOrdersAdapter extends BaseAdapter{

    private Activity activity;
    private ArrayList<String> orderIds = new ArrayList<String>();
    private ArrayList<String> restaurantNames = new ArrayList<String>();
    private ArrayList<String> productNames = new ArrayList<String>();
    /**
     * Static and shared by all instances; each constructor call replaces it with the inflater of
     * the latest activity.
     */
    private static LayoutInflater inflater = null;

    /**
     * Keeps the given list references rather than copies, so later additions by the caller appear
     * once the list view refreshes.
     */
    public ActiveOrdersAdapter(Activity activity, ArrayList<String> orderIds, ArrayList<String> restaurantNames, ArrayList<String> productNames) {
        this.orderIds = orderIds;
        this.restaurantNames = restaurantNames;
        this.productNames = productNames;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows orderIds. restaurantNames is filled alongside it and must be at
        // least as long.
        return orderIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not an order id; the activity indexes orderIds directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in the tag, so view lookups happen only
        // for newly inflated rows.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.active_orders_item, null);

            holder=new ViewHolder();

            holder.restaurantNameView = (TextView) vi.findViewById(R.id.tv_restaurantName);
            holder.restaurantNameView.setTypeface(SplashActivity.iranSansTypeface);
            holder.foodsView = (TextView) vi.findViewById(R.id.tv_foods);
            holder.foodsView.setTypeface(SplashActivity.iranSansTypeface);
            // peygiriView only gets its typeface here; its text comes from the layout.
            holder.peygiriView = (TextView) vi.findViewById(R.id.tv_peygiri);
            holder.peygiriView.setTypeface(SplashActivity.iranSansTypeface);


            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)vi.getTag();

        holder.restaurantNameView.setText(restaurantNames.get(position));
        // productNames can be shorter than orderIds, so a missing entry shows "---" instead of
        // throwing.
        try {
            holder.foodsView.setText(productNames.get(position));
        } catch (Exception e) {
            holder.foodsView.setText("---");
        }

        return vi;
    }

    private class ViewHolder {
        public TextView restaurantNameView;
        public TextView foodsView;
        public TextView peygiriView;
    }

}
