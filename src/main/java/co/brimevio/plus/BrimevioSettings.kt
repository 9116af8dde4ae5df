package co.brimevio.plus

import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.AppStorage

/**
 * The settings the host app makes for the SDK.
 */
class BrimevioSettings(private val postOffice: PostOffice, private val storage: AppStorage)
