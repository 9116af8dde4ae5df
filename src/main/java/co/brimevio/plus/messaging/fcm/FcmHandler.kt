package co.brimevio.plus.messaging.fcm

import com.google.firebase.messaging.RemoteMessage

/**
 * What the app's FirebaseMessagingService hands to the SDK.
 */
interface FcmHandler {
    /**
     * Returns true if the message is the SDK's.
     */
    fun onMessageReceived(fcmMessage: RemoteMessage?): Boolean

    fun onDeletedMessages()

    fun onNewToken(token: String?)

    fun onSendError(messageId: String, cause: Exception?)

    fun onMessageSent(messageId: String)
}
