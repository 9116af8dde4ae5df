// Stand-in for com.flyco.labelview.LabelView (the FlycoLabelView library), because that library is
// not served here.
package com.flyco.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app only sets its typeface and visibility, so the label is a plain TextView showing its text.
 */
public class LabelView extends TextView {

    /**
     * The library draws a slanted corner label; here layout attributes beyond TextView's are
     * ignored.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
