/*
 * Each subclass supplies its extra fields as a Single of a map.
 */
package co.brimevio.plus.messaging

import io.reactivex.Single

/**
 * Extra data about the device that goes with outgoing messages.
 */
abstract class MessageMixin {
    abstract fun collectMixinData(): Single<Map<String, Any?>>
}
