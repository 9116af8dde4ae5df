package co.brimevio.plus

import android.content.Context

/**
 * Follows the host app's lifecycle for the SDK.
 */
class BrimevioLifecycle(private val context: Context)
