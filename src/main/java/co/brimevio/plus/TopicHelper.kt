package co.brimevio.plus

/**
 * Topic operations for persistence, on top of the [TopicManager].
 */
class TopicHelper(private val topicManager: TopicManager)
