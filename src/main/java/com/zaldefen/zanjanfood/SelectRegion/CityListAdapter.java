/*
 * Lists city names in dialog rows, one row per entry in cityIds, showing the name at the same
 * index in cityNames. Each bind looks up the text view again, sets its typeface and text, and logs
 * the name and id.
 */
package com.zaldefen.zanjanfood.SelectRegion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> cityNames = new ArrayList<String>();
    private ArrayList<String> cityIds = new ArrayList<String>();
    /**
     * Static and shared; each new adapter overwrites it with its own activity's inflater.
     */
    private static LayoutInflater inflater = null;

    public CityListAdapter(Activity activity, ArrayList<String> cityIds, ArrayList<String> cityNames) {
        this.activity = activity;
        this.cityIds = cityIds;
        this.cityNames = cityNames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from cityIds, so cityNames needs at least as many entries or getView
        // throws on get.
        return cityIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the city id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CityViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.dialog_city_list_item, null);
            // The holder has no fields, so it only marks recycled views, and the text view is
            // still looked up on every bind.
            holder = new CityViewHolder();
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }
        TextView cityTextView = (TextView) view.findViewById(R.id.tv_city);
        cityTextView.setTypeface(SplashActivity.iranSansTypeface);
        cityTextView.setText(cityNames.get(position));

        Log.d("menuName", cityNames.get(position));
        Log.d("menuIds", cityIds.get(position));

        return view;
    }

    private class CityViewHolder {

    }

}
