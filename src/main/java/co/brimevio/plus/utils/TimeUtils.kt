package co.brimevio.plus.utils

import java.util.concurrent.TimeUnit

object TimeUtils {
    /**
     * A time the server sends as a number of milliseconds, as downstream messages write times.
     * A negative value is no time, so null.
     */
    fun toTime(value: Int): Time? {
        return if (value < 0) null else Time(value.toLong(), TimeUnit.MILLISECONDS)
    }
}
