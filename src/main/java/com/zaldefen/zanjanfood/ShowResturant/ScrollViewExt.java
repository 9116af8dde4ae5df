/*
 * ScrollView that reports each scroll change to an optional ScrollViewListener after the
 * superclass has handled it, passing itself along with the new and old offsets.
 */
package com.zaldefen.zanjanfood.ShowResturant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {
    private ScrollViewListener scrollListener = null;
    public ScrollViewExt(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int old_x, int old_y) {
        super.onScrollChanged(x, y, old_x, old_y);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y, old_x, old_y);
    }
    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

}
