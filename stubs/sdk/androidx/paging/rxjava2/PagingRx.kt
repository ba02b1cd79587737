// Stand-in for androidx.paging:paging-rxjava2 (no registry serves it here): only the members the
// project calls, written from its callers.
@file:JvmName("PagingRx")

package androidx.paging.rxjava2

import androidx.paging.Pager
import androidx.paging.PagingData
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** Each PagingData generation of the pager (a new one after every refresh), as an Observable. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
val <Key : Any, Value : Any> Pager<Key, Value>.observable: Observable<PagingData<Value>>
    get() = Observable.create { emitter ->
        val job = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            try {
                flow.collect { emitter.onNext(it) }
                emitter.onComplete()
            } catch (e: kotlinx.coroutines.CancellationException) {
                // disposed
            } catch (e: Throwable) {
                emitter.tryOnError(e)
            }
        }
        emitter.setCancellable { job.cancel() }
    }

val <Key : Any, Value : Any> Pager<Key, Value>.flowable: Flowable<PagingData<Value>>
    get() = observable.toFlowable(BackpressureStrategy.LATEST)
