/*
 * Pages photo albums by item offset for the Paging library. Each load calls the subclass's getData
 * on an IO thread and wraps the returned list in a page. Any thrown error is reported and turned
 * into a LoadResult.Error. Paging only moves forward, starting from offset 0.
 */
package com.branetec.mobile.library.ui.myphotos.common

import androidx.annotation.WorkerThread
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

abstract class PhotoAlbumDataSource : RxPagingSource<Int, PhotoAlbum>() {

    /**
     * Called from loadSingle on the IO scheduler, so it may block.
     */
    @WorkerThread
    protected abstract fun getData(startPosition: Int, loadSize: Int): List<PhotoAlbum>

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, PhotoAlbum>> {
        return Single.create<LoadResult<Int, PhotoAlbum>> { emitter ->
            // subscribe() will be invoked when the Single is subscribed to.
            val currentKey = params.key ?: 0
            val albums = getData(currentKey, params.loadSize)
            // An empty list ends paging; otherwise the next key is the offset after this page,
            // e.g. key 40 with load size 20 gives 60.
            val nextKey = if (albums.isEmpty()) null else currentKey + params.loadSize
            // Return the result with the key for the next load
            emitter.onSuccess(
                LoadResult.Page(
                    data = albums,
                    prevKey = null,
                    nextKey = nextKey
                )
            )
        }
            // Let RxJava know on what Scheduler to execute the Single
            .subscribeOn(Schedulers.io())
            .doOnError { SplunkReporter.getInstance().reportPhotosIssue(TAG, it, "PhotoAlbumDataSource.loadSingle", null) }
            .onErrorReturn {
                // A page error lets Paging show a retry instead of ending the stream.
                PagingSource.LoadResult.Error(it)
            }
    }

    val TAG = PhotoAlbumDataSource::class.simpleName

    override fun getRefreshKey(state: PagingState<Int, PhotoAlbum>): Int? {
        // A refresh always restarts at offset 0, whatever the scroll position.
        return 0
    }

}
