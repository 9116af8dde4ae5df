package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.internal.InternalStore

/**
 * Keeps received messages.
 */
class MessageStore(
        private val internal: BrimevioInternal,
        private val internalStore: InternalStore,
        private val context: Context
)
