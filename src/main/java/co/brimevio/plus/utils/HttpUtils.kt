package co.brimevio.plus.utils

/**
 * HTTP helpers for the SDK's services.
 */
class HttpUtils
