package co.brimevio.plus.internal

/**
 * A module's component: what [Brimevio.component] holds, one per module.
 */
interface BrimevioComponent
