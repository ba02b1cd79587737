/*
 * Builds an AlertDialog from an inflated layout with three tappable rows; each sends the host
 * activity to its showCategoryFragment, showProductFragment or navigateToMyPhotosPicker method and
 * then closes the dialog. Subclasses call onCreateDialog through super first, then fill or hide
 * the four protected TextViews it has looked up.
 */
package com.branetec.mobile.library.checkout.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger

open class GoogleAccountBaseDialog : DialogFragment() {

    /**
     * These four views stay null until onCreateDialog has inflated the layout, so subclasses may
     * touch them only after the super call returns.
     */
    protected var header:TextView? = null
    protected var title:TextView? = null
    protected var promoDescription:TextView? = null
    protected var promo:TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = requireActivity().layoutInflater.inflate(R.layout.google_login_connect_dialog,null)

        header = dialogView.findViewById(R.id.google_register_dialog_header)
        promo = dialogView.findViewById((R.id.google_register_welcome_dialog_promo_text))
        promoDescription = dialogView.findViewById((R.id.google_register_welcome_dialog_promo_description_text))
        title = dialogView.findViewById((R.id.google_register_welcome_dialog_title))

        builder.setView(dialogView)

        // Each row navigates only when the host is an SFActivity; with any other host the tap just
        // dismisses the dialog.
        dialogView.findViewById<LinearLayout>(R.id.google_register_dialog_shop_all).setOnClickListener {
            val activity = activity
            if (activity is SFActivity) {
                activity.showCategoryFragment(false)
            }
            dismiss()
        }
        dialogView.findViewById<LinearLayout>(R.id.google_register_dialog_order_prints).setOnClickListener {
            val activity = activity
            if (activity is SFActivity) {
                activity.showProductFragment(resources.getString(R.string.prints_category), false)
            }
            dismiss()
        }
        dialogView.findViewById<TextView>(R.id.google_register_dialog_my_photos).setOnClickListener {
            val activity = activity
            if (activity is SFActivity) {
                activity.navigateToMyPhotosPicker(false,null,false,true)
            }
            dismiss()
        }

        // Font errors are logged and swallowed so the dialog still opens with default fonts; a
        // failed ViewGroup cast on the layout root lands in the same catch.
        try {
            FontUtils.setCustomFontRegularFromRoot(dialogView as ViewGroup)
        } catch (e: Exception) {
            Logger.e(e)
        }

        return builder.create()
    }

}
