package co.brimevio.plus.utils

import android.content.Context

/**
 * Serializes the device's identity for registration.
 */
class Serializer(private val context: Context)
