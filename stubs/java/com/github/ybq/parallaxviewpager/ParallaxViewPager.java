// Stand-in for com.github.ybq.parallaxviewpager.ParallaxViewPager (the ParallaxViewPager library),
// because that library is not served here.
package com.github.ybq.parallaxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * While swiping, one page slides over the other, which moves at half speed: RIGHT_OVERLAY puts the
 * page on the right on top, LEFT_OVERLAY the page on the left. NONE swipes as a plain ViewPager.
 */
public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(final Mode mode) {
        if (mode == Mode.NONE) {
            setPageTransformer(false, null);
            return;
        }
        // ViewPager draws the pages in position order, or reversed: the overlaying page goes last.
        setPageTransformer(mode == Mode.LEFT_OVERLAY, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                boolean underneath = mode == Mode.RIGHT_OVERLAY
                        ? position < 0 && position > -1
                        : position > 0 && position < 1;
                // Undoing half of the page's own movement leaves it moving at half speed.
                page.setTranslationX(underneath ? -position * page.getWidth() / 2 : 0);
            }
        });
    }
}
