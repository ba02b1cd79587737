/*
 * Fragment dialog telling the user to verify addresses. It inflates its own layout, applies bold
 * or regular fonts to the title, message and button, and when the button is tapped it runs the
 * `editOrRemoveButtonClick` callback and then dismisses itself.
 */
package com.branetec.mobile.library.checkout.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.branetec.mobile.library.R
import com.branetec.mobile.library.commons.Util.FontUtils

class VerifyAddressDialog : DialogFragment() {
    /**
     * Set by the caller before the button is tapped. If it is null, a tap only dismisses the
     * dialog.
     */
    var editOrRemoveButtonClick: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.verify_addresses_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FontUtils.setCustomFontBold(view.findViewById<TextView>(R.id.verify_address_dialog_title))
        view.findViewById<TextView>(R.id.verify_address_dialog_message)?.apply {
            FontUtils.setCustomFontRegular(this)
        }
        view.findViewById<Button>(R.id.verify_address_dialog_button)?.apply {
            FontUtils.setCustomFontBold(this)
            setOnClickListener {
                // The callback runs before `dismiss`, so it still sees the fragment attached.
                editOrRemoveButtonClick?.invoke()
                dismiss()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
