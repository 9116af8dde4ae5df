/*
 * Robolectric tests of ViewPropertyCompat and AnimatorProxy. The first test sets every transform
 * through ViewPropertyCompat and reads it back from the View itself, which shows that each setter
 * reaches the view's own property when no proxy is needed. The second wraps a laid-out view in an
 * AnimatorProxy and reads the values back from the proxy.
 */
package compat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import compat.view.animation.AnimatorProxy;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertyCompatTest {

    @Test
    public void setsTheViewsOwnTransformOnCurrentApis() {
        // The first test only holds where no proxy is needed; checking this first makes a failure
        // point at the API level rather than at the setters.
        assertFalse(AnimatorProxy.NEEDS_PROXY);
        View view = new View(RuntimeEnvironment.getApplication());
        ViewPropertyCompat.setAlpha(view, 0.5f);
        ViewPropertyCompat.setPivotX(view, 3f);
        ViewPropertyCompat.setPivotY(view, 4f);
        ViewPropertyCompat.setRotation(view, 30f);
        ViewPropertyCompat.setRotationX(view, 10f);
        ViewPropertyCompat.setRotationY(view, 20f);
        ViewPropertyCompat.setScaleX(view, 2f);
        ViewPropertyCompat.setScaleY(view, 3f);
        ViewPropertyCompat.setTranslationX(view, 7f);
        ViewPropertyCompat.setTranslationY(view, 9f);
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(3f, view.getPivotX(), 0f);
        assertEquals(4f, view.getPivotY(), 0f);
        assertEquals(30f, view.getRotation(), 0f);
        assertEquals(10f, view.getRotationX(), 0f);
        assertEquals(20f, view.getRotationY(), 0f);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(3f, view.getScaleY(), 0f);
        assertEquals(7f, view.getTranslationX(), 0f);
        // The view was never laid out, so its top is 0 and the expected Y is just the translation
        // of 9.
        assertEquals(9f, ViewPropertyCompat.getY(view), 0f);
    }

    @Test
    public void animatorProxyKeepsTheValuesItIsGivenForItsView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view);
        // The layout gives the view a top of 5, so after setTranslationY(6) the proxy's Y is 5 + 6
        // = 11.
        view.layout(0, 5, 10, 15);
        AnimatorProxy proxy = AnimatorProxy.wrap(view);
        proxy.setAlpha(0.25f);
        proxy.setPivotX(1f);
        proxy.setRotation(45f);
        proxy.setScaleX(1.5f);
        proxy.setTranslationY(6f);
        // wrap must hand back the same proxy for the same view, otherwise a second wrap would not
        // see the values set on the first.
        assertEquals(proxy, AnimatorProxy.wrap(view));
        assertEquals(0.25f, proxy.getAlpha(), 0f);
        assertEquals(1f, proxy.getPivotX(), 0f);
        assertEquals(45f, proxy.getRotation(), 0f);
        assertEquals(1.5f, proxy.getScaleX(), 0f);
        assertEquals(11f, proxy.getY(), 0f);
    }
}
