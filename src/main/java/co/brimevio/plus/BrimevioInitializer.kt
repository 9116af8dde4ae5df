package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.fcm.FcmManager
import co.brimevio.plus.messaging.fcm.FcmTokenStore
import co.brimevio.plus.utils.DeviceIdHelper
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.NetworkUtils

/**
 * Starts the SDK's services.
 */
class BrimevioInitializer(
        private val registrationManager: RegistrationManager,
        private val appInfo: AppInfo,
        private val postOffice: PostOffice,
        private val taskScheduler: TaskScheduler,
        private val internalStore: InternalStore,
        private val messageStore: MessageStore,
        private val context: Context,
        private val internal: BrimevioInternal,
        private val topicManager: TopicManager,
        private val networkUtils: NetworkUtils,
        private val deviceIdHelper: DeviceIdHelper,
        private val fcmManager: FcmManager,
        private val lifecycle: BrimevioLifecycle,
        private val fcmTokenStore: FcmTokenStore,
        private val settings: BrimevioSettings,
        private val geoUtils: GeoUtils
)
