/*
 * Shows a dialog that offers an upsell SKU in place of the original one and reports the user's
 * choice back through a listener. newInstance stores both SKUs, the manager and the listener in
 * fields. onCreateDialog reads those fields, builds the shared views through initCommonViews, then
 * adds the price difference, the image and the add button. "No, Thanks" hands back the original
 * SKU and the add button hands back the upsell SKU and reports the selection. Cancelling,
 * including the cancel done in onPause, ends in onAdditionalUpsellProductCancelled.
 */
package com.branetec.mobile.library.builder.common

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.imaging.PicassoWrapper
import com.branetec.mobile.library.commons.logging.Logger

/**
 * Dialog offering an additional upsell product in place of the original one.
 */
open class AdditionalUpsellDialogFragment : DialogFragment() {
    /**
     * These four fields are set only through newInstance and are not put into the fragment's
     * arguments. onCreateDialog requires the two SKUs and the manager to be non-null.
     */
    protected var origSkuInfo: SKUInfo? = null
    protected var upsellSkuInfo: SKUInfo? = null
    protected var listener: BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener? = null
    protected var upsellManager: UpsellManager? = null

    /**
     * Sets up the views shared by the upsell dialog variants.
     */
    protected open fun initCommonViews(view: View) {
        // Title
        val tvSkuTitle = view.findViewById<TextView>(R.id.additional_upsell_skuTitle)
        tvSkuTitle.typeface = FontUtils.getCustomFontBold(context)
        // The !! here relies on onCreateDialog having checked upsellSkuInfo for null before
        // calling this; a subclass calling it earlier would throw.
        tvSkuTitle.text = upsellSkuInfo!!.attributes.upsellTitleMobile

        // Description
        val tvUpsellDetails = view.findViewById<TextView>(R.id.additional_upsell_details)
        tvUpsellDetails.typeface = FontUtils.getCustomFontRegular(context)
        // TextUtils.isEmpty is true for both null and "", so a missing or blank description hides
        // the view and frees its space.
        if (!TextUtils.isEmpty(upsellSkuInfo!!.attributes.upsellDescriptionMobile)) {
            tvUpsellDetails.text = upsellSkuInfo!!.attributes.upsellDescriptionMobile
            tvUpsellDetails.visibility = View.VISIBLE
        } else {
            tvUpsellDetails.visibility = View.GONE
        }

        // Saved projects text, shown only to logged-in users
        val savedProjectText = view.findViewById<TextView>(R.id.upsell_saved_projects_textview)
        // The text comes from the overridable hook below. Visibility is only forced to VISIBLE for
        // logged-in users; otherwise the view keeps whatever visibility the layout gives it.
        setSavedProjectText(savedProjectText)
        savedProjectText.typeface = FontUtils.getCustomFontRegular(context)
        if (BuilderUtils.isUserLoggedIn()) {
            savedProjectText.visibility = View.VISIBLE
        }

        // "No, Thanks" button"
        val noButton = view.findViewById<Button>(R.id.additional_upsell_noThanks)
        noButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed before the listener runs. Dismiss does not trigger
                // onCancel, so this path gives only a selection callback with the original SKU and
                // no cancellation callback.
                val dialog = dialog
                dialog?.dismiss()
                if (listener != null) {
                    listener!!.onAdditionalUpsellProductSelection(origSkuInfo)
                } else {
                    Logger.d("No upsell listener found.  No thanks click.")
                }
            }
        })
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or by the cancel() in onPause,
     * but not when it is merely dismissed by the buttons.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (listener != null) {
            listener!!.onAdditionalUpsellProductCancelled()
        } else {
            Logger.d("No upsell listener found. onCancel")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        // Passing the decor view as parent with attachToRoot false gives the layout proper params
        // without adding it to the window; AlertDialog takes it through setView.
        val layout = inflater.inflate(R.layout.additional_upsell_dialog_fragment, requireActivity().window.decorView.rootView as ViewGroup, false)
        // If any of the three inputs is missing, no views are set up; the listener is told the
        // upsell was cancelled and a bare Dialog is returned.
        if (origSkuInfo != null && upsellSkuInfo != null && upsellManager != null) {
            initCommonViews(layout)

            // Additional Price
            val additionalPrice = layout.findViewById<TextView>(R.id.additional_upsell_additionalPrice)
            additionalPrice.typeface = FontUtils.getCustomFontRegular(context)
            // The manager's result is wrapped as shown; a difference of "$5.00" would display as
            // "( +$5.00 )".
            additionalPrice.text = "( +" + upsellManager!!.getUpsellPriceDifference(origSkuInfo, upsellSkuInfo) + " )"

            // Image
            val imageView = layout
                    .findViewById<ImageView>(R.id.additional_upsell_image)

            val upsellURL = upsellManager!!.getUpsellImage(upsellSkuInfo)
            // The placeholder shows until the image loads; fit and centerCrop scale it to the
            // ImageView's size and crop what overflows.
            PicassoWrapper.getInstance(context)
                    .load(upsellURL)
                    .placeholder(R.drawable.ic_branetec_placeholder_new)
                    .fit()
                    .centerCrop()
                    .into(imageView)

            // Button Add to Book
            val addToBookButton = layout
                    .findViewById<Button>(R.id.additional_upsell_addToBook)
            addToBookButton.setOnClickListener { v ->
                val dialog = dialog
                dialog?.dismiss()

                if (listener != null) {
                    // The listener is called before the selection is reported, and reporting
                    // happens only when a listener is set. The values 1 and "2" are passed as
                    // fixed item index and priority.
                    listener!!.onAdditionalUpsellProductSelection(upsellSkuInfo)
                    upsellManager!!.reportUpsellSelected(context, origSkuInfo, upsellSkuInfo, 1, "2")
                } else {
                    Logger.d("No upsell listener found. AddToBook click.")
                }
            }

            return AlertDialog
                    .Builder(activity)
                    .setView(layout)
                    .create()
        } else {
            if (listener != null) {
                listener!!.onAdditionalUpsellProductCancelled()
            } else {
                Logger.d("No upsell listener found.  onCreate")
            }
        }
        // Reached only from the else branch, since the success branch returns the AlertDialog;
        // this Dialog has no content.
        return Dialog(requireActivity())
    }

    /**
     * The dialog is closed whenever the fragment pauses. A dialog still showing is cancelled, so
     * the listener gets the cancellation callback through onCancel.
     */
    override fun onPause() {
        super.onPause()
        val dialog = dialog
        if (dialog != null && dialog.isShowing) dialog.cancel() else dialog?.dismiss()
    }

    protected open fun setSavedProjectText(savedProjectText: TextView) {
        savedProjectText.setText(R.string.takeover_saved_projects_books)
    }

    companion object {
        @JvmStatic
        fun newInstance(
                origSkuInfo: SKUInfo?,
                upsellSkuInfo: SKUInfo?,
                upsellManager: UpsellManager?,
                listener: BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener?
        ): AdditionalUpsellDialogFragment {
            // A plain constructor call; the values are set straight on the instance's fields.
            val dialogFragment = AdditionalUpsellDialogFragment()
            dialogFragment.origSkuInfo = origSkuInfo
            dialogFragment.upsellSkuInfo = upsellSkuInfo
            dialogFragment.listener = listener
            dialogFragment.upsellManager = upsellManager
            return dialogFragment
        }
    }
}
