/*
 * Keeps goals in a concurrent map keyed by name; reads happen at once, changes only on
 * subscription.
 */
package co.brimevio.plus.analytics.goal

import io.reactivex.Completable
import java.util.concurrent.ConcurrentHashMap

/**
 * The goals the device currently has, by name. The changes are Completables that run only when
 * subscribed to.
 */
class GoalStore {
    private val goals = ConcurrentHashMap<String, Goal>()

    fun getGoal(name: String): Goal? = goals[name]

    fun deleteGoals(goals: List<Goal>): Completable = Completable.fromAction {
        // Removes by name alone, so a stored goal differing in activity is removed too.
        goals.forEach { this.goals.remove(it.name) }
    }

    fun insertGoals(goals: List<Goal>): Completable = Completable.fromAction {
        goals.forEach { this.goals[it.name] = it }
    }
}
