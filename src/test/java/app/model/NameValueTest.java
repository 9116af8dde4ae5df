/*
 * Checks that NameValue's fields stay writable after construction and that VersionHolder.version
 * is a static field starting at 0.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.constants.VersionHolder;

public class NameValueTest {

    @Test
    public void pairAndSharedVersionChangeAfterTheyAreMade() {
        NameValue pair = new NameValue("city", "Zanjan");
        pair.value = "Tehran";
        assertEquals("city", pair.name);
        assertEquals("Tehran", pair.value);
        assertEquals(0, VersionHolder.version);
        VersionHolder.version = 7;
        assertEquals(7, VersionHolder.version);
        // The field is static and shared by every test in the JVM, so it is put back to 0 for
        // tests that expect the start value.
        VersionHolder.version = 0;
    }
}
