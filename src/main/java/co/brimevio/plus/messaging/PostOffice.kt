/*
 * Keeps a list of registrations, each pairing a message class's parser, found by reflection at
 * registration, with one handler. send walks every registration in order and lets each take its
 * own message type from the parcel, so two handlers for one type each parse and get every message
 * of it.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.utils.SdkMoshi
import co.brimevio.plus.utils.log.Plog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's message hub. Handlers register for a kind of downstream message; each parcel sent
 * here has its messages read and handed, on the sending thread, to the handlers of their type.
 */
class PostOffice(
        private val taskScheduler: TaskScheduler,
        private val messageStore: MessageStore,
        private val messageSender: MessageSender,
        private val internal: BrimevioInternal,
        private val internalStore: InternalStore,
        private val lifecycle: BrimevioLifecycle
) {
    /**
     * Copy-on-write, so a handler registered during a send is not seen by that send's walk, only
     * by later parcels.
     */
    private val handlers = CopyOnWriteArrayList<Registration<*>>()

    /**
     * Registers [handler] for the messages of class [T], whose parser is its nested
     * [DownstreamMessageParser] subclass.
     */
    inline fun <reified T : Any> registerMessageHandler(noinline handler: (T) -> Unit) {
        registerMessageHandler(T::class.java, handler)
    }

    fun <T : Any> registerMessageHandler(messageClass: Class<T>, handler: (T) -> Unit) {
        // Takes the first nested class assignable to DownstreamMessageParser; it needs a
        // no-argument constructor, or newInstance throws.
        val parserClass = messageClass.declaredClasses
                .firstOrNull { DownstreamMessageParser::class.java.isAssignableFrom(it) }
                ?: throw IllegalArgumentException("${messageClass.name} has no nested DownstreamMessageParser")
        @Suppress("UNCHECKED_CAST")
        val parser = parserClass.getDeclaredConstructor().newInstance() as DownstreamMessageParser<T>
        // Nothing checks for duplicates: the same handler registered twice is called twice per
        // message.
        handlers.add(Registration(parser, handler))
    }

    /**
     * Delivers a received parcel's messages to their handlers. A message that cannot be read or
     * handled is logged and skipped.
     */
    fun send(parcel: DownstreamParcel) {
        handlers.forEach { it.deliver(parcel) }
    }

    private class Registration<T>(
            private val parser: DownstreamMessageParser<T>,
            private val handler: (T) -> Unit
    ) {
        fun deliver(parcel: DownstreamParcel) {
            parcel.messages[parser.messageType]?.forEach { json ->
                try {
                    parser.parse(SdkMoshi.moshi, json)?.let(handler)
                } catch (e: Exception) {
                    // Only Exceptions are caught; an Error stops the rest of this send.
                    Plog.error("Messaging", "Post Office", "Could not handle downstream message", e,
                            "Parcel" to parcel.parcelId, "Message Type" to parser.messageType)
                }
            }
        }
    }
}
