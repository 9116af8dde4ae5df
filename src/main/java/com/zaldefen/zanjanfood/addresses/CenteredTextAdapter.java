/*
 * Feeds a list of strings to a spinner-style widget, centring each row and applying the typeface
 * held in SplashActivity.iranSansTypeface, both on the closed view and in the drop-down list.
 */
package com.zaldefen.zanjanfood.addresses;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.List;

public class CenteredTextAdapter extends ArrayAdapter<String> {

    public CenteredTextAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The superclass is given only a layout id, so it already requires that layout to be a
        // TextView, and the cast holds for any view it returns.
        TextView tv = (TextView) view;
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(SplashActivity.iranSansTypeface);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view;
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(SplashActivity.iranSansTypeface);
        return view;
    }
}
