package co.brimevio.plus.messaging.fcm

/**
 * FCM could not send the message with this id.
 */
class FcmMessageFailedEvent(val messageId: String, val error: Exception)
