package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.internal.BrimevioInternal
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelSerializer
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.SendTracker
import co.brimevio.plus.utils.SdkMoshi
import co.brimevio.plus.utils.rx.EventBus
import com.squareup.moshi.JsonAdapter

/**
 * What handling FCM messages needs: the parcels' serializer and adapter, where parsed parcels go,
 * and where the outcome of each sent message is reported.
 */
class FcmMessageProcessor(
        private val postOffice: PostOffice,
        private val internal: BrimevioInternal,
        val parcelSender: FcmParcelSender,
        private val fcmManager: FcmManager
) {
    private val serializer = ParcelSerializer(SdkMoshi.moshi)

    val sendTracker = SendTracker()

    /**
     * An [FcmMessageSentEvent] or [FcmMessageFailedEvent] for each message sent upstream.
     */
    val sendEvents = EventBus<Any>()

    val parcelAdapter: JsonAdapter<DownstreamParcel> = DownstreamParcel.Adapter(SdkMoshi.moshi)

    fun parcelSerializer(): ParcelSerializer = serializer
}
