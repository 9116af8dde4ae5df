package co.brimevio.plus.utils

import android.content.Context
import co.brimevio.plus.AppInfo

/**
 * Provides the ids the SDK knows the device by.
 */
class DeviceIdHelper(private val context: Context, private val appInfo: AppInfo)
