package co.brimevio.plus.messaging

/**
 * Thrown when a received parcel cannot be read.
 */
class ParcelParseException(message: String, cause: Throwable? = null) : Exception(message, cause)
