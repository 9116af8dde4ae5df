package co.brimevio.plus

import co.brimevio.plus.utils.NetworkUtils

/**
 * Information about the host app that the SDK's services share.
 */
class AppInfo(private val networkUtils: NetworkUtils)
