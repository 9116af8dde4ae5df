// Stand-in for com.github.ybq.parallaxviewpager.Mode (the ParallaxViewPager library), because that
// library is not served here.
package com.github.ybq.parallaxviewpager;

public enum Mode {
    LEFT_OVERLAY, RIGHT_OVERLAY, NONE
}
