package co.brimevio.plus.utils

import android.content.Context

/**
 * Network helpers for the SDK's services.
 */
class NetworkUtils(private val context: Context)
