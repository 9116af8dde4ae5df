package co.brimevio.plus.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Moshi adapters for times in the SDK's messages: a [Millis] [Time] and a [Date] are both written
 * as a number of milliseconds (for a Date, since the epoch). JSON null reads as null.
 */
class MillisAdapter {
    @FromJson
    @Millis
    fun timeFromJson(reader: JsonReader): Time? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        return Time(reader.nextLong(), TimeUnit.MILLISECONDS)
    }

    @ToJson
    fun timeToJson(writer: JsonWriter, @Millis value: Time?) {
        if (value == null) writer.nullValue() else writer.value(value.toMillis())
    }

    @FromJson
    fun dateFromJson(reader: JsonReader): Date? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        return Date(reader.nextLong())
    }

    @ToJson
    fun dateToJson(writer: JsonWriter, value: Date?) {
        if (value == null) writer.nullValue() else writer.value(value.time)
    }
}
