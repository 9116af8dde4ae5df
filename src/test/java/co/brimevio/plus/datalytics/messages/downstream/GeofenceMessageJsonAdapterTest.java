/*
 * Tests the Moshi adapter for GeofenceMessage. It covers a full read and round trip, defaults and
 * nulls for the optional keys, and the exact error messages for a missing or null required key.
 */
package co.brimevio.plus.datalytics.messages.downstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import org.junit.Test;

import java.util.Date;

import co.brimevio.plus.utils.SdkMoshi;

public class GeofenceMessageJsonAdapterTest {

    /**
     * Taken from SdkMoshi's shared instance, so the test reads and writes with the adapters the
     * SDK itself uses.
     */
    private final JsonAdapter<GeofenceMessage> adapter = SdkMoshi.getMoshi().adapter(GeofenceMessage.class);

    /**
     * These are the keys every message needs. The other tests append further keys after a comma
     * and close the brace themselves.
     */
    private static final String REQUIRED =
            "\"message_id\":\"m1\",\"id\":\"g1\",\"lat\":36.67,\"long\":48.48,\"radius\":150.5,\"message\":{\"title\":\"Hi\"}";

    @Test
    public void readsAndWritesAGeofenceMessage() throws Exception {
        // The "long" key fills getLong, and expiration_date and the three durations are in
        // milliseconds. The "unknown" key, together with its nested object and array, is skipped.
        GeofenceMessage read = adapter.fromJson("{" + REQUIRED + ",\"expiration_date\":1700000000000,"
                + "\"trigger\":2,\"trigger_on_init\":true,\"dwell_time\":60000,\"responsiveness\":5000,"
                + "\"limit\":3,\"rate_limit\":3600000,\"unknown\":{\"x\":[1,2]}}");
        assertEquals("m1", read.getMessageId());
        assertEquals("g1", read.getId());
        assertEquals(36.67, read.getLat(), 0);
        assertEquals(48.48, read.getLong(), 0);
        assertEquals(150.5f, read.getRadius(), 0);
        assertEquals(new Date(1700000000000L), read.getExpirationDate());
        assertEquals(2, read.getTrigger());
        assertEquals(Boolean.TRUE, read.getTriggerOnInit());
        assertEquals(60000L, read.getDwellTime().toMillis());
        assertEquals(5000L, read.getResponsiveness().toMillis());
        assertEquals(Integer.valueOf(3), read.getLimit());
        assertEquals(3600000L, read.getRateLimit().toMillis());
        assertEquals("Hi", read.getMessage().get("title"));
        // Writing and reading back yields an equal object. The JSON keeps dwell_time as the plain
        // millisecond number 60000.
        assertEquals(read, adapter.fromJson(adapter.toJson(read)));
        assertTrue(adapter.toJson(read).contains("\"dwell_time\":60000,"));
    }

    @Test
    public void optionalKeysTakeTheirDefaultsWhenAbsentAndNullWhenSaid() throws Exception {
        GeofenceMessage absent = adapter.fromJson("{" + REQUIRED + "}");
        // When "trigger" is absent it defaults to 1, while the other optional values stay null.
        assertEquals(1, absent.getTrigger());
        assertNull(absent.getExpirationDate());
        assertNull(absent.getDwellTime());
        assertNull(absent.getLimit());
        GeofenceMessage nulls = adapter.fromJson("{" + REQUIRED + ",\"expiration_date\":null,"
                + "\"trigger_on_init\":null,\"dwell_time\":null,\"responsiveness\":null,\"limit\":null,"
                + "\"rate_limit\":null}");
        // An absent optional key and one given as null give equal objects.
        assertEquals(absent, nulls);
    }

    @Test
    public void missingOrNullRequiredKeysAreRefusedWithTheirPath() throws Exception {
        // radius is missing from this input, so the adapter names it at the root path $.
        assertRefused("{\"message_id\":\"m1\",\"id\":\"g1\",\"lat\":1,\"long\":2,\"message\":{}}",
                "Required property 'radius' missing at $");
        assertRefused("{" + REQUIRED + ",\"id\":null}", "Non-null value 'id' was null at $.id");
        // trigger is an int, so unlike the nullable keys an explicit null is refused with Moshi's
        // "Expected an int" message.
        assertRefused("{" + REQUIRED + ",\"trigger\":null}", "Expected an int but was NULL at path $.trigger");
    }

    private void assertRefused(String json, String message) throws Exception {
        try {
            adapter.fromJson(json);
            // fail throws an AssertionError, which the catch below does not catch, so an input
            // that is accepted makes the test fail.
            fail("accepted " + json);
        } catch (JsonDataException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
