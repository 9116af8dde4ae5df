package co.brimevio.plus.messaging.mixin

import android.location.Location
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.Brimevio
import co.brimevio.plus.di.AppComponent
import co.brimevio.plus.messaging.MessageMixin
import co.brimevio.plus.utils.toDuration
import io.reactivex.Single

internal class LocationMixin(private val isNested: Boolean) : MessageMixin() {
    /** Returned when no location could be obtained in time, so that the mixin yields an empty map */
    private val emptyLocation = Location("")

    override fun collectMixinData(): Single<Map<String, Any?>> {
        // Throws during the call itself rather than through the returned Single when the core
        // component is missing.
        val coreComponent = Brimevio.component.get<AppComponent>()
                ?: throw ComponentNotAvailableException("core")

        return coreComponent.geoUtils
                .getLocation(10L.toDuration())
                .onErrorReturnItem(emptyLocation)
                .map {
                    // Only the sentinel from onErrorReturnItem should match here, so a failed or
                    // timed-out lookup yields an empty map.
                    if (it == emptyLocation) {
                        emptyMap<String, Any?>()
                    } else {
                        val location = mapOf(
                                "lat" to it.latitude,
                                "long" to it.longitude
                        )
                        // When nested, coordinates sit under "location"; otherwise "lat" and
                        // "long" are top-level keys.
                        if (isNested) mapOf("location" to location) else location
                    }
                }
    }
}
