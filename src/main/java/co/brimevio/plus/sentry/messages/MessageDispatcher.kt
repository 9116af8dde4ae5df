/*
 * Copies Sentry settings from each SentryConfigMessage the PostOffice delivers into BrimevioConfig
 * under fixed keys. No message is stored until listenForMessages registers the handler.
 */
package co.brimevio.plus.sentry.messages

import co.brimevio.plus.BrimevioConfig
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.LogLevel

class MessageDispatcher(
    private val postOffice: PostOffice,
    private val brimevioConfig: BrimevioConfig
) {
    fun listenForMessages() {
        // Stores every Sentry setting present in the received config message
        postOffice.registerMessageHandler { message: SentryConfigMessage ->
            message.enabled?.let {
                brimevioConfig.put("sentry_enabled", it)
            }

            message.dsn?.let {
                brimevioConfig.put("sentry_dsn", it)
            }

            message.level?.let {
                brimevioConfig.put("sentry_level", LogLevel::class.java, it)
            }

            message.reportInterval?.let {
                val interval = TimeUtils.toTime(it.toInt())
                // If toTime returns null for the value, 0 milliseconds is stored, overwriting any
                // earlier interval rather than keeping it.
                brimevioConfig.put("sentry_report_interval", interval?.toMillis() ?: 0L)
            }
        }
    }
}
