/*
 * Checks the dependency component that Sdk.newComponent builds: which getters keep one instance
 * per component and which build a new object on every call, how inject fills tasks created by
 * hand, and how the builder demands a module. Robolectric supplies the application that the
 * component's context must match.
 */
package co.brimevio.plus.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.brimevio.plus.Sdk;
import co.brimevio.plus.tasks.RegistrationTask;
import co.brimevio.plus.tasks.UpstreamSenderTask;

@RunWith(RobolectricTestRunner.class)
public class BrimevioComponentTest {

    @Test
    public void gettersGiveCachedOrFreshInstancesAsTheComponentSays() {
        AppComponent component = Sdk.newComponent();
        // The component's context must be the very Robolectric application, not a wrapper around
        // it.
        assertSame(RuntimeEnvironment.getApplication(), component.getContext());
        assertSame(component.getInternalComponent(), component.getInternalComponent());
        assertSame(component.getLifecycle(), component.getLifecycle());
        assertSame(component.getTaskExecutor(), component.getTaskExecutor());
        assertSame(component.getAppStorage(), component.getAppStorage());
        assertSame(component.getAppSettings(), component.getAppSettings());
        assertSame(component.getConfig(), component.getConfig());
        assertSame(component.getInternalStore(), component.getInternalStore());
        assertSame(component.getDeviceIdProvider(), component.getDeviceIdProvider());
        assertSame(component.getFcmTokenStore(), component.getFcmTokenStore());
        assertSame(component.getTopicManager(), component.getTopicManager());
        assertSame(component.getAppInfo(), component.getAppInfo());
        assertSame(component.getPostOffice(), component.getPostOffice());
        assertSame(component.getMessageStore(), component.getMessageStore());
        assertSame(component.getSharedPreferences(), component.getSharedPreferences());
        // Sdk.store() and the component share one SharedPreferences instance, so a test reading
        // Sdk.store() sees what the component's objects wrote.
        assertSame(Sdk.store(), component.getSharedPreferences());
        assertSame(component.getSerializer(), component.getSerializer());
        assertSame(component.getHttpUtils(), component.getHttpUtils());
        assertSame(component.getFcmHandler(), component.getFcmHandler());
        assertSame(component.getFcmManager(), component.getFcmManager());
        assertSame(component.getGeoUtils(), component.getGeoUtils());
        assertSame(component.getMessageDispatcher(), component.getMessageDispatcher());
        // Only presence is checked for the telephony manager; whether it is cached is left open.
        assertNotNull(component.getTelephonyManager());

        // These five getters build a new object on each call, so making any of them cached would
        // break these assertions.
        assertNotSame(component.getPersistence(), component.getPersistence());
        assertNotSame(component.getInitializer(), component.getInitializer());
        assertNotSame(component.getTelephonyHelper(), component.getTelephonyHelper());
        assertNotSame(component.getNetworkUtils(), component.getNetworkUtils());
        assertNotSame(component.getRegistrationManager(), component.getRegistrationManager());

        // Caching is per component: a second component gets its own post office, so handlers
        // registered on one never reach the other.
        assertNotSame(component.getPostOffice(), Sdk.newComponent().getPostOffice());
    }

    @Test
    public void injectFillsTasksMadeOutsideTheComponent() {
        AppComponent component = Sdk.newComponent();
        RegistrationTask registration = new RegistrationTask();
        // inject sets the task's fields from this component. The token store is the component's
        // cached instance; the registration manager is only checked for presence, because
        // getRegistrationManager builds a new one on each call.
        component.inject(registration);
        assertSame(component.getFcmTokenStore(), registration.getFcmTokenStore());
        assertNotNull(registration.getRegistrationManager());
        UpstreamSenderTask upstream = new UpstreamSenderTask();
        component.inject(upstream);
        assertSame(component.getPostOffice(), upstream.getPostOffice());
        assertNotNull(upstream.getUpstreamSender());
    }

    @Test
    public void theBuilderNeedsAModule() {
        try {
            // A null module is refused at once by setModule with NullPointerException, not later
            // at build time.
            BrimevioComponent.builder().setModule(null);
            fail("null module accepted");
        } catch (NullPointerException expected) {
        }
        try {
            // build() without any setModule call throws IllegalStateException.
            BrimevioComponent.builder().build();
            fail("built without a module");
        } catch (IllegalStateException expected) {
        }
    }
}
