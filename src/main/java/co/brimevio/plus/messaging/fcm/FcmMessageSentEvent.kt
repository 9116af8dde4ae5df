package co.brimevio.plus.messaging.fcm

/**
 * FCM sent the message with this id.
 */
class FcmMessageSentEvent(val messageId: String)
