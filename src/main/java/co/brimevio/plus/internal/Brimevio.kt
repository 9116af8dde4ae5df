/*
 * One process-wide ComponentRegistry; modules register into its concurrent map by class, and
 * registering a type again replaces the earlier component.
 */
package co.brimevio.plus.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * Where the SDK's modules find each other's components.
 */
object Brimevio {
    @JvmStatic
    val component = ComponentRegistry()
}

/**
 * The registered components, one per component type.
 */
class ComponentRegistry {
    @PublishedApi
    internal val components = ConcurrentHashMap<Class<*>, BrimevioComponent>()

    /**
     * Makes [component] what [get] returns for [type].
     */
    fun <T : BrimevioComponent> register(type: Class<T>, component: T) {
        components[type] = component
    }

    /**
     * The component registered for [T], or null if there is none.
     */
    inline fun <reified T : BrimevioComponent> get(): T? {
        // Lookup is by the exact registered class, not a subtype or supertype of it.
        return components[T::class.java] as T?
    }
}
