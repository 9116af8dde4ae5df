package co.brimevio.plus.persistence

import co.brimevio.plus.MessageRouter
import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.TopicHelper
import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.NetworkUtils

/**
 * Keeps the SDK's state across app restarts.
 */
class PersistenceManager(
        private val postOffice: PostOffice,
        private val messageRouter: MessageRouter,
        private val registrationManager: RegistrationManager,
        private val topicHelper: TopicHelper,
        private val internalStore: InternalStore,
        private val networkUtils: NetworkUtils
)
