/*
 * Reads and writes ResponseMessage JSON by hand. fromJson walks the object's fields, matches names
 * against a prebuilt options table, and delegates values to Moshi adapters that are looked up once
 * at construction. toJson writes both fields in a fixed order. A missing error takes the
 * constructor default, while a missing status is an error.
 */
package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResponseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseMessage>() {
    /**
     * selectName returns the index in this table: 0 for status, 1 for error, and -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "error")

    private val statusAdapter: JsonAdapter<ResponseMessage.Status> = moshi.adapter(ResponseMessage.Status::class.java, emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "error")

    override fun fromJson(reader: JsonReader): ResponseMessage {
        var status: ResponseMessage.Status? = null
        var error: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = statusAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'status' was null at ${reader.getPath()}")
                }
                1 -> {
                    // An explicit JSON null for error throws, unlike an absent key, which falls
                    // back to the default.
                    error = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'error' was null at ${reader.getPath()}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This extra instance, built with status only, supplies the constructor's default error,
        // so the adapter does not repeat that value. For example, {"status":0} ends with the
        // default error. A missing status throws here, only after the whole object has been
        // consumed.
        val result = ResponseMessage(
                status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.getPath()}"))
        return ResponseMessage(
                status = status,
                error = error ?: result.error
        )
    }

    override fun toJson(writer: JsonWriter, value: ResponseMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ResponseMessage)"
    }
}
