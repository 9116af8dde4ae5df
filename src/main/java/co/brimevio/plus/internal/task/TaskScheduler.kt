package co.brimevio.plus.internal.task

import co.brimevio.plus.internal.InternalStore
import co.brimevio.plus.utils.AppStorage

/**
 * Schedules the SDK's tasks.
 */
class TaskScheduler(private val internalStore: InternalStore, private val storage: AppStorage)
