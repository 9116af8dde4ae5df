/*
 * Holds the PostOffice that FcmHandlerImpl sends parsed downstream parcels through.
 */
package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.messaging.PostOffice

class FcmParcelSender(val postOffice: PostOffice)
