// Stand-in for androidx.paging:paging-rxjava2 (no registry serves it here): only the members the
// project calls, written from its callers.
package androidx.paging.rxjava2

import androidx.paging.PagingSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A PagingSource whose pages come from an RxJava Single, subscribed on the io scheduler. */
abstract class RxPagingSource<Key : Any, Value : Any> : PagingSource<Key, Value>() {

    abstract fun loadSingle(params: LoadParams<Key>): Single<LoadResult<Key, Value>>

    final override suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value> =
        suspendCancellableCoroutine { cont ->
            var disposable: Disposable? = null
            disposable = loadSingle(params)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result -> cont.resume(result) },
                    { error -> cont.resumeWithException(error) }
                )
            cont.invokeOnCancellation { disposable?.dispose() }
        }
}
