/*
 * Displays the pickup store candidates held by PickupStoresSelectorViewModel as a vertical list of
 * cards. Each time the view model's store list emits, a new PickupStoreListAdapter is built from
 * that list and the view model's order. A tapped store is handed back through
 * onPickupStoreSelected. The view model is scoped to the activity, so the list and the selection
 * are shared with other fragments of the same activity.
 */
package com.branetec.mobile.library.checkout.ui.retail

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.checkout.ui.viewModels.PickupStoresSelectorViewModel
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager

class PickupStoreListFragment : SFBaseFragment() {

    /**
     * Both analytics hooks return null, so this screen reports no category and no category value.
     */
    override fun getAnalyticsReportScreenCategory(): String? =
        null

    override fun getAnalyticsReportScreenCategoryValue(): String? =
        null

    /**
     * activityViewModels returns the activity's instance, not one owned by this fragment.
     */
    private val viewModel: PickupStoresSelectorViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pickup_store_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.pickup_store_list)

        //The RecyclerView's own size does not depend on the adapter contents
        recyclerView.setHasFixedSize(true)

        //Vertical list of stores
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)

        //Rebuild the adapter whenever the store list changes
        viewModel.pickupStoreList.observe(viewLifecycleOwner) {
            // The observer is bound to viewLifecycleOwner, so emissions stop once the view is
            // destroyed. viewModel.order must be set before the list emits, or the !! throws. A
            // fresh adapter rebinds every row, which also refreshes the selection highlight.
            recyclerView.adapter = PickupStoreListAdapter(
                    recyclerView.context,
                    it,
                    viewModel.order!!,
                    false,
                    RetailCoreAPIManager()) { pickupStore ->
                viewModel.onPickupStoreSelected(pickupStore)
            }
        }

        //Spacing around each store item
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                        state: RecyclerView.State) {
                // The offsets are raw pixels, not dp: each item gets 20 on every side, so
                // neighbouring cards end up 40 apart.
                outRect.set(20, 20, 20, 20)
            }
        })
    }
}
