/*
 * Tests the click helpers on a Robolectric View. getClickListener reports exactly the listener the
 * view holds, or null when none is set. A ButtonClickListener runs its action when the view is
 * clicked.
 */
package co.brimevio.plus.analytics.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ClickListenerTest {

    @Test
    public void getClickListenerReturnsTheViewsListener() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A new View has no listener, so the finder returns null.
        assertNull(ClickListenerFinderKt.getClickListener(view));
        View.OnClickListener listener = v -> { };
        view.setOnClickListener(listener);
        // assertSame requires the very instance that was set, not a wrapper or a copy.
        assertSame(listener, ClickListenerFinderKt.getClickListener(view));
    }

    @Test
    public void buttonClickListenerRunsItsAction() {
        View view = new View(RuntimeEnvironment.getApplication());
        AtomicInteger clicks = new AtomicInteger();
        // The action is a Kotlin function, so the Java lambda returns Unit.INSTANCE.
        view.setOnClickListener(new ButtonClickListener(() -> {
            clicks.incrementAndGet();
            return Unit.INSTANCE;
        }));
        // performClick calls the listener on this thread, so the count is already 1 when the next
        // line checks it.
        view.performClick();
        assertEquals(1, clicks.get());
    }
}
