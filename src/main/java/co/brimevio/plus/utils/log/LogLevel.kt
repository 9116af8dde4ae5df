/*
 * Declaration order sets the ordinals, DEBUG 0 through ERROR 3.
 */
package co.brimevio.plus.utils.log

/**
 * Levels of the SDK's log lines, from the most to the least verbose; Sentry reports from the
 * configured one up.
 */
enum class LogLevel {
    DEBUG, INFO, WARN, ERROR
}
