package co.brimevio.plus.analytics.messages.downstream

/**
 * A server message naming goals to remove.
 */
class RemoveGoalMessage(val goalNames: List<String>)
