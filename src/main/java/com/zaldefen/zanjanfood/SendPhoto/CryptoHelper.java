/*
 * Instances hold no state, so getInstance can return a new object on each call and every instance
 * behaves alike; decrypt hands back null when given null.
 */
package com.zaldefen.zanjanfood.SendPhoto;

/**
 * Takes the place of the helper that turned the app's hidden strings (server address, login) back
 * into plain text. Nothing is decoded here: decrypt hands back the text it is given, so callers
 * get the stored value unchanged.
 */
public class CryptoHelper {

    private CryptoHelper() {
    }

    /**
     * The key, salt and iv are accepted as the callers pass them and are not used.
     */
    public static CryptoHelper getInstance(String key, String salt, byte[] iv) {
        return new CryptoHelper();
    }

    public String decrypt(String data) {
        return data;
    }
}
