/*
 * Reuses the base Google account dialog to show a link-succeeded message: it sets the header,
 * renders the title from an HTML string resource and hides the promo text, leaving the promo
 * description as the layout defines it.
 */
package com.branetec.mobile.library.checkout.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import com.branetec.mobile.library.R

class GoogleAccountLinkSuccessDialog : GoogleAccountBaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val account = super.onCreateDialog(savedInstanceState)
        header!!.text = getString(R.string.sf_register_google_link_successful_dialog_title)
        promo!!.visibility = View.GONE
        title!!.text = HtmlCompat.fromHtml(getString(R.string.sf_register_google_link_successful_dialog_header),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        return account
    }

}
