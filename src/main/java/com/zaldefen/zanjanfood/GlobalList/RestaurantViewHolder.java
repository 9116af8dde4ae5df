/*
 * Holds one restaurant row's views, looked up once when the row is created, so
 * RestaurantListAdapter can set text, fonts and visibility on every bind without searching the
 * view tree again.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;
import com.flyco.labelview.LabelView;

public class RestaurantViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public TextView nameView;
    public TextView addressView;
    public TextView minOrderView;
    public TextView freeDeliveryView;
    public TextView minOrderLabelView;
    public TextView foodCountView;
    public TextView tagsView;
    public TextView locationView;
    public TextView rateView;
    public TextView discountView;
    public TextView freeDeliveryLabelView;
    public TextView discountExpView;
    public TextView discountExpLabelView;
    public TextView remainView;
    public TextView remainLabelView;
    /**
     * A LabelView from the com.flyco library rather than a TextView; the adapter sets its typeface
     * and toggles its visibility.
     */
    public LabelView closeLabelView;

    /**
     * Package-private, unlike the other fields; the adapter in this package reads it to show or
     * remove the discount expiry block.
     */
    LinearLayout discountExpLayout;

    public RestaurantViewHolder(View itemView) {


        // The call to super must come first, and it keeps the row view so RecyclerView can recycle
        // this holder together with it.
        super(itemView);
        // Each cast must match the view type in global_restaurant_list_item or creating the row
        // throws ClassCastException; an id absent from that layout leaves its field null.
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        foodCountView = (TextView) itemView.findViewById(R.id.tv_foodCounts);
        tagsView = (TextView) itemView.findViewById(R.id.tv_foodType);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        rateView = (TextView) itemView.findViewById(R.id.tv_rate);
        photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        discountView = (TextView) itemView.findViewById(R.id.tv_discount);
        addressView = (TextView) itemView.findViewById(R.id.tv_restAddress);
        minOrderView = (TextView) itemView.findViewById(R.id.tv_minOrderPrice);
        minOrderLabelView = (TextView) itemView.findViewById(R.id.lbl_minOrderPrice);
        freeDeliveryView = (TextView) itemView.findViewById(R.id.tv_freeDeliveryPrice);
        freeDeliveryLabelView = (TextView) itemView.findViewById(R.id.lbl_freeDeliveryPrice);
        discountExpView = (TextView) itemView.findViewById(R.id.tv_discountExp);
        discountExpLabelView = (TextView) itemView.findViewById(R.id.lbl_discountExp);
        discountExpLayout = (LinearLayout) itemView.findViewById(R.id.ll_discountExp);
        LinearLayout remainLayout = (LinearLayout) itemView.findViewById(R.id.ll_remain);
        remainView = (TextView) itemView.findViewById(R.id.tv_remain);
        remainLabelView = (TextView) itemView.findViewById(R.id.lbl_remain);
        discountExpLabelView = (TextView) itemView.findViewById(R.id.lbl_discountExp);
        closeLabelView = (LabelView) itemView.findViewById(R.id.closeLableView);
    }
}
