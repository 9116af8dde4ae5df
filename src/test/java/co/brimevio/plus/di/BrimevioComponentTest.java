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
        assertSame(RuntimeEnvironment.getApplication(), component.getContext());
        assertSame(component.getInternalComponent(), component.getInternalComponent());
        assertSame(component.getLifecycle(), component.getLifecycle());
        assertSame(component.getTaskExecutor(), component.getTaskExecutor());
        assertSame(component.getDeviceInfo(), component.getDeviceInfo());
        assertSame(component.getAppSettings(), component.getAppSettings());
        assertSame(component.getConfig(), component.getConfig());
        assertSame(component.getInternalStore(), component.getInternalStore());
        assertSame(component.getDeviceIdProvider(), component.getDeviceIdProvider());
        assertSame(component.getFcmClient(), component.getFcmClient());
        assertSame(component.getSystemInfo(), component.getSystemInfo());
        assertSame(component.getAppInfo(), component.getAppInfo());
        assertSame(component.getMessageSender(), component.getMessageSender());
        assertSame(component.getMessageReceiver(), component.getMessageReceiver());
        assertSame(component.getSharedPreferences(), component.getSharedPreferences());
        assertSame(Sdk.store(), component.getSharedPreferences());
        assertSame(component.getIdentity(), component.getIdentity());
        assertSame(component.getHttpUtils(), component.getHttpUtils());
        assertSame(component.getFcmCredentials(), component.getFcmCredentials());
        assertSame(component.getFcmManager(), component.getFcmManager());
        assertSame(component.getConnectivity(), component.getConnectivity());
        assertSame(component.getMessageDispatcher(), component.getMessageDispatcher());
        assertNotNull(component.getTelephonyManager());

        assertNotSame(component.getPersistence(), component.getPersistence());
        assertNotSame(component.getInternalTracker(), component.getInternalTracker());
        assertNotSame(component.getJsonUtils(), component.getJsonUtils());
        assertNotSame(component.getNetworkUtils(), component.getNetworkUtils());
        assertNotSame(component.getDataProvider(), component.getDataProvider());

        assertNotSame(component.getMessageSender(), Sdk.newComponent().getMessageSender());
    }

    @Test
    public void injectFillsTasksMadeOutsideTheComponent() {
        AppComponent component = Sdk.newComponent();
        RegistrationTask registration = new RegistrationTask();
        component.inject(registration);
        assertSame(component.getFcmClient(), registration.getFcmTokenStore());
        assertNotNull(registration.getRegistrationManager());
        UpstreamSenderTask upstream = new UpstreamSenderTask();
        component.inject(upstream);
        assertSame(component.getMessageSender(), upstream.getPostOffice());
        assertNotNull(upstream.getUpstreamSender());
    }

    @Test
    public void theBuilderNeedsAModule() {
        try {
            BrimevioComponent.builder().setModule(null);
            fail("null module accepted");
        } catch (NullPointerException expected) {
        }
        try {
            BrimevioComponent.builder().build();
            fail("built without a module");
        } catch (IllegalStateException expected) {
        }
    }
}
