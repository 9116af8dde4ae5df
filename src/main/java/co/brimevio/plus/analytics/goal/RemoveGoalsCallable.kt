/*
 * Names the store lacks are skipped, and call blocks its thread until the removal has run.
 */
package co.brimevio.plus.analytics.goal

import java.util.concurrent.Callable

/**
 * Removes the named goals from the store.
 */
class RemoveGoalsCallable(private val store: GoalStore, private val goalNames: List<String>) : Callable<Unit> {
    override fun call() {
        store.deleteGoals(goalNames.mapNotNull { store.getGoal(it) }).blockingAwait()
    }
}
