/*
 * Callback that BillingListAdapter calls with the clicked view and position after a count change.
 */
package com.zaldefen.zanjanfood.BillingAndPaying;

import android.view.View;

public interface OnCountChangedListener {
    void onCountChanged(View view,int position);
}
