package co.brimevio.plus.analytics.click

/**
 * The click analytics' shared state; it keeps none.
 */
class AnalyticsSingleton
