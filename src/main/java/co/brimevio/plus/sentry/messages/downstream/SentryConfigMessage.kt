package co.brimevio.plus.sentry.messages.downstream

import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.utils.log.LogLevel
import com.squareup.moshi.Json

/**
 * A server message with Sentry settings; only the ones it carries are set.
 *
 * Example:
 * { "enabled":true, "dsn":"https://key@sentry.example/1", "level":"ERROR", "report_interval":60000 }
 */
class SentryConfigMessage(
        @field:Json(name = "enabled") val enabled: Boolean? = null,
        @field:Json(name = "dsn") val dsn: String? = null,
        @field:Json(name = "level") val level: LogLevel? = null,
        @field:Json(name = "report_interval") val reportInterval: Long? = null
) {
    // Parses downstream messages of type 60
    class Parser : DownstreamMessageParser<SentryConfigMessage>(60,
            { moshi -> moshi.adapter(SentryConfigMessage::class.java) })
}
