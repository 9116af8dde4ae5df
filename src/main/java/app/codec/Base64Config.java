package app.codec;

/**
 * Settings handed to a Base64Variant when it is built.
 */
public class Base64Config {
}
