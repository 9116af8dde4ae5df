/*
 * One daemon thread, named "Brimevio", runs both the Rx scheduler that cpuThread returns and the
 * blocks given to runInBackground, so all of them share one queue and run one at a time, in order.
 */
package co.brimevio.plus.internal

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's one background thread: its work runs there in the order it was handed over.
 */
private val sdkExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "Brimevio").apply { isDaemon = true }
}

private val sdkScheduler: Scheduler = Schedulers.from(sdkExecutor)

/**
 * The scheduler for the SDK's own work, off the caller's thread. The same one on every call.
 */
fun cpuThread(): Scheduler = sdkScheduler

/**
 * Runs [block] later on the SDK's thread, so the caller returns at once. A failure is logged.
 */
fun runInBackground(block: () -> Unit) {
    sdkExecutor.execute {
        try {
            // Catching Throwable means errors too are logged and do not leave the worker.
            block()
        } catch (t: Throwable) {
            Plog.error("Internal", "Background", "Background task failed", t)
        }
    }
}
