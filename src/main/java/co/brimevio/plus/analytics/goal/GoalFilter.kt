/*
 * True when the store holds no goal of that name, or a different one, compared field by field.
 */
package co.brimevio.plus.analytics.goal

import io.reactivex.functions.Predicate

/**
 * Passes the goals that are new or changed: those the store does not hold as they are.
 */
class GoalFilter(private val store: GoalStore) : Predicate<Goal> {
    override fun test(goal: Goal): Boolean = store.getGoal(goal.name) != goal
}
