package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioInternal

/**
 * Sends the queued upstream messages through the [MessageDispatcher].
 */
class UpstreamSender(
        private val postOffice: PostOffice,
        private val messageDispatcher: MessageDispatcher,
        private val internal: BrimevioInternal
)
