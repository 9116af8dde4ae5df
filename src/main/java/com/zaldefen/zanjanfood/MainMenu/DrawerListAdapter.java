/*
 * Rows follow the view-holder pattern: getView inflates drawer_list_item only when no row is
 * recycled, keeps the title and icon views in the row's tag, and on reuse just rebinds text and
 * image. The lists are held by reference, so a caller that edits them must call refresh to redraw.
 * getItem returns the title and the item id is the position.
 */
package com.zaldefen.zanjanfood.MainMenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.zaldefen.zanjanfood.splash.SplashActivity;

import java.util.ArrayList;

/**
 * Drawer rows. titles and iconIds run in parallel: row i shows titles[i] with the drawable
 * iconIds[i]. The count comes from titles.
 */
public class DrawerListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * These empty initial lists are always replaced by the constructor's arguments.
     */
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> iconIds = new ArrayList<Integer>();
    private LayoutInflater inflater;

    public DrawerListAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> iconIds) {
        this.activity = activity;
        this.titles = titles;
        this.iconIds = iconIds;
        // Looked up once and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Redraws the rows from the current lists.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DrawerViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new DrawerViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_drawerItem);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_drawerItem);
            // The typeface is set only when a row is created; recycled rows keep it.
            holder.titleView.setTypeface(SplashActivity.iranSansTypeface);
            view.setTag(holder);
        } else {
            holder = (DrawerViewHolder) view.getTag();
        }
        holder.titleView.setText(titles.get(position));
        // iconIds needs at least as many entries as titles, because the row count is taken from
        // titles alone.
        holder.iconView.setImageResource(iconIds.get(position));

        return view;
    }

    /**
     * Caches the two child views so reused rows skip findViewById.
     */
    private class DrawerViewHolder {
        TextView titleView;
        ImageView iconView;
    }

}
