/*
 * Turns each goal into a deferred Completable: nothing runs when apply is called, and each
 * subscription only logs the goal's name at debug level.
 */
package co.brimevio.plus.analytics.goal

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * The work for each new or changed goal; the store itself is updated with all goals at once.
 */
class GoalSaver(private val store: GoalStore) : Function<Goal, CompletableSource> {
    override fun apply(goal: Goal): CompletableSource = Completable.fromAction {
        Plog.debug("Goal", "New or changed goal saved", "Name" to goal.name)
    }
}
