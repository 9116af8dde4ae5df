package co.brimevio.plus.messaging

/**
 * A parcel was refused because it is larger than its courier carries.
 */
class ParcelTooBigException(message: String, cause: Throwable) : Exception(message, cause)
