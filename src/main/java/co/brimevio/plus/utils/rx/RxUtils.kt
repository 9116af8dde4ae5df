/*
 * A success is ignored; the returned Disposable is the only way to cancel the work, and the logged
 * error line carries the tags tag and "Rx".
 */
package co.brimevio.plus.utils.rx

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

/**
 * Runs the work and lets it finish unobserved; a failure is logged under the tag instead of
 * reaching RxJava's global error handler.
 */
fun subscribeLogged(completable: Completable, tag: String): Disposable {
    return completable.subscribe({}, { Plog.error(tag, "Rx", "Background work failed", it) })
}
