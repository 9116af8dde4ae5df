package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog

/**
 * Records in the SDK's log what became of each parcel sent upstream, by message id and courier.
 */
class SendTracker {
    fun onParcelSent(messageId: String, courier: String) {
        Plog.debug("Messaging", "Parcel sent", "Id" to messageId, "Courier" to courier)
    }

    fun onParcelSendFailed(messageId: String, courier: String, error: Exception) {
        Plog.warn("Messaging", courier, "Parcel send failed", "Id" to messageId, "Error" to error)
    }
}
