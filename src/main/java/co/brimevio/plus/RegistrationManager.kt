package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.fcm.FcmTokenStore
import co.brimevio.plus.utils.AppStorage
import co.brimevio.plus.utils.DeviceIdHelper
import co.brimevio.plus.utils.NetworkUtils
import co.brimevio.plus.utils.Serializer

/**
 * Registers the device with the SDK's server.
 */
class RegistrationManager(
        private val context: Context,
        private val postOffice: PostOffice,
        private val fcmTokenStore: FcmTokenStore,
        private val serializer: Serializer,
        private val deviceIdHelper: DeviceIdHelper,
        private val lifecycle: BrimevioLifecycle,
        private val topicManager: TopicManager,
        private val taskScheduler: TaskScheduler,
        private val networkUtils: NetworkUtils,
        private val storage: AppStorage
)
