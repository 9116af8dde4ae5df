package co.brimevio.plus.sentry.core

import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.sentry.messages.MessageDispatcher

/**
 * Brimevio component through which the Sentry MessageDispatcher instance is obtained.
 */
interface MessageDispatcherProvider : BrimevioComponent {
    fun messageDispatcher(): MessageDispatcher
}
