/*
 * Feeds a ListView with news rows. Each entry of newsItems is a list of strings, and element 1 of
 * an entry is shown as its row title. getView inflates the row layout only when no recycled view
 * is offered. It keeps that row's TextView in a ViewHolder stored as the view's tag, so reused
 * rows skip the lookup and the font setup. The inflater comes from the activity in the constructor
 * and sits in a static field shared by every instance.
 */
package com.zaldefen.zanjanfood.news;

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

import java.util.List;

public class NewsAdapter  extends BaseAdapter {

    private Activity activity;
    /**
     * Every inner list needs at least two elements, since getView reads index 1.
     */
    List<List<String>> newsItems;
    private static LayoutInflater inflater = null;

    public NewsAdapter(Activity activity, List<List<String>> newsItems) {
        this.activity = activity;
        this.newsItems = newsItems;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_item, null);

            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_newsTitle);
            holder.titleView.setTypeface(SplashActivity.faNumTypeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, because a recycled row still holds the title of its previous
        // position.
        holder.titleView.setText(newsItems.get(position).get(1));
        Log.d("titleee", newsItems.get(position).get(1));

        return convertView;
    }

    private class ViewHolder {

        public TextView titleView;

    }
}
