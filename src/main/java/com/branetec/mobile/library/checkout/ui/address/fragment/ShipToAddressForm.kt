/*
 * Form for entering a ship-to address, backed by the activity-scoped MainAddressActivityViewModel,
 * which onCreate restores from saved state. A prefilled AddressType goes into the fragment
 * arguments in getInstance and is read back in readArguments, which also picks up an optional
 * navigation key. In the new-address mode, setupViews shows a contacts button. Its handler
 * requests the contacts permission and loads the device contacts. If the permission is granted and
 * matching contacts exist, it shows a progress dialog and opens ContactsFragment, and
 * startContactsFragment hides that dialog again.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.datamodel.CContactManager
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.PermissionUtil
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Address form fragment implementation.
 */
class ShipToAddressForm : AddressFormFragment() {
    companion object {
        /**
         * Each access builds a new, empty form; no instance is cached.
         */
        val instance: ShipToAddressForm
            get() = ShipToAddressForm()

        /**
         * @param addressType Initial address used to
         * populate the address form.
         */
        fun getInstance(addressType: AddressType? = null): ShipToAddressForm {
            // Arguments are set only for a non-null address, so a form made without one has null
            // arguments and readArguments skips its argument block.
            val addressForm = ShipToAddressForm()
            if (addressType != null) {
                val args = Bundle()
                args.putSerializable("ship_address", addressType)
                addressForm.arguments = args
            }
            return addressForm
        }
    }

    override fun getViewModel(): BaseAddressViewModel? {
        return requireActivity().run {
            ViewModelProvider(this).get(MainAddressActivityViewModel::class.java)
        }
    }

    override fun getFormTitle(): String {
        return getString(R.string.sf_shipping_enter_new_shipping_info)
    }

    override fun getOkButtonTitle(): String {
        return getString(R.string.sf_shipping_ship_here)
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.sf_shipping_header_bar_ship_to)
    }

    override fun getAnalyticsReportScreenCategory(): String {
        return ""
    }

    override fun getAnalyticsReportScreenCategoryValue(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //restoring state for viewModel
        loadViewModel(savedInstanceState)
    }

    override fun readArguments() {
        super.readArguments()
        arguments?.run {
            // This runs after super.readArguments, so when a serialized address is present it
            // replaces whatever mDisplayAddress the super call left.
            getSerializable("ship_address")?.let { serializable ->
                mDisplayAddress = serializable as AddressType?
            }

            // navigation changes only when the key exists; otherwise it keeps its earlier value.
            if (containsKey("mail_for_me_navigation_key")) {
                navigation = getString("mail_for_me_navigation_key")
            }
        }
    }

    override fun setupViews() {
        super.setupViews()
        // If the layout has no contacts_text button, the block is skipped. The bold font is set
        // whether the button ends up visible or gone.
        requireView().findViewById<Button>(R.id.contacts_text)?.run {
            // 5000: form opened for a new address
            if (mViewModel.formMode == 5000) {
                visibility = View.VISIBLE
                setOnClickListener(openContactsHandler)
            } else {
                visibility = View.GONE
            }
            FontUtils.setCustomFontBold(this)
        }
    }

    /**
     * The permission request and the contact fetch both run on the io scheduler and are turned
     * into Completables, so their emitted values are dropped and only completion or error matters.
     */
    private var openContactsHandler = View.OnClickListener {
        CUiUtils.dismissKeyboard(mActivity, m_vlastName.getEditTextView())
        val contactsPermission =
            (activity as SFActivity?)!!.requestAppPermissions(PermissionUtil.PERMISSIONS_REQUEST_CONTACTS).subscribeOn(Schedulers.io()).toCompletable()
        val readContactData =
            CContactManager.fetchLocalAddressBookContacts(context).subscribeOn(Schedulers.io()).toCompletable()

        mDisposables.add(
            listOf(contactsPermission, readContactData).run {
                // concat subscribes to the permission request first and starts the contact fetch
                // only after it completes. Results are observed on the main thread because the
                // callbacks touch views and dialogs.
                Completable.concat(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableCompletableObserver() {
                        override fun onComplete() {
                            // The permission is checked again because completion alone does not
                            // tell whether it was granted; if it was not, the handler ends without
                            // any message.
                            if (PermissionUtil(activity).isPermissionGranted(PermissionUtil.PERMISSIONS_REQUEST_CONTACTS)) {
                                if (CContactManager.getContactCount(3,
                                        resources.getBoolean(R.bool.sf_is_i18n_shipping_support),
                                        arrayOf(CommonSettingsPreferences.getAppLocale(context).country)) > 0
                                ) {
                                    mActivity.showProgressDialog(
                                        resources.getString(R.string.sf_please_wait),
                                        resources.getString(R.string.sf_read_contacts_progress)
                                    )
                                    m_addressBookBtn.visibility = View.VISIBLE
                                    startContactsFragment()
                                } else {
                                    mActivity.showErrorAlertDialog(R.string.app_no_contacts_found, false)
                                }
                            }
                        }

                        // A failure in either step is only logged, and the user sees nothing.
                        override fun onError(e: Throwable) {
                            Logger.d("READ_CONTACTS permission grant failed - ${e.message}")
                        }
                    })
            })
    }


    internal fun startContactsFragment() {
        val imm = requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The soft keyboard is hidden with this view's window token before the contacts screen
        // replaces the form. The progress dialog opened by the contacts handler is then hidden.
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
        AddressNavigationHelper.navigationTo(activity, ContactsFragment.newInstance(mViewModel))
        mActivity.hideProgressDialog()
    }
}
