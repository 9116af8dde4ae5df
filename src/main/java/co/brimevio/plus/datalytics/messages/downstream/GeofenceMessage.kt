package co.brimevio.plus.datalytics.messages.downstream

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A server message asking for a geofence around a point, and the message to show when it is
 * triggered. Read and written by [GeofenceMessageJsonAdapter].
 *
 * @param trigger the transition that triggers it: 1 entering (the default), 2 leaving, 4 dwelling
 * @param expirationDate when the geofence ends; null for never
 * @param limit how many times it may trigger; null for no limit
 */
@JsonClass(generateAdapter = true)
data class GeofenceMessage(
        val messageId: String,
        val id: String,
        val lat: Double,
        val long: Double,
        val radius: Float,
        val expirationDate: Date? = null,
        val trigger: Int = 1,
        val triggerOnInit: Boolean? = null,
        val dwellTime: Time? = null,
        val responsiveness: Time? = null,
        val limit: Int? = null,
        val rateLimit: Time? = null,
        val message: Map<String, Any>
)
