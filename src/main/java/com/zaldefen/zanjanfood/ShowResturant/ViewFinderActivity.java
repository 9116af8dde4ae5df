/*
 * Adds findViewTyped, which casts the result of findViewById to whatever type the caller expects.
 */
package com.zaldefen.zanjanfood.ShowResturant;

public class ViewFinderActivity extends android.support.v4.app.FragmentActivity {
    protected <V> V findViewTyped(int id) {
        return (V) findViewById(id);
    }
}
