// Stand-in for androidx.paging:paging-runtime (no registry serves it here): only the members the
// project calls, written from its callers on top of paging-common's PagingDataPresenter.
package androidx.paging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A RecyclerView adapter that shows a stream of PagingData: it collects the pages it is given,
 * tells the RecyclerView what was inserted or dropped, and asks for more pages as items near the
 * ends are bound (getItem sends the access hint that makes the pager load on demand).
 */
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>,
    mainDispatcher: CoroutineContext = Dispatchers.Main,
    @Suppress("UNUSED_PARAMETER") workerDispatcher: CoroutineContext = Dispatchers.Default
) : RecyclerView.Adapter<VH>() {

    private val mainContext = mainDispatcher

    private val presenter = object : PagingDataPresenter<T>(mainDispatcher) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            when (event) {
                is PagingDataEvent.Prepend -> {
                    val placeholdersChanged = event.newPlaceholdersBefore - event.oldPlaceholdersBefore
                    if (placeholdersChanged == 0 && event.newPlaceholdersBefore == 0) {
                        notifyItemRangeInserted(0, event.inserted.size)
                    } else {
                        notifyDataSetChanged()
                    }
                }
                is PagingDataEvent.Append -> {
                    if (event.newPlaceholdersAfter == 0 && event.oldPlaceholdersAfter == 0) {
                        notifyItemRangeInserted(event.startIndex, event.inserted.size)
                    } else {
                        notifyDataSetChanged()
                    }
                }
                is PagingDataEvent.DropPrepend -> {
                    if (event.newPlaceholdersBefore == 0 && event.oldPlaceholdersBefore == 0) {
                        notifyItemRangeRemoved(0, event.dropCount)
                    } else {
                        notifyDataSetChanged()
                    }
                }
                is PagingDataEvent.DropAppend -> {
                    if (event.newPlaceholdersAfter == 0 && event.oldPlaceholdersAfter == 0) {
                        notifyItemRangeRemoved(event.startIndex, event.dropCount)
                    } else {
                        notifyDataSetChanged()
                    }
                }
                else -> notifyDataSetChanged()
            }
        }
    }

    /** Shows the given pages, collecting them while the lifecycle lasts. */
    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val job = CoroutineScope(mainContext).launch {
            presenter.collectFrom(pagingData)
        }
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                job.cancel()
            }
        })
    }

    suspend fun submitData(pagingData: PagingData<T>) {
        presenter.collectFrom(pagingData)
    }

    fun retry() = presenter.retry()

    fun refresh() = presenter.refresh()

    /** The item at a position; reading it tells the pager which pages are needed. */
    protected fun getItem(position: Int): T? = presenter[position]

    fun peek(index: Int): T? = presenter.peek(index)

    fun snapshot(): ItemSnapshotList<T> = presenter.snapshot()

    override fun getItemCount(): Int = presenter.size

    val loadStateFlow get() = presenter.loadStateFlow

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        presenter.addLoadStateListener(listener)
    }

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        presenter.removeLoadStateListener(listener)
    }
}
