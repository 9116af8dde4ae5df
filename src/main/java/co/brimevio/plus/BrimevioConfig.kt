/*
 * Writes settings into AppStorage under the caller's key. Booleans, strings and longs use the
 * storage's put of that type; any other type is turned into JSON by the shared Moshi adapter for
 * its class and stored as a string.
 */
package co.brimevio.plus

import co.brimevio.plus.utils.AppStorage
import co.brimevio.plus.utils.SdkMoshi

/**
 * The SDK's configuration, kept in its storage under each setting's key.
 */
class BrimevioConfig(private val storage: AppStorage) {
    fun put(key: String, value: Boolean) {
        storage.put(key, value)
    }

    fun put(key: String, value: String) {
        storage.put(key, value)
    }

    fun put(key: String, value: Long) {
        storage.put(key, value)
    }

    /**
     * A value of any other type is kept as its JSON.
     */
    fun <T> put(key: String, type: Class<T>, value: T) {
        storage.put(key, SdkMoshi.moshi.adapter(type).toJson(value))
    }
}
