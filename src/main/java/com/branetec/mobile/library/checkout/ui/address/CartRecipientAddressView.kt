/*
 * Renders the cart's recipient-address section: it inflates its own layout and shows how many
 * recipients were chosen, their names, the estimated delivery time and the delivery method, or an
 * error text when there are none. setRecipientAddressDisplay stores the contact list that
 * getRecipientAddressesToView later turns into plain text. Tapping the envelope icon opens an
 * EnvelopePreviewDialogFragment for the mail-for-me project held by the activity's
 * ShoppingCartViewModel. That click requires the view's context to be a ShoppingCartActivity.
 */
package com.branetec.mobile.library.checkout.ui.address

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.address.Contact
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity
import com.branetec.mobile.library.checkout.ui.dialog.EnvelopePreviewDialogFragment
import com.branetec.mobile.library.checkout.ui.utils.AddressDisplayUtil
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel
import com.branetec.mobile.library.commons.Util.FontUtils

/**
 * Displays a list of recipient Address Line Items..
 */
class CartRecipientAddressView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var sectionTitle: TextView? = null
    private var estimatedDeliveryText: TextView? = null
    private var estimatedDeliveryRecipientAddressView: TextView? = null
    private var deliveryMethodRecipientAddressView: TextView? = null
    private var deliveryMethodText: TextView? = null
    private var errorDescription: TextView? = null
    private var recipientAddressNames: TextView? = null
    private var editIcon: ImageView? = null
    private var previewEnvelopeIcon: ImageView? = null

    private var mShoppingCartViewModel: ShoppingCartViewModel? = null

    /**
     * Set only by a non-empty call to setRecipientAddressDisplay; a later call with an empty or
     * null list leaves the previous list here.
     */
    private var recipientAddressList: List<Contact>? = null

    /**
     * Builds one text block per contact: each line of text followed by a newline, then one extra
     * blank line, while contacts with null linesOfText add nothing. For contacts with lines [a, b]
     * and [c] this yields a\nb\n\nc\n\n.
     */
    fun getRecipientAddressesToView(): String {
        if (recipientAddressList == null) {
            return "No addresses chosen"
        }

        val fullAddressTextBuilder = StringBuilder()
        for (addressLineItemBean in recipientAddressList!!) {
            if (addressLineItemBean.linesOfText != null) {
                for (lineOfText in addressLineItemBean.linesOfText!!) {
                    fullAddressTextBuilder.append(lineOfText.text).append("\n")
                }
                fullAddressTextBuilder.append("\n")
            }
        }
        return fullAddressTextBuilder.toString()
    }

    /**
     * The delivery time and delivery method rows are shown on every call, whatever the list holds.
     * A non-empty list puts its size in the title and the names from addressDisplayUtil in the
     * name line. A null or empty list shows a count of 0, keeps the name line's space with
     * INVISIBLE, shows the error text and removes the preview icon.
     */
    fun setRecipientAddressDisplay(recipientAddresses: List<Contact>?, deliveryTime : String, addressDisplayUtil: AddressDisplayUtil) {
        // estimatedDeliveryRecipientAddressView and estimatedDeliveryText are bound to the same
        // view id in init, as are the two delivery method fields, so these calls act on two
        // TextViews, not four.
        estimatedDeliveryRecipientAddressView?.visibility = View.VISIBLE
        estimatedDeliveryText?.text = this.context.getString(R.string.sf_recipient_addresses_estimated_delivery, deliveryTime)
        deliveryMethodRecipientAddressView?.visibility = View.VISIBLE
        deliveryMethodText?.text = this.context.getString(R.string.sf_recipient_addresses_delivery_method_title, this.context.getString(R.string.sf_recipient_addresses_delivery_method))
        if (recipientAddresses != null && !recipientAddresses.isEmpty()) {
            recipientAddressList = recipientAddresses
            recipientAddressNames?.visibility = View.VISIBLE
            errorDescription?.visibility = View.GONE
            sectionTitle?.text = context.getString(R.string.sf_recipient_addresses_header_bar_title, recipientAddresses.size)
            val addressRecipientName = addressDisplayUtil.getListOfRecipientNames(recipientAddresses)
            recipientAddressNames?.text = context.getString(R.string.sf_recipient_addresses_header_bar_title_with_names, addressRecipientName)
            // The edit icon changes only here; the empty branch does not switch it back.
            editIcon?.setImageResource(R.drawable.ic_edit_alt)
            previewEnvelopeIcon?.visibility = View.VISIBLE
        } else {
            sectionTitle?.text = context.getString(R.string.sf_recipient_addresses_header_bar_title, 0)
            recipientAddressNames?.visibility = View.INVISIBLE
            errorDescription?.visibility = View.VISIBLE
            previewEnvelopeIcon?.visibility = View.GONE
        }
    }

    /**
     * Declared above init so it is already assigned when init attaches it to the preview icon,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    private val mShowRecipientAddressPreview =
            View.OnClickListener { //Open Envelope Preview Dialog Fragment and Envelope fragment form
                // The cast has no check, so a click in any other host context throws
                // ClassCastException. The provider returns the activity-scoped view model, the
                // same instance init stores.
                val activity = context as ShoppingCartActivity
                val shoppingCartViewModel = ViewModelProvider(activity).get(ShoppingCartViewModel::class.java)
                TrackingManager.getInstance().trackMailForMeEnvelopePreviewClicked(activity, "MailForMeCheckoutScreen")
                var currentProject: Project? = null
                if (shoppingCartViewModel != null) {
                    currentProject = shoppingCartViewModel.mailForMeProject
                }
                val envelopePreviewDialogFragment = EnvelopePreviewDialogFragment()
                envelopePreviewDialogFragment.setProject(currentProject)
                envelopePreviewDialogFragment.setTitleTextResourceId(R.string.sfb_envelope_preview_dialog_title)
                envelopePreviewDialogFragment.setCancelable(true)
                envelopePreviewDialogFragment.setScreenName("MailForMeCheckoutScreen")

                // A commerce option is passed to the dialog only when ShoppingCartUtils finds a
                // mail-for-me commerce option project for the current project.
                val commerceOptionProject = ShoppingCartUtils().getMailForMeCommerceOptionProject(currentProject)
                if (commerceOptionProject != null) {
                    envelopePreviewDialogFragment.setCommerceOption(if (shoppingCartViewModel != null) shoppingCartViewModel.getCommerceOptionForProject(commerceOptionProject.commerceOption) else null)
                }
                envelopePreviewDialogFragment.show(activity.getSupportFragmentManager(), "RecipientAddressesView")
            }

    init {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.sf_layout_recipient_address_cart, this)
        editIcon = findViewById<View>(R.id.editDetailIcon) as ImageView
        sectionTitle = findViewById<View>(R.id.sectionTitle) as TextView
        deliveryMethodRecipientAddressView = findViewById<View>(R.id.deliveryMethodText) as TextView
        estimatedDeliveryRecipientAddressView = findViewById<View>(R.id.estimatedDeliveryText) as TextView
        errorDescription = findViewById(R.id.sectionErrorDescription)
        previewEnvelopeIcon = findViewById(R.id.preview_envelope_icon)
        previewEnvelopeIcon!!.setOnClickListener(mShowRecipientAddressPreview)
        recipientAddressNames = findViewById(R.id.recipientAddressNames)
        estimatedDeliveryText = findViewById(R.id.estimatedDeliveryText)
        deliveryMethodText = findViewById(R.id.deliveryMethodText)
        FontUtils.setCustomFontBold(sectionTitle)
        FontUtils.setCustomFontBold(deliveryMethodRecipientAddressView)
        FontUtils.setCustomFontRegular(recipientAddressNames)
        FontUtils.setCustomFontRegular(estimatedDeliveryRecipientAddressView)
        FontUtils.setCustomFontRegular(errorDescription)
        // mShoppingCartViewModel stays null when the context is not itself a ShoppingCartActivity,
        // for example a wrapped context.
        val activity = context
        if (activity is ShoppingCartActivity) {
            mShoppingCartViewModel = ViewModelProvider(activity).get(ShoppingCartViewModel::class.java)
        }
    }
}
