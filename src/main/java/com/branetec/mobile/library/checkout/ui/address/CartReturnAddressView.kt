/*
 * Renders the cart's return-address section from one Contact: the recipient name, a street line
 * and a city/state/zip line, or an error text when the address is missing or incomplete.
 * setReturnAddressDisplay builds the strings through AddressDisplayUtil and switches visibility
 * between the filled and error states. init inflates the layout, binds the views, applies fonts
 * and fetches the activity's ShoppingCartViewModel when hosted by a ShoppingCartActivity.
 */
package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.address.Contact
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity
import com.branetec.mobile.library.checkout.ui.utils.AddressDisplayUtil
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.logging.Logger

class CartReturnAddressView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var sectionTitle: TextView? = null
    private var returnAddressName: TextView? = null
    private var returnAddrLine1: TextView? = null
    private var returnAddrLine2: TextView? = null
    private var errorDescription: TextView? = null
    private var editIcon: ImageView? = null

    private var mShoppingCartViewModel: ShoppingCartViewModel? = null

    /**
     * The filled state needs a non-null addressType plus a non-empty name and a non-empty
     * city/state/zip string. The street line may be empty, since it starts as "". A Contact whose
     * addressType is null keeps a null name and lands in the error state, the same as a null
     * Contact.
     */
    fun setReturnAddressDisplay(returnAddress: Contact?,
                                addressDisplayUtil: AddressDisplayUtil) {
        if (returnAddress != null) {
            var addressRecipientName: String? = null
            var streetAddressDisplay: String? = ""
            var cityStateZipAddressDisplay: String? = null
            if (returnAddress.addressType != null) {
                addressRecipientName = addressDisplayUtil.manageNameDisplay(returnAddress.addressType!!.firstName, returnAddress.addressType!!.lastName)
                streetAddressDisplay = addressDisplayUtil.getStreetAddressDisplay(returnAddress.addressType!!)
                cityStateZipAddressDisplay = addressDisplayUtil.getCityStateZipAddressDisplay(returnAddress.addressType!!)
            }
            if (addressRecipientName != null && !TextUtils.isEmpty(addressRecipientName) && cityStateZipAddressDisplay != null && !TextUtils.isEmpty(cityStateZipAddressDisplay)) {
                Logger.d("adding section title and description")
                returnAddressName?.setText(addressRecipientName)
                returnAddressName?.visibility = View.VISIBLE
                returnAddrLine1?.visibility = View.VISIBLE
                returnAddrLine2?.visibility = View.VISIBLE
                errorDescription?.visibility = View.GONE
                if (streetAddressDisplay != null) {
                    returnAddrLine1?.text = streetAddressDisplay
                }
                returnAddrLine2?.text = cityStateZipAddressDisplay
                // Gives accessibility services one spoken summary of name, street and
                // city/state/zip, and setFocusable lets the whole section take focus as a single
                // item.
                contentDescription = context.getString(R.string.accessibility_return_address_section_header, addressRecipientName, streetAddressDisplay, cityStateZipAddressDisplay)
                setFocusable(true)
                // The edit icon switches to ic_edit_alt unless the address is for AUZ and has no
                // phone number. For example, an AUZ address without a phone keeps the layout's
                // original icon.
                if (!AddressValidationUtils.shippingToAUZ(returnAddress.addressType) || AddressValidationUtils.auzAddressHavePhoneNumber(returnAddress.addressType)) {
                    editIcon?.setImageResource(R.drawable.ic_edit_alt)
                }
            } else {
                // returnAddrLine2 goes INVISIBLE rather than GONE, so it keeps its space while the
                // error text shows. A contentDescription, focusability or edit icon set by an
                // earlier filled call is not reset here.
                returnAddressName?.visibility = View.GONE
                returnAddrLine1?.visibility = View.GONE
                returnAddrLine2?.visibility = View.INVISIBLE
                errorDescription?.visibility = View.VISIBLE
            }
        } else {
            returnAddressName?.visibility = View.GONE
            returnAddrLine1?.visibility = View.GONE
            returnAddrLine2?.visibility = View.INVISIBLE
            errorDescription?.visibility = View.VISIBLE
        }
    }

    init {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.sf_layout_return_address_cart, this)
        editIcon = findViewById<View>(R.id.editDetailIcon) as ImageView
        sectionTitle = findViewById<View>(R.id.sectionTitle) as TextView
        returnAddressName = findViewById<View>(R.id.returnAddressName) as TextView
        returnAddrLine1 = findViewById<View>(R.id.returnAddressLine1) as TextView
        returnAddrLine2 = findViewById<View>(R.id.returnAddressLine2) as TextView
        errorDescription = findViewById(R.id.sectionErrorDescription)
        FontUtils.setCustomFontBold(sectionTitle)
        FontUtils.setCustomFontRegular(returnAddressName)
        FontUtils.setCustomFontRegular(returnAddrLine1)
        FontUtils.setCustomFontRegular(returnAddrLine2)
        FontUtils.setCustomFontRegular(errorDescription)
        // Without a ShoppingCartActivity host, mShoppingCartViewModel stays null.
        val activity = getContext()
        if (activity is ShoppingCartActivity) {
            mShoppingCartViewModel = ViewModelProvider(activity).get(ShoppingCartViewModel::class.java)
        }
    }
}
