package co.brimevio.plus.analytics.click

import android.view.View

/**
 * A simple View.OnClickListener that calls the action provided
 * when the listener is triggered.
 */
class ButtonClickListener(private val buttonOnClick: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view is ignored because the action takes no arguments.
        buttonOnClick()
    }
}
