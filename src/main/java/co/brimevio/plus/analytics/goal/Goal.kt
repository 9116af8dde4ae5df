package co.brimevio.plus.analytics.goal

/**
 * An analytics goal the server defines: its name, and the activity it is reached in. Goals are
 * equal when all their fields are.
 */
data class Goal(val name: String, val activity: String? = null)
