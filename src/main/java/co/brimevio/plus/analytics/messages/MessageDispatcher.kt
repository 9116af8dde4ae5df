/*
 * Applies goal messages from the server to the store held by the GoalProcessManager. Each handler
 * is a function object that keeps a MessageDispatcher and reads goalManager.store when invoked.
 * Both handlers build Rx chains on the cpuThread scheduler and pass them to subscribeLogged with
 * the tag "Goal".
 */
package co.brimevio.plus.analytics.messages

import co.brimevio.plus.analytics.goal.Goal
import co.brimevio.plus.analytics.goal.GoalFilter
import co.brimevio.plus.analytics.goal.GoalProcessManager
import co.brimevio.plus.analytics.goal.GoalSaver
import co.brimevio.plus.analytics.goal.RemoveGoalsCallable
import co.brimevio.plus.analytics.messages.downstream.NewGoalMessage
import co.brimevio.plus.analytics.messages.downstream.RemoveGoalMessage
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.rx.subscribeLogged
import io.reactivex.Completable
import io.reactivex.Observable

class MessageDispatcher constructor(val postOffice: PostOffice,
                                    internal val goalManager: GoalProcessManager) {

    /**
     * Handles RemoveGoalMessages sent from the server
     */
    class RemoveGoalHandler(private val dispatcher: MessageDispatcher) : (RemoveGoalMessage) -> Unit {

        override fun invoke(goalsMessage: RemoveGoalMessage) {
            val goals = dispatcher.goalManager.store
            val callable = RemoveGoalsCallable(goals, goalsMessage.goalNames)
            // The callable runs only on subscription, on the cpuThread scheduler; its return value
            // is dropped, and only completion or error is passed on.
            val observable = Completable.fromCallable(callable)
                    .subscribeOn(cpuThread())
                    .observeOn(cpuThread())
            subscribeLogged(observable, "Goal")
        }
    }

    /**
     * Handles NewGoalMessages sent from the server
     */
    class NewGoalHandler(private val dispatcher: MessageDispatcher) : (NewGoalMessage) -> Unit {

        override fun invoke(goalsMessage: NewGoalMessage) {
            val goalManager = dispatcher.goalManager
            // The lists are added in the order goals, moreGoals, otherGoals, so distinct keeps the
            // first of equal goals; a goal found in both goals and otherGoals is emitted once.
            val allGoals = mutableListOf<Goal>()
            allGoals.addAll(goalsMessage.goals)
            allGoals.addAll(goalsMessage.moreGoals)
            allGoals.addAll(goalsMessage.otherGoals)
            val goals = goalManager.store
            // deleteGoals and insertGoals get the unfiltered list while the chain is built;
            // concatWith subscribes to them only after the filtered goals complete.
            val observable = Observable.fromIterable(allGoals)
                    .subscribeOn(cpuThread())
                    .observeOn(cpuThread())
                    .filter(GoalFilter(goals))
                    .distinct()
                    .concatWith(goals.deleteGoals(allGoals))
                    .concatWith(goals.insertGoals(allGoals))
                    .flatMapCompletable(GoalSaver(goals))
            subscribeLogged(observable, "Goal")
        }
    }
}
