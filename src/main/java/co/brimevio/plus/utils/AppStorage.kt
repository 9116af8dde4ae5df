package co.brimevio.plus.utils

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.di.ServiceFactory
import co.brimevio.plus.internal.BrimevioInternal

/**
 * The SDK's persistent storage: the "brimevio_store" preferences of the app.
 */
class AppStorage(private val internal: BrimevioInternal, context: Context) {
    private val preferences: SharedPreferences = ServiceFactory.getSharedPreferences(context)

    fun put(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
