/*
 * A companion object holds static helpers that build Context-dependent services. Each helper does
 * a fresh lookup on every call, using the Context argument it is given rather than the instance's
 * stored context.
 */
package co.brimevio.plus.di

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager

import co.brimevio.plus.internal.BrimevioInternal
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

/**
 * Creates the services that need a Context.
 * System services are taken from the application context.
 */
class ServiceFactory(@JvmField val context: Context) {

    companion object {
        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences {
            // Every caller gets the same private preferences file, so keys written through one
            // service are visible to every other reader of this store.
            return context.getSharedPreferences("brimevio_store", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getLocationClient(context: Context): FusedLocationProviderClient {
            return LocationServices.getFusedLocationProviderClient(context)
        }

        @JvmStatic
        fun getTelephonyManager(context: Context): TelephonyManager? {
            val appContext = context.applicationContext
            // The as? cast returns null instead of throwing when the lookup gives null or another
            // type, which is why the return type is nullable.
            return appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        }

        @JvmStatic
        fun createInternalComponent(): BrimevioInternal {
            return BrimevioInternal()
        }
    }
}
