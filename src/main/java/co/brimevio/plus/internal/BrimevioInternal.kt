package co.brimevio.plus.internal

/**
 * The SDK's internal state, shared by its services.
 */
class BrimevioInternal
