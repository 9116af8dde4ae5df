package co.brimevio.plus.analytics.messages.downstream

import co.brimevio.plus.analytics.goal.Goal

/**
 * A server message with goals to add or update, in three lists.
 */
class NewGoalMessage(
        val goals: List<Goal>,
        val moreGoals: List<Goal>,
        val otherGoals: List<Goal>
)
