package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.utils.AppStorage

/**
 * Keeps the state of the device's FCM token in the SDK's storage.
 */
class FcmTokenStore(private val fcmManager: FcmManager, private val storage: AppStorage) {
    /**
     * FCM gave the device a new token: the one the server has is out of date until the device
     * registers again.
     */
    fun onTokenRefreshed() {
        storage.put(TOKEN_STALE, true)
    }

    companion object {
        const val TOKEN_STALE = "fcm_token_stale"
    }
}
