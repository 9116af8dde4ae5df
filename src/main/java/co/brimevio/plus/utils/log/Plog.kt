/*
 * Each call builds one text line and writes it through android.util.Log at the matching priority
 * under a single fixed tag; error also passes the throwable, so its stack trace follows the line.
 * debug takes one caller tag, the other levels two, and all of them share line for the formatting.
 */
package co.brimevio.plus.utils.log

import android.util.Log

/**
 * The SDK's logger. Every line goes to the Android log under the tag "Brimevio", prefixed with
 * the caller's tags and followed by its key/value data.
 */
object Plog {
    private const val TAG = "Brimevio"

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.d(TAG, line(listOf(tag), message, data))
    }

    fun info(tag1: String, tag2: String, message: String, vararg data: Pair<String, Any?>) {
        Log.i(TAG, line(listOf(tag1, tag2), message, data))
    }

    fun warn(tag1: String, tag2: String, message: String, vararg data: Pair<String, Any?>) {
        Log.w(TAG, line(listOf(tag1, tag2), message, data))
    }

    fun error(tag1: String, tag2: String, message: String, t: Throwable, vararg data: Pair<String, Any?>) {
        Log.e(TAG, line(listOf(tag1, tag2), message, data), t)
    }

    private fun line(tags: List<String>, message: String, data: Array<out Pair<String, Any?>>): String {
        // With data ("id" to 3, "ok" to null) the suffix is "  id: 3, ok: null"; with no data it
        // is empty and the message ends the line.
        val pairs = if (data.isEmpty()) "" else data.joinToString(", ", "  ") { "${it.first}: ${it.second}" }
        // Tags join with no separator, so "Net" and "Rx" with "Failed" give "[Net][Rx] Failed".
        return tags.joinToString("", transform = { "[$it]" }) + " " + message + pairs
    }
}
