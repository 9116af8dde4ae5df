package co.brimevio.plus.messaging.fcm

/**
 * FCM failed to send a message without saying why.
 */
class FcmUnknownMessageSendException(message: String) : Exception(message)
