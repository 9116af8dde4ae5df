package co.brimevio.plus.analytics.goal

/**
 * Owns the goal store that the goal messages change.
 */
class GoalProcessManager(val store: GoalStore)
