/*
 * Steps applied to a courier's parcel, a map of its fields, before DownstreamParcel.Adapter reads
 * it. None changes the map it is given; each returns a new map, or the same one when there is
 * nothing to add. The two key constants are the ones the adapter reads.
 */
package co.brimevio.plus

import co.brimevio.plus.messaging.ParcelSerializer
import java.util.UUID

/**
 * Completes a parcel as a courier delivered it (a map of its fields) before it is parsed.
 */
object ParcelEnricher {
    const val PARCEL_ID = "parcel_id"
    const val COURIER_MESSAGE_ID = "courier_message_id"

    /**
     * A parcel sent without an id gets one made from its content, so the same parcel delivered
     * twice has the same id.
     */
    fun enrichWithId(parcel: Map<String, Any?>, serializer: ParcelSerializer): Map<String, Any?> {
        if (parcel[PARCEL_ID] != null) return parcel
        // The UUID comes from the serialized JSON as UTF-8 bytes, so it depends on the field
        // values and the order they are written in.
        val id = UUID.nameUUIDFromBytes(serializer.serialize(parcel).toByteArray()).toString()
        return parcel + (PARCEL_ID to id)
    }

    /**
     * A courier may carry only strings, so the parcel's messages come as JSON text. Each value
     * holding a JSON object or array is read back into that value; other fields stay as they came.
     */
    fun enrichWithMissingPostalFields(parcel: Map<String, Any?>, serializer: ParcelSerializer): Map<String, Any?> {
        return parcel.mapValues { (_, value) ->
            val text = (value as? String)?.trim()
            // E.g. " [1,2] " is trimmed and read as a list, while "{oops" does not parse and keeps
            // its original string.
            if (text != null && (text.startsWith("{") || text.startsWith("["))) {
                serializer.parse(text) ?: value
            } else {
                value
            }
        }
    }

    /**
     * Stamps the courier's own id for the message that carried the parcel.
     */
    fun enrich(parcel: Map<String, Any?>, courierMessageId: String): Map<String, Any?> {
        return parcel + (COURIER_MESSAGE_ID to courierMessageId)
    }
}
