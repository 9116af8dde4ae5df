package co.brimevio.plus.internal

/**
 * Thrown when a module's component is needed but was not registered with [Brimevio].
 */
class ComponentNotAvailableException(name: String) :
        IllegalStateException("The Brimevio $name component is not available")
