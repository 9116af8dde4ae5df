package co.brimevio.plus.messaging.fcm

/**
 * Subscribes the device to FCM topics.
 */
class FcmTopicSubscriber(private val fcmManager: FcmManager)
