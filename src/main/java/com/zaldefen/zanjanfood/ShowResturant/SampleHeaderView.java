/*
 * Header view that inflates view_sample_header into itself, darkens the header image, and reads
 * two colours from XML attributes. The constructors chain down to the three-argument one, which
 * calls initView. The colours and the header layout are then exposed through getters.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldefen.zanjanfood.R;

public class SampleHeaderView extends FrameLayout {
    FrameLayout headerLayout;
    ImageView headerImage;

    private int collapsedColor;
    private int expandedColor;

    public SampleHeaderView(Context context) {
        this(context, null);
    }

    public SampleHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.view_sample_header, this);
        headerLayout = ViewFinder.findView(view, R.id.fl_header);
        headerImage = ViewFinder.findView(view, R.id.iv_header);

        // MULTIPLY scales each channel by 110/255, so a white pixel (255) shows as 110 and darker
        // pixels drop proportionally.
        headerImage.setColorFilter(Color.rgb(110, 110, 110), PorterDuff.Mode.MULTIPLY);


        // Without attrs, as from the one-argument constructor, both colors stay 0. Unset attributes
        // give 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SampleHeaderView);
            try {
                collapsedColor = typedArray.getColor(R.styleable.SampleHeaderView_shv_collapsedColor, 0);
                expandedColor = typedArray.getColor(R.styleable.SampleHeaderView_shv_expandedColor, 0);
            } finally {
                // Recycled in finally so the TypedArray is released even if a lookup throws.
                typedArray.recycle();
            }
        }
    }

    public int getCollapsedColor() {
        return collapsedColor;
    }

    public int getExpandedColor() {
        return expandedColor;
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }
}
