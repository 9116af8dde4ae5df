/*
 * Declares one access point for the SDK's shared services. Each property hands out one dependency,
 * from system objects such as Context, SharedPreferences and TelephonyManager to messaging, FCM,
 * persistence and task-scheduling services. Callers read what they need from the component instead
 * of building services themselves. Tasks are the exception: they are created elsewhere and then
 * passed to an inject method. The interface only states what is available; how each value is
 * created, and whether it is shared, is left to the implementation.
 */
package co.brimevio.plus.di

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager

import co.brimevio.plus.AppInfo
import co.brimevio.plus.BrimevioSettings
import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.BrimevioInitializer
import co.brimevio.plus.BrimevioConfig
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.TopicManager
import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.MessageDispatcher
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.fcm.FcmHandlerImpl
import co.brimevio.plus.messaging.fcm.FcmManager
import co.brimevio.plus.messaging.fcm.FcmTokenStore
import co.brimevio.plus.persistence.PersistenceManager
import co.brimevio.plus.tasks.RegistrationTask
import co.brimevio.plus.tasks.UpstreamSenderTask
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.DeviceIdHelper
import co.brimevio.plus.utils.AppStorage
import co.brimevio.plus.utils.HttpUtils
import co.brimevio.plus.utils.Serializer
import co.brimevio.plus.utils.TelephonyHelper
import co.brimevio.plus.utils.NetworkUtils

/**
 * Extending BrimevioComponent means any implementation must meet that contract as well as the
 * members declared here.
 */
interface AppComponent : BrimevioComponent {
    val lifecycle: BrimevioLifecycle
    val persistence: PersistenceManager
    val taskExecutor: TaskScheduler
    val appStorage: AppStorage
    val appSettings: BrimevioSettings
    val config: BrimevioConfig
    val internalStore: InternalStore
    val initializer: BrimevioInitializer
    val internalComponent: BrimevioInternal

    /**
     * Both receive a ready task instance, made outside the component, and fill in the services it
     * needs.
     */
    fun inject(task: RegistrationTask)
    fun inject(task: UpstreamSenderTask)

    val context: Context
    val telephonyHelper: TelephonyHelper
    val deviceIdProvider: DeviceIdHelper
    val fcmTokenStore: FcmTokenStore
    val networkUtils: NetworkUtils
    val topicManager: TopicManager
    val appInfo: AppInfo
    /**
     * Nullable to match ServiceFactory.getTelephonyManager, which returns null when the system
     * lookup gives no TelephonyManager, so callers must check before use.
     */
    val telephonyManager: TelephonyManager?
    val postOffice: PostOffice
    val registrationManager: RegistrationManager
    val messageStore: MessageStore
    val sharedPreferences: SharedPreferences
    val serializer: Serializer
    val httpUtils: HttpUtils
    /**
     * Typed as the concrete FcmHandlerImpl rather than an abstraction, so consumers depend on that
     * class directly.
     */
    val fcmHandler: FcmHandlerImpl
    val fcmManager: FcmManager
    val geoUtils: GeoUtils
    val messageDispatcher: MessageDispatcher

}
