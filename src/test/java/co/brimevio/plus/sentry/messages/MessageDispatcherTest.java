/*
 * Sends sentry configuration messages (type 60) through the post office and checks that
 * MessageDispatcher writes each field into the shared preferences under a "sentry_" key. The
 * assertions run right after send, so in this setup delivery finishes before send returns, and
 * listenForMessages must be called before the first send.
 */
package co.brimevio.plus.sentry.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.brimevio.plus.Sdk;
import co.brimevio.plus.di.AppComponent;
import co.brimevio.plus.messaging.DownstreamParcel;
import co.brimevio.plus.messaging.PostOffice;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    /**
     * Wraps one message, built from alternating field names and values, in a parcel with id "p1"
     * under type 60.
     */
    private static DownstreamParcel parcel(Object... fields) {
        Map<String, Object> message = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1]);
        }
        Map<Integer, List<Object>> messages = Collections.singletonMap(60, Collections.singletonList(message));
        return new DownstreamParcel("p1", null, messages);
    }

    @Test
    public void storesEachSettingOfASentryConfigMessage() {
        AppComponent component = Sdk.newComponent();
        PostOffice postOffice = component.getPostOffice();
        new MessageDispatcher(postOffice, component.getConfig()).listenForMessages();
        SharedPreferences store = Sdk.store();

        postOffice.send(parcel("enabled", true, "dsn", "https://k@sentry.example/1", "level", "ERROR",
                "report_interval", 60000.0));
        assertTrue(store.getBoolean("sentry_enabled", false));
        assertEquals("https://k@sentry.example/1", store.getString("sentry_dsn", null));
        // The level is stored as its JSON text, quotes included; dsn and enabled are stored as
        // plain values.
        assertEquals("\"ERROR\"", store.getString("sentry_level", null));
        // The interval arrives as a double (60000.0) and is stored as the long 60000.
        assertEquals(60000L, store.getLong("sentry_report_interval", -1));

        // The second message omits enabled and level, and their earlier values stay, so only the
        // fields present are written. The negative interval -5.0 is stored as 0.
        postOffice.send(parcel("dsn", "https://k@sentry.example/2", "report_interval", -5.0));
        assertTrue(store.getBoolean("sentry_enabled", false));
        assertEquals("https://k@sentry.example/2", store.getString("sentry_dsn", null));
        assertEquals("\"ERROR\"", store.getString("sentry_level", null));
        assertEquals(0L, store.getLong("sentry_report_interval", -1));
    }
}
