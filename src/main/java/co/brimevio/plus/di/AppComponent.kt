package co.brimevio.plus.di

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager

import co.brimevio.plus.AppInfo
import co.brimevio.plus.AppSettings
import co.brimevio.plus.DataProvider
import co.brimevio.plus.InternalTracker
import co.brimevio.plus.BrimevioConfig
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.SystemInfo
import co.brimevio.plus.internal.InternalComponent
import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.task.TaskExecutor
import co.brimevio.plus.messaging.MessageDispatcher
import co.brimevio.plus.messaging.MessageReceiver
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.fcm.FcmHandlerImpl
import co.brimevio.plus.messaging.fcm.FcmManager
import co.brimevio.plus.messaging.fcm.FcmTokenStore
import co.brimevio.plus.persistence.PersistenceStore
import co.brimevio.plus.tasks.RegistrationTask
import co.brimevio.plus.tasks.UpstreamSenderTask
import co.brimevio.plus.utils.Connectivity
import co.brimevio.plus.utils.DeviceIdProvider
import co.brimevio.plus.utils.DeviceInfo
import co.brimevio.plus.utils.HttpUtils
import co.brimevio.plus.utils.Identity
import co.brimevio.plus.utils.JsonUtils
import co.brimevio.plus.utils.NetworkUtils

/**
 * Exposes the shared services of the core module as read-only properties, so consumers take them
 * from here rather than building their own.
 */
interface AppComponent : BrimevioComponent {
    val lifecycle: BrimevioLifecycle
    val persistence: PersistenceStore
    val taskExecutor: TaskExecutor
    val deviceInfo: DeviceInfo
    val appSettings: AppSettings
    val config: BrimevioConfig
    val internalStore: InternalStore
    val internalTracker: InternalTracker
    val internalComponent: InternalComponent

    /**
     * Both schedulers receive a ready task instance; how and when each one runs is left to the
     * implementation.
     */
    fun scheduleRegistrationTask(task: RegistrationTask)
    fun scheduleUpstreamSenderTask(task: UpstreamSenderTask)

    val context: Context
    val jsonUtils: JsonUtils
    val deviceIdProvider: DeviceIdProvider
    val fcmClient: FcmTokenStore
    val networkUtils: NetworkUtils
    val systemInfo: SystemInfo
    val appInfo: AppInfo
    /**
     * Nullable because the application context may return no telephony service, or one of another
     * type; callers must handle null.
     */
    val telephonyManager: TelephonyManager?
    val messageSender: PostOffice
    val dataProvider: DataProvider
    val messageReceiver: MessageReceiver
    val sharedPreferences: SharedPreferences
    val identity: Identity
    val httpUtils: HttpUtils
    val fcmCredentials: FcmHandlerImpl
    val fcmManager: FcmManager
    val connectivity: Connectivity
    val messageDispatcher: MessageDispatcher

}
