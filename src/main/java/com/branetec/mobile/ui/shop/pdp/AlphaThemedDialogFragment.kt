package com.branetec.mobile.ui.shop.pdp

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager

/**
 * Dialog whose window is see-through, so only the content view the subclass builds shows over the
 * dimmed screen. Like the library's dialog fragments, it reports its screen on every resume with
 * the subclass's category and value.
 */
abstract class AlphaThemedDialogFragment : DialogFragment() {

    abstract val analyticsReportScreenCategory: String?
    abstract val analyticsReportScreenCategoryValue: String?

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.getInstance().reportPageNameTrackingEvent(activity, javaClass.simpleName, null)
        TrackingManager.getInstance().trackScreenLoadEventGlobal(this, analyticsReportScreenCategory, analyticsReportScreenCategoryValue)
    }
}
