/*
 * Base type for the named Base64 variants; it keeps the given name and config as they are.
 */
package app.codec;

/**
 * Parent of the named Base64 variants: a name and the settings it was built with, which may be
 * null.
 */
public class Base64Variant {

    final String name;

    final Base64Config config;

    public Base64Variant(String name, Base64Config config) {
        this.name = name;
        this.config = config;
    }
}
