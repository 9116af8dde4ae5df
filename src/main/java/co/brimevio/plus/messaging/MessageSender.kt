package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.AppInfo
import co.brimevio.plus.BrimevioConfig
import co.brimevio.plus.messaging.fcm.FcmTokenStore
import co.brimevio.plus.utils.DeviceIdHelper

/**
 * Sends messages upstream.
 */
class MessageSender(
        private val fcmTokenStore: FcmTokenStore,
        private val deviceIdHelper: DeviceIdHelper,
        private val appInfo: AppInfo,
        private val config: BrimevioConfig,
        private val context: Context
)
