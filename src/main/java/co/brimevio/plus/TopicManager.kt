package co.brimevio.plus

import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber
import co.brimevio.plus.utils.AppStorage

/**
 * Keeps the topics the device is subscribed to.
 */
class TopicManager(
        private val topicSubscriber: FcmTopicSubscriber,
        private val postOffice: PostOffice,
        private val appInfo: AppInfo,
        private val storage: AppStorage
)
