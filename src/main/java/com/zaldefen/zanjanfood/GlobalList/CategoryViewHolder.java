/*
 * Holds the three views of one category tile, looked up once per inflated item so that
 * CategoriesAdapter's binds skip findViewById.
 */
package com.zaldefen.zanjanfood.GlobalList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldefen.zanjanfood.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {


    public TextView nameView;
    public ImageView photoView;
    public FrameLayout cardView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView)itemView.findViewById(R.id.tv_catName);
        photoView = (ImageView)itemView.findViewById(R.id.iv_catPhoto);
        // cv_cat must be a FrameLayout in the item layout, or this cast throws.
        cardView = (FrameLayout) itemView.findViewById(R.id.cv_cat);
    }

}
