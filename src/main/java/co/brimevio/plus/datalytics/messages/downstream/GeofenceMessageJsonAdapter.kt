/*
 * Converts GeofenceMessage objects to and from JSON objects with Moshi. Each property's value is
 * handed to a per-type adapter that is fetched once from the Moshi instance at construction.
 * fromJson matches each key against a fixed option list and rejects required values that are
 * missing or null. It then builds a GeofenceMessage from the required values and copies in
 * optional values only for keys that appeared, so absent keys keep the constructor's defaults.
 * toJson writes thirteen keys in a fixed order.
 */
package co.brimevio.plus.datalytics.messages.downstream

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.Millis
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

/**
 * Creates Json serializer and deserializer for [GeofenceMessage] as defined by the
 * annotations and properties in its class
 */
class GeofenceMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GeofenceMessage>() {

    /**
     * selectName returns a key's position in this list, and the when branches in fromJson depend
     * on those positions; for example, "lat" yields 2. Inserting or reordering keys shifts every
     * later index, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_id", "id",
        "lat", "long", "radius", "expiration_date", "trigger", "trigger_on_init", "dwell_time",
        "responsiveness", "limit", "rate_limit", "message")

    /**
     * One String adapter serves both message_id and id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "messageId")

    /**
     * Primitive double adapter shared by lat and long; fromJson still checks its result for null.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "lat")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "radius")

    /**
     * Resolved from the Moshi instance, so the date format of expiration_date depends on the
     * adapters registered there.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "expirationDate")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "trigger")

    /**
     * Boxed Boolean type, so an explicit JSON null can be read as a null value instead of being
     * rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "triggerOnInit")

    // Qualifier annotations are read reflectively from this field, so its name must not change
    @field:Millis
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> =
            moshi.adapter(Time::class.java,
                    Types.getFieldJsonQualifierAnnotations(GeofenceMessageJsonAdapter::class.java, "nullableTimeAtMillisAdapter"), "dwellTime")

    /**
     * Boxed Int type for limit, so limit can hold null, unlike trigger, which uses the primitive
     * adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")

    /**
     * message is read as a map with string keys, whose nested values take whatever types Moshi's
     * general object adapter produces.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java),
                    emptySet(), "message")

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeofenceMessage)"
    }

    /**
     * Required properties are messageId, id, lat, long, radius and message. The rest are optional
     * and fall back to defaults.
     */
    override fun fromJson(reader: JsonReader): GeofenceMessage? {
        reader.beginObject()

        var messageId: String? = null
        var id: String? = null
        var lat: Double? = null
        var long: Double? = null
        var radius: Float? = null
        var expirationDate: Date? = null
        // Each is flag records that the key appeared. An explicit null for an optional property
        // still overrides the default, which a null check alone could not tell apart from a
        // missing key.
        var isExpirationDate = false
        var trigger: Int? = null
        var triggerOnInit: Boolean? = null
        var isTriggerOnInit = false
        var dwellTime: Time? = null
        var isDwellTime = false
        var responsiveness: Time? = null
        var isResponsiveness = false
        var limit: Int? = null
        var isLimit = false
        var rateLimit: Time? = null
        var isRateLimit = false
        var message: Map<String, Any>? = null
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messageId = stringAdapter.fromJson(reader)
                    // An explicit null for a required property fails at once, with the reader's
                    // current path in the message.
                    if (messageId == null) {
                        throw JsonDataException("Non-null value 'messageId' was null at ${reader.path}")
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                    }
                }
                2 -> {
                    lat = doubleAdapter.fromJson(reader)
                    if (lat == null) {
                        throw JsonDataException("Non-null value 'lat' was null at ${reader.path}")
                    }
                }
                3 -> {
                    long = doubleAdapter.fromJson(reader)
                    if (long == null) {
                        throw JsonDataException("Non-null value 'long' was null at ${reader.path}")
                    }
                }
                4 -> {
                    radius = floatAdapter.fromJson(reader)
                    if (radius == null) {
                        throw JsonDataException("Non-null value 'radius' was null at ${reader.path}")
                    }
                }
                // expiration_date accepts null; only its presence is recorded.
                5 -> {
                    expirationDate = nullableDateAdapter.fromJson(reader)
                    isExpirationDate = true
                }
                // trigger rejects an explicit null but may be absent, in which case the default
                // from the constructor is kept by the elvis in the copy below.
                6 -> {
                    trigger = intAdapter.fromJson(reader)
                    if (trigger == null) {
                        throw JsonDataException("Non-null value 'trigger' was null at ${reader.path}")
                    }
                }
                7 -> {
                    triggerOnInit = nullableBooleanAdapter.fromJson(reader)
                    isTriggerOnInit = true
                }
                // dwell_time, responsiveness and rate_limit all go through the Millis-qualified
                // Time adapter.
                8 -> {
                    dwellTime = nullableTimeAtMillisAdapter.fromJson(reader)
                    isDwellTime = true
                }
                9 -> {
                    responsiveness = nullableTimeAtMillisAdapter.fromJson(reader)
                    isResponsiveness = true
                }
                10 -> {
                    limit = nullableIntAdapter.fromJson(reader)
                    isLimit = true
                }
                11 -> {
                    rateLimit = nullableTimeAtMillisAdapter.fromJson(reader)
                    isRateLimit = true
                }
                12 -> {
                    message = mapOfStringAnyAdapter.fromJson(reader)
                    if (message == null) {
                        throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
                    }
                }
                -1 -> {
                    // Unknown keys are skipped, both name and value, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared is reported here, after the whole object has been
        // consumed.
        val localResult = GeofenceMessage(
                messageId = messageId
                        ?: throw JsonDataException("Required property 'messageId' missing at ${reader.path}"),
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                lat = lat ?: throw JsonDataException("Required property 'lat' missing at ${reader.path}"),
                long = long ?: throw JsonDataException("Required property 'long' missing at ${reader.path}"),
                radius = radius ?: throw JsonDataException("Required property 'radius' missing at ${reader.path}"),
                message = message ?: throw JsonDataException("Required property 'message' missing at ${reader.path}"))

        // Example: with "limit": null in the input, isLimit is true and the result's limit is
        // null. Without a "limit" key, limit stays whatever the constructor gave localResult. For
        // trigger, a missing key leaves the local null, so the default from the constructor is
        // kept.
        return localResult.copy(
                expirationDate = if (isExpirationDate) expirationDate else
                    localResult.expirationDate,
                trigger = trigger ?: localResult.trigger,
                triggerOnInit = if (isTriggerOnInit) triggerOnInit else localResult.triggerOnInit,
                dwellTime = if (isDwellTime) dwellTime else localResult.dwellTime,
                responsiveness = if (isResponsiveness) responsiveness else
                    localResult.responsiveness,
                limit = if (isLimit) limit else localResult.limit,
                rateLimit = if (isRateLimit) rateLimit else localResult.rateLimit)
    }

    /**
     * Throws on a null value, because this adapter writes only non-null objects; callers needing
     * nulls must use the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: GeofenceMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under the same names the options list reads, so output from toJson can
        // be read back by fromJson.
        writer.beginObject()
        writer.name("message_id")
        stringAdapter.toJson(writer, value.messageId)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("long")
        doubleAdapter.toJson(writer, value.long)
        writer.name("radius")
        floatAdapter.toJson(writer, value.radius)
        writer.name("expiration_date")
        // Optional properties are passed to their adapters as they are, including null.
        nullableDateAdapter.toJson(writer, value.expirationDate)
        writer.name("trigger")
        intAdapter.toJson(writer, value.trigger)
        writer.name("trigger_on_init")
        nullableBooleanAdapter.toJson(writer, value.triggerOnInit)
        writer.name("dwell_time")
        nullableTimeAtMillisAdapter.toJson(writer, value.dwellTime)
        writer.name("responsiveness")
        nullableTimeAtMillisAdapter.toJson(writer, value.responsiveness)
        writer.name("limit")
        nullableIntAdapter.toJson(writer, value.limit)
        writer.name("rate_limit")
        nullableTimeAtMillisAdapter.toJson(writer, value.rateLimit)
        writer.name("message")
        mapOfStringAnyAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
