package com.zaldefen.zanjanfood;

/**
 * Build constants that the Android build would generate. This is a release build: DEBUG is false.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
