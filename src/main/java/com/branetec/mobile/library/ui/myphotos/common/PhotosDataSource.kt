package com.branetec.mobile.library.ui.myphotos.common

import androidx.annotation.WorkerThread
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

abstract class PhotosDataSource(protected val albumId: String) :
    RxPagingSource<Int, Photo>() {

    @WorkerThread
    protected abstract fun getData(startPosition: Int, loadSize: Int): List<Photo>

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Photo>> {
        return Single.create<LoadResult<Int, Photo>> { emitter ->
            // subscribe() will be invoked when the Single is subscribed to.
            val currentKey = params.key ?: 0
            val isPrepend = params is PagingSource.LoadParams.Prepend
            val startKey = if (isPrepend) maxOf(0, currentKey - params.loadSize) else currentKey
            val loadSize = if (isPrepend) currentKey - startKey else params.loadSize
            val photos = getData(startKey, loadSize)
            // Keys are item offsets. Previous is the start offset of this page while above 0, else
            // none; a prepend load ends at its key; e.g. start 60, size 30 gives previous 60 and next 90.
            val nextKey = if (photos.isEmpty()) null else startKey + loadSize
            // Return the result with the keys for the previous and next loads
            emitter.onSuccess(
                LoadResult.Page(
                    data = photos,
                    prevKey = if (startKey > 0) startKey else null,
                    nextKey = nextKey
                )
            )
        }
            // Let RxJava know on what Scheduler to execute the Single
            .subscribeOn(Schedulers.io())
            .doOnError { SplunkReporter.getInstance().reportPhotosIssue(
                TAG,
                it,
                "PhotosDataSource.loadSingle", null
            ) }
            .onErrorReturn {
                // Errors are reported first, then become a LoadResult.Error so Paging shows an
                // error state.
                PagingSource.LoadResult.Error(it)
            }
    }

    val TAG = PhotoAlbumDataSource::class.simpleName

    override fun getRefreshKey(state: PagingState<Int, Photo>): Int? {
        // No anchor position gives null, which loadSingle treats as offset 0.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // no page or no previous key: refresh from the start
            if (anchorPage?.prevKey == null) return 0
            // Reached only with a non-null prevKey, so refresh starts at the anchor page's start
            // offset.
            anchorPage?.prevKey ?: anchorPage?.nextKey
        }
    }
}
