/*
 * Moshi adapter for DownstreamParcel, whose messages map PostOffice.send later hands out by type.
 * fromJson reads the whole value before checking its shape, and every failure, from malformed text
 * to a wrong field, is raised as ParcelParseException; toJson writes the fields back as one JSON
 * object, with each message type as an array.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.ParcelEnricher
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * A parcel a courier delivered: its id, the courier's id for the message that carried it, and
 * its messages by message type, each still a JSON value.
 */
class DownstreamParcel(
        val parcelId: String,
        val courierMessageId: String?,
        val messages: Map<Int, List<Any?>>
) {
    /**
     * Reads a parcel from a JSON object: its "parcel_id", its "courier_message_id" if any, and
     * under each message type's number that type's message (an object) or messages (an array).
     * Other fields are skipped. Anything else throws [ParcelParseException].
     */
    class Adapter(moshi: Moshi) : JsonAdapter<DownstreamParcel>() {
        private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)

        override fun fromJson(reader: JsonReader): DownstreamParcel {
            val json = try {
                reader.readJsonValue()
            } catch (e: IOException) {
                throw ParcelParseException("Parcel is not valid JSON", e)
            } catch (e: JsonDataException) {
                throw ParcelParseException("Parcel is not valid JSON", e)
            }
            // Only a JSON object is a parcel; an array or a string at the top fails at once.
            val fields = json as? Map<*, *> ?: throw ParcelParseException("Parcel is not a JSON object")
            val parcelId = fields[ParcelEnricher.PARCEL_ID] as? String
                    ?: throw ParcelParseException("Parcel has no ${ParcelEnricher.PARCEL_ID}")
            val messages = mutableMapOf<Int, List<Any?>>()
            for ((name, value) in fields) {
                // Keys that parse as an Int are message types, e.g. "12" is type 12; "parcel_id"
                // and any other text key are skipped. The cast holds because JSON object keys are
                // strings.
                val messageType = (name as String).toIntOrNull() ?: continue
                // One object becomes a one-item list, so {"12": {...}} reads like {"12": [{...}]};
                // a string or number under a numeric key fails the whole parcel.
                messages[messageType] = when (value) {
                    is Map<*, *> -> listOf(value)
                    is List<*> -> value
                    else -> throw ParcelParseException("Message of type $messageType is not a JSON object or array")
                }
            }
            return DownstreamParcel(parcelId, fields[ParcelEnricher.COURIER_MESSAGE_ID] as? String, messages)
        }

        override fun toJson(writer: JsonWriter, value: DownstreamParcel?) {
            if (value == null) {
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
            val fields = mutableMapOf<String, Any?>(ParcelEnricher.PARCEL_ID to value.parcelId,
                    ParcelEnricher.COURIER_MESSAGE_ID to value.courierMessageId)
            // Each type goes back under its number as a string, always as an array, so fromJson
            // reads it back to the same messages.
            value.messages.forEach { (messageType, messages) -> fields[messageType.toString()] = messages }
            valueAdapter.toJson(writer, fields)
        }
    }
}
