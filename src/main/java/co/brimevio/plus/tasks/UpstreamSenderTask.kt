package co.brimevio.plus.tasks

import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.UpstreamSender

/**
 * A scheduled sending of upstream messages; made outside the component, which injects its fields.
 */
class UpstreamSenderTask {
    lateinit var postOffice: PostOffice
    lateinit var upstreamSender: UpstreamSender
}
