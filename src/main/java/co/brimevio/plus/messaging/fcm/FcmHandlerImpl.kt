/*
 * Takes Firebase Cloud Messaging callbacks into the messaging layer. A claimed message's data map
 * is enriched, serialized, parsed into a DownstreamParcel and handed to the post office held by
 * the processor's parcel sender. Send results go to the send tracker first and are then posted as
 * events. Token refreshes are passed to the token store.
 */
package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.ParcelEnricher
import co.brimevio.plus.internal.runInBackground
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.utils.log.Plog
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.SendException

class FcmHandlerImpl(
    private val fcmTokenStore: FcmTokenStore,
    private val fcmMessaging: FcmMessageProcessor
) : FcmHandler {

    override fun onMessageReceived(fcmMessage: RemoteMessage?): Boolean {
        // Only messages whose "courier" data field is "brimevio", in any letter case, are claimed.
        // Returning false, also for a null message, leaves them to other handlers. True is
        // returned before handling finishes.
        return if (fcmMessage != null && fcmMessage.data["courier"]?.toLowerCase() == "brimevio") {
            runInBackground {
                handleMessage(fcmMessage)
            }
            true
        } else {
            false
        }
    }

    override fun onDeletedMessages() {
    }

    override fun onNewToken(token: String?) {
        // Both token cases run inside runInBackground, and the token value itself is never passed
        // on; the store is only told that a refresh happened.
        runInBackground {
            if (token == null) {
                Plog.warn("FCM", "Messaging", "Received null token from Fcm")
            } else {
                Plog.debug("FCM", "FCM token update event received")
                fcmTokenStore.onTokenRefreshed()
            }
        }
    }

    override fun onSendError(messageId: String, cause: Exception?) {
        runInBackground {
            // A missing cause becomes FcmUnknownMessageSendException, so the tracker and the event
            // below always get a non-null exception.
            var sendError: Exception = cause
                ?: FcmUnknownMessageSendException("Sending message failed for unknown reason")
            // Firebase reports an oversized message with error code 2
            if (sendError is SendException && sendError.errorCode == SendException.ERROR_SIZE) {
                // The size failure is rewrapped with the original SendException kept as its cause,
                // and other errors pass through unchanged.
                sendError = ParcelTooBigException("FCM message is too big, unable to send", sendError)
            }
            fcmMessaging.sendTracker.onParcelSendFailed(messageId, "FCM", sendError)
            fcmMessaging.sendEvents.post(FcmMessageFailedEvent(messageId, sendError))
        }
    }

    override fun onMessageSent(messageId: String) {
        runInBackground {
            fcmMessaging.sendTracker.onParcelSent(messageId, "FCM")
            fcmMessaging.sendEvents.post(FcmMessageSentEvent(messageId))
        }
    }

    private fun handleMessage(fcmMessage: RemoteMessage) {
        val parcelMap = fcmMessage.data
        val fcmMessageId = fcmMessage.messageId
        val fcmSentTime = fcmMessage.sentTime
        val priority = fcmMessage.priority

        // Each enrichment step takes the result of the step before it and ends with a tag built
        // from the FCM message id, so an id of abc gives FCMID_abc.
        val parcelWithId = ParcelEnricher.enrichWithId(parcelMap, fcmMessaging.parcelSerializer())
        val parcelWithPostalFields = ParcelEnricher.enrichWithMissingPostalFields(parcelWithId, fcmMessaging.parcelSerializer())
        val enrichedParcel = ParcelEnricher.enrich(parcelWithPostalFields, "FCMID_$fcmMessageId")
        // The parcel is serialized once, so the same text is both logged and parsed.
        val rawParcel = fcmMessaging.parcelSerializer().serialize(enrichedParcel)

        Plog.info(
            "Messaging", "FCM", "FCM Parcel Received",
            "Parcel" to rawParcel, "Priority" to priority, "Sent Time" to fcmSentTime,
            "FCM Id" to fcmMessageId
        )

        val downstreamParcel: DownstreamParcel? = try {
            // A null parse result is turned into NullPointerException so that the second catch
            // logs it, and both failures yield null instead of propagating.
            fcmMessaging.parcelAdapter.fromJson(rawParcel) ?: throw NullPointerException()
        } catch (parseException: ParcelParseException) {
            Plog.error(
                "Messaging", "FCM", "Could not parse received downstream parcel", parseException,
                "Courier" to "FCM", "Parcel" to rawParcel
            )
            null
        } catch (nullException: NullPointerException) {
            Plog.error(
                "Messaging", "FCM", "Downstream Parcel parsing returned null", nullException,
                "Courier" to "FCM", "Message" to rawParcel
            )
            null
        }

        if (downstreamParcel != null) {
            // Only a parcel that parsed reaches the post office, and failed parses are dropped
            // after logging.
            fcmMessaging.parcelSender.postOffice.send(downstreamParcel)
        }
    }
}
