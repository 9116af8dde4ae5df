package co.brimevio.plus.messaging.fcm

import android.content.Context
import co.brimevio.plus.AppInfo

/**
 * The SDK's access to Firebase Cloud Messaging.
 */
class FcmManager(private val context: Context, private val appInfo: AppInfo)
