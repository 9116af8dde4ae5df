/*
 * Models a server reply as a Status plus an error text that defaults when omitted. The nested
 * Adapter maps status integers to enum values, and Parser handles downstream type 10 using the
 * generated JSON adapter.
 */
package co.brimevio.plus.messaging

import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.ToJson

/**
 * A response with a status and an optional error
 *
 * Example:
 * { "status":0, "error":"" }
 *
 */
@JsonClass(generateAdapter = true)
open class ResponseMessage @JvmOverloads constructor(
        @Json(name = "status") val status: Status,
        @Json(name = "error") val error: String = "") {

    enum class Status(private val value: Int) {
        SUCCESS(0), FAIL(1), NONE(-1);

        class Adapter {
            @FromJson
            fun fromJson(value: Int): Status {
                // Unknown codes fall back to NONE instead of failing, so 7 becomes NONE; toJson
                // then writes NONE as -1, not the original 7.
                return Status.values().find { it.value == value } ?: NONE
            }

            @ToJson
            fun toJson(responseStatus: Status): Int {
                return responseStatus.value
            }
        }
    }

    // Parses downstream messages of type 10
    class Parser : DownstreamMessageParser<ResponseMessage>(10, { moshi -> ResponseMessageJsonAdapter(moshi) })
}
