package co.brimevio.plus.internal

import android.content.Context

/**
 * Storage for the SDK's internal data.
 */
class InternalStore(private val context: Context, private val internal: BrimevioInternal)
