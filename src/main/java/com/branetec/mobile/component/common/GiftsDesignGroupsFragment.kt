/*
 * Design-groups fragment for single-surface products that shows or hides the empty-state views
 * from the view model's list each time the adapter is refreshed.
 */
package com.branetec.mobile.component.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class GiftsDesignGroupsFragment : DesignGroupsFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The non-null assertion gives this override a non-null View return type and throws if the
        // base returns null.
        return super.onCreateView(inflater, container, savedInstanceState)!!
    }

    override fun updateAdapter() {
        super.updateAdapter()

        // Nothing runs here while the view model is null; INVISIBLE hides the empty-state views
        // but keeps their layout space.
        mDesignGroupsViewModel?.let {
            if (it.designGroupList.isEmpty()) {
                designsEmptyImage?.visibility = View.VISIBLE
                designsEmptyTitle?.visibility = View.VISIBLE
                designsEmptyDesc?.visibility = View.VISIBLE
            } else {
                designsEmptyImage?.visibility = View.INVISIBLE
                designsEmptyTitle?.visibility = View.INVISIBLE
                designsEmptyDesc?.visibility = View.INVISIBLE
            }
            showFiltersUI()
        }
    }
}
