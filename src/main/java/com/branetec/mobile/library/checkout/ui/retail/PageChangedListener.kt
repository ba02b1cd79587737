package com.branetec.mobile.library.checkout.ui.retail

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.branetec.mobile.library.checkout.ui.viewModels.PickupStoresSelectorViewModel

/**
 * Keeps the store selector's view model told which page (0 list, 1 map) is showing, so Back and
 * a restart return to it.
 */
class PageChangedListener(private val activity: PickupStoreSelectorActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        ViewModelProvider(activity)[PickupStoresSelectorViewModel::class.java].lastVisiblePage = position
    }
}
