/*
 * A PublishSubject keeps no history: an event posted before a subscription, or with none, is lost.
 */
package co.brimevio.plus.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A stream of events: each posted event reaches whoever subscribes to [events] at that moment.
 * Posting is safe from any thread.
 */
class EventBus<E : Any> {
    private val subject = PublishSubject.create<E>().toSerialized()

    /**
     * Typed as Observable so callers can only subscribe, not emit.
     */
    val events: Observable<E>
        get() = subject

    fun post(event: E) {
        subject.onNext(event)
    }
}
