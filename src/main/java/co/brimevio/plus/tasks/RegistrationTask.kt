package co.brimevio.plus.tasks

import co.brimevio.plus.RegistrationManager
import co.brimevio.plus.messaging.fcm.FcmTokenStore

/**
 * A scheduled registration of the device; made outside the component, which injects its fields.
 */
class RegistrationTask {
    lateinit var fcmTokenStore: FcmTokenStore
    lateinit var registrationManager: RegistrationManager
}
