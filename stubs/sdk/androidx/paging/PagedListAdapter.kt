// Stand-in for androidx.paging:paging-runtime's PagedListAdapter (no registry serves it here):
// only the members the project calls, written from its callers on top of paging-common's PagedList.
@file:Suppress("DEPRECATION")

package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a PagedList: reading an item asks the list to load around it, and
 * the list's loads are told to the RecyclerView as inserted, changed or removed ranges.
 */
abstract class PagedListAdapter<T : Any, VH : RecyclerView.ViewHolder> protected constructor(
    @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    private var currentList: PagedList<T>? = null

    private val pagedListCallback = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) = notifyItemRangeChanged(position, count)
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
    }

    open fun submitList(pagedList: PagedList<T>?) {
        if (pagedList === currentList) {
            return
        }
        currentList?.removeWeakCallback(pagedListCallback)
        currentList = pagedList
        pagedList?.addWeakCallback(pagedListCallback)
        notifyDataSetChanged()
    }

    open fun getCurrentList(): PagedList<T>? = currentList

    protected fun getItem(position: Int): T? {
        val list = currentList ?: return null
        list.loadAround(position)
        return list[position]
    }

    override fun getItemCount(): Int = currentList?.size ?: 0
}
