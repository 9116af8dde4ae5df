package co.brimevio.plus.utils

import co.brimevio.plus.messaging.ResponseMessage
import com.squareup.moshi.Moshi

/**
 * The Moshi the SDK reads and writes its parcels and messages with: response statuses as their
 * numbers, and times and dates as milliseconds.
 */
object SdkMoshi {
    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
            .add(ResponseMessage.Status.Adapter())
            .add(MillisAdapter())
            .build()
}
