package co.brimevio.plus

import co.brimevio.plus.messaging.PostOffice

/**
 * Routes messages through the [PostOffice].
 */
class MessageRouter(private val postOffice: PostOffice)
