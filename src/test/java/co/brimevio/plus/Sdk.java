/*
 * Shared helpers for the SDK's Robolectric tests. They build a fresh component on the test
 * application, fetch its SharedPreferences, and poll until background work has finished.
 */
package co.brimevio.plus;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import co.brimevio.plus.di.AppComponent;
import co.brimevio.plus.di.BrimevioComponent;
import co.brimevio.plus.di.ServiceFactory;

/** What the SDK's tests share: a fresh component, its store, and waiting for background work. */
public final class Sdk {

    private Sdk() {
    }

    /**
     * Builds a new component on each call, so tests that use it do not share state.
     */
    public static AppComponent newComponent() {
        return BrimevioComponent.builder()
                .setModule(new ServiceFactory(RuntimeEnvironment.getApplication()))
                .build();
    }

    public static SharedPreferences store() {
        // Returns the same SharedPreferences ServiceFactory gives for the test application, so
        // tests can inspect what the SDK saved.
        return ServiceFactory.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Waits up to 5 s for the SDK's background thread to make the condition true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 5000 ms, polled every 10 ms. A condition that becomes true after about
        // 30 ms returns after roughly three sleeps.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that becomes true just
        // at the deadline still passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
