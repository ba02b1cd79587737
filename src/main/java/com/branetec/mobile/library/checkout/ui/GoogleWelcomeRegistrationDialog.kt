/*
 * Reuses the base Google account dialog as a welcome screen, setting its header and HTML title and
 * showing both promo views only when PromoManager reports promo support for the active session.
 */
package com.branetec.mobile.library.checkout.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.promomanager.PromoManager

class GoogleWelcomeRegistrationDialog : GoogleAccountBaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val account = super.onCreateDialog(savedInstanceState)
        header!!.text = getString(R.string.sf_register_google_welcome_dialog_title)
        // If the promo check throws, the error is logged and both promo views keep their layout
        // visibility, while the title below is still set.
        try {
            val isPromoSupported = PromoManager().isPromoSupported(CSessionManager.getActiveSession(), context)
            promo!!.visibility = if (isPromoSupported) View.VISIBLE else View.GONE
            promoDescription!!.visibility = if (isPromoSupported) View.VISIBLE else View.GONE
        }catch (e: Exception) {
            Logger.e(e)
        }
        title!!.text = HtmlCompat.fromHtml(getString(R.string.sf_register_google_welcome_dialog_header),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        return account
    }

}
