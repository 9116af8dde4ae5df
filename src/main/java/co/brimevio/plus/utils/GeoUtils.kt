package co.brimevio.plus.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import co.brimevio.plus.AppInfo
import com.google.android.gms.location.FusedLocationProviderClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The device's location, through the fused location client.
 */
class GeoUtils(
        private val context: Context,
        private val locationClient: FusedLocationProviderClient,
        private val appInfo: AppInfo
) {
    /**
     * The device's last known location. Fails without a location permission, when no location
     * is known, or when none comes within [timeout].
     */
    fun getLocation(timeout: Time): Single<Location> {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return Single.error(SecurityException("No location permission"))
        }
        return Single.fromCallable {
            locationClient.lastLocation ?: throw NoSuchElementException("No location known")
        }
                .subscribeOn(Schedulers.io())
                .timeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
    }

    private fun hasPermission(permission: String): Boolean =
            context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
