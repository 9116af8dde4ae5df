package co.brimevio.plus.utils

import java.util.concurrent.TimeUnit

/**
 * A length of time: an amount in a unit.
 */
data class Time(val time: Long, val unit: TimeUnit) {
    fun toMillis(): Long = unit.toMillis(time)
}

/**
 * A number of seconds as a [Time].
 */
fun Long.toDuration(): Time = Time(this, TimeUnit.SECONDS)
