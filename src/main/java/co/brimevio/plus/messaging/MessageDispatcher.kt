package co.brimevio.plus.messaging

import co.brimevio.plus.AppInfo
import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.messaging.fcm.FcmManager
import co.brimevio.plus.messaging.fcm.FcmMessageProcessor

/**
 * Hands upstream messages to FCM for the [UpstreamSender].
 */
class MessageDispatcher(
        private val internal: BrimevioInternal,
        private val fcmManager: FcmManager,
        private val fcmMessageProcessor: FcmMessageProcessor,
        private val appInfo: AppInfo
)
