package co.brimevio.plus.utils

import com.squareup.moshi.JsonQualifier

/**
 * Marks a [Time] that is written in JSON as a number of milliseconds; see [MillisAdapter].
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.PROPERTY)
annotation class Millis
