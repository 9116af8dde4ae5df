package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Reads the downstream messages of one message type, with the adapter [adapterFactory] makes
 * from the SDK's Moshi. A message class names its parser as a nested subclass, so that
 * [PostOffice.registerMessageHandler] finds it.
 */
open class DownstreamMessageParser<T>(
        val messageType: Int,
        private val adapterFactory: (Moshi) -> JsonAdapter<T>
) {
    /**
     * The message a JSON value (maps, lists, strings, numbers) holds.
     */
    fun parse(moshi: Moshi, json: Any?): T? = adapterFactory(moshi).fromJsonValue(json)
}
