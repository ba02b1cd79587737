/*
 * Shows a searchable list of address contacts from a ContactsViewModel and lets the user pick,
 * add, edit or delete them, then hands the picked contacts back to the calling activity.
 * Subclasses supply the view model, the selection mode, titles and the navigation targets.
 * onCreate binds the view model and copies preselected ids from the launching intent,
 * onViewCreated wires the views, and every onResume checks the contacts permission and reloads the
 * list. When a load completes, ids become selected objects, a fresh adapter is built and the
 * current search text is reapplied. Saving or going back either opens the verify dialog, which
 * leads to navigateToValidation, or returns RESULT_OK with the contacts.
 */
package com.branetec.mobile.library.checkout.ui.contacts

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.ui.SFBaseFragment
import com.branetec.mobile.library.checkout.ui.dialog.SimpleDialogFragment
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment
import com.branetec.mobile.library.checkout.ui.dialog.VerifyAddressDialog
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils
import com.branetec.mobile.library.checkout.ui.utils.MailForMeHelper
import com.branetec.mobile.library.checkout.ui.viewModels.ContactsViewModel
import com.branetec.mobile.library.commons.Util.FontUtils
import com.branetec.mobile.library.commons.Util.PermissionUtil
import com.branetec.mobile.library.commons.logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Both constructors only set selectedCount; all other state is filled in by the lifecycle
 * callbacks below.
 */
abstract class BaseContactsFragment : SFBaseFragment {

    /**
     * Assigned from viewModel in onCreate and null before that, so members reach it through ?. or
     * !!.
     */
    protected var mContactsViewModel: ContactsViewModel? = null
    private var mSearchTextBox: EditText? = null
    private var mContactsAdapter: ContactsAdapter? = null
    private var mSaveButton: Button? = null
    /**
     * These three views make up the permission notice and are shown, hidden and rotated by
     * handlePermissionMessageDisplay and shouldShowPermissionsMessage.
     */
    private var _permissionsViewSection: View? = null
    private var _permissionArrowButton: AppCompatImageButton? = null
    private var _permissionsMessage: View? = null
    /**
     * Collects the subscriptions made for contact loads, deletions and permission requests.
     */
    protected val mDisposables = CompositeDisposable()
    protected var mContactsRecyclerView: RecyclerView? = null
    /**
     * Takes the value given to the secondary constructor; the no-argument constructor leaves it at
     * 0.
     */
    var selectedCount:Int = 0
    constructor(){
        selectedCount = 0;
    }
    constructor(selectedCount:Int){
        this.selectedCount = selectedCount
    }

    /**
     * Read once in onCreate and cached in mContactsViewModel.
     */
    abstract val viewModel: ContactsViewModel
    /**
     * Passed to each new ContactsAdapter to choose between single and multiple selection.
     */
    abstract val multiSelection: Boolean
    abstract fun navigateToForm()
    abstract fun navigateToEditForm(args: Bundle)
    abstract fun navigateToValidation()
    protected abstract val newAddressClickableTitle: String
    abstract val actionBarTitle: String
    /**
     * Called from displayContactList after the new adapter is attached but before mContactsAdapter
     * is reassigned, so during this call that field still holds the previous adapter, or null on
     * the first load.
     */
    abstract fun initializeSelectedContact()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getIntentData, which writes selectedContactIds into this view model; in
        // the other order the preselected ids would be dropped.
        mContactsViewModel = viewModel
        getIntentData()
        // Registered with the fragment as lifecycle owner and always enabled, so every back press
        // goes to headerBackButtonPressed instead of simply closing the screen.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                headerBackButtonPressed()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.contacts_list_fragment, null)
    }

    /**
     * Runs on every onResume and after each delete attempt; the progress dialog is shown and
     * hidden only when the host is a ContactsActivity.
     */
    private fun loadContacts() {
        activity?.let {
            if (it is ContactsActivity) {
                it.showProgressDialog("Please Wait", "Loading Contacts.")
            }

            // True when the contacts permission is currently granted; getContacts receives that
            // flag.
            val contactAccessRequired = PermissionUtil(requireActivity()).isPermissionGranted(PermissionUtil.PERMISSIONS_REQUEST_CONTACTS)
            // Results are handled in the doOn operators; the empty error consumer passed to
            // subscribe keeps a failure from being rethrown after doOnError has run.
            mDisposables.add(mContactsViewModel?.getContacts(contactAccessRequired)!!
                .doOnSuccess { onLoadContactComplete() }
                .doOnError { t: Throwable ->
                    Logger.e(t)
                    // Here it is the host activity from the outer let, not the throwable, so the
                    // activity's class name goes into the report.
                    SplunkReporter.getInstance().reportAppErrorEvent("MailForMeErrorLoadingContacts",it.javaClass.name, "Error loading contacts", t)
                    fatalError()
                    if (it is ContactsActivity) {
                        it.hideProgressDialog()
                    }
                }
                .subscribe({ }, { }))
        }
    }

    /**
     * Order matters: preselectContacts fills selectedContacts before the adapter is built from it,
     * and the search filter can only run once the adapter exists, so text typed earlier, such as
     * "an", is applied to the reloaded list.
     */
    protected open fun onLoadContactComplete() {
        preselectContacts()
        displayContactList()
        mSearchTextBox?.text?.let {text ->
            filterContactsByName(text.toString())
        }
        shouldEnableSaveButton()
        if (requireActivity() is ContactsActivity) {
            val activity = requireActivity()
            (activity as ContactsActivity).hideProgressDialog()
        }
    }

    /**
     * Both buttons call the activity's back press, which goes through the callback registered in
     * onCreate, so the dialog leads into headerBackButtonPressed rather than straight out of the
     * screen.
     */
    internal fun fatalError() {
        BranetecDialogFragment.showErrorDialog(requireActivity(), R.string.contacts_error_loading,
            object : BranetecDialogFragment.DialogFragmentListener {
                override fun clickedPrimaryButton(dontShowAgain: Boolean) {
                    requireActivity().onBackPressed()
                }

                override fun clickedSecondaryButton(dontShowAgain: Boolean) {
                    requireActivity().onBackPressed()
                }
            })
    }

    /**
     * Turns the id strings into contact objects: with ids ["12"], the contact whose _id prints as
     * "12" is added, and ids with no match are skipped. The ids are then cleared, so later reloads
     * do not add the same contacts again.
     */
    private fun preselectContacts() {
        mContactsViewModel?.let { viewModel ->
            if (viewModel.selectedContactIds.isNotEmpty()) {
                for (addressType in viewModel.contacts!!) {
                    if (viewModel.selectedContactIds.contains(addressType?._id?.toString()) && addressType != null) {
                        viewModel.selectedContacts.add(addressType)
                    }
                }
                viewModel.selectedContactIds.clear()
            }
        }
    }

    /**
     * Does nothing until displayContactList has set mContactsAdapter; text typed before the first
     * load is applied from onLoadContactComplete.
     */
    private fun filterContactsByName(keyString: String) {
        mContactsAdapter?.run {
            val filteredContactList = mContactsViewModel!!.getFilteredContacts(keyString)!!
            updateContactList(filteredContactList)
            notifyDataSetChanged()
        }
    }

    /**
     * Builds a new adapter on every load from the view model's current contacts and
     * selectedContacts, then hooks its check, edit and delete callbacks to this fragment.
     */
    private fun displayContactList() {
        mContactsViewModel?.let {
            val adapter = ContactsAdapter(multiSelection, it.contacts, it.selectedContacts)
            mContactsRecyclerView?.run { this.adapter = adapter }
            adapter.onCheckedStateChanged { isChecked, addressType, position ->
                onContactSelectionChangedListener(
                    isChecked,
                    addressType,
                    position
                )
            }
            adapter.setEditContactListener {addressType, position ->
                editAddress(addressType, position)
            }
            adapter.onContactDeleteClicked { addressType, position ->
                showDeleteContactDialog(addressType, position)
            }

            initializeSelectedContact()

            mContactsAdapter = adapter
        }
    }

    /**
     * formMode is set to 5001 here and to 5000 in addNewAddress. The edited address is the result
     * of AddressValidationUtils.createCopy, marked "unVerified", and the list position goes to the
     * edit form under "contact_index_key".
     */
    private fun editAddress(contact: AddressType, position: Int) {
        TrackingManager.getInstance().trackMailForMeEditAddressClicked(activity,mContactsViewModel?.screenNameForTracking)
        mContactsViewModel?.let {viewModel->
            viewModel.formMode = 5001
            viewModel.currentAddress = AddressValidationUtils.createCopy(contact)
            viewModel.currentAddress?.verificationFlag = "unVerified"
        }

        val bundle = Bundle()
        bundle.putInt("contact_index_key", position)
        navigateToEditForm(bundle)
    }

    /**
     * Listener that is called when a user checks/unchecks a contact.
     */
    protected open fun onContactSelectionChangedListener(checked: Boolean, addressType: AddressType?, position: Int) {
        mContactsViewModel?.let {
            updateContactsCountSelected(it.selectedContacts.size)
            shouldEnableSaveButton()
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected open fun updateContactsCountSelected(count: Int) {}

    /**
     * Toggles the message: collapsing turns the arrow to 180 degrees and expanding turns it back
     * to 0.
     */
    private fun handlePermissionMessageDisplay() {
        _permissionsMessage?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
                _permissionArrowButton?.rotation = 180f
            } else {
                it.visibility = View.VISIBLE
                _permissionArrowButton?.rotation = 0f
            }
        }
    }

    /**
     * From the intent data get the selected contact ids
     */
    private fun getIntentData() {
        // Called from onCreate; selectedContactIds is replaced only when the intent has the extra
        // and the list read from it is non-null.
        activity?.let {
            it.intent?.let { intent ->
                if(intent.hasExtra("SELECTED_CONTACT_ID_LIST")) {
                    var selectedContactIds = intent.getStringArrayListExtra("SELECTED_CONTACT_ID_LIST")
                    selectedContactIds?.let { it1 -> mContactsViewModel?.selectedContactIds = it1 }
                }
            }
        }
    }

    /**
     * The dialog's button first dismisses the dialog, then calls handleDialogOkClick.
     */
    private fun showVerifyAddressDialog() {
        val verifyAddressDialog = VerifyAddressDialog()
        verifyAddressDialog.editOrRemoveButtonClick = ({
            verifyAddressDialog.dismiss()
            handleDialogOkClick()
        })
        verifyAddressDialog.show(childFragmentManager, "VerifyAddressDialog")
    }



    protected open fun handleDialogOkClick() {
        navigateToValidation()
    }


    /**
     * The tap is tracked even when nothing is selected, and in that case nothing else happens.
     * With a selection, MailForMeHelper decides between the verify dialog and returning at once.
     */
    protected open fun handleDoneButtonClick() {
        mContactsViewModel?.let {viewModel ->
            TrackingManager.getInstance().trackMailForMeAddressSaveClicked(context,viewModel.screenNameForTracking, viewModel.selectedContacts.size )

            if (viewModel.selectedContacts.size > 0) {

                if (MailForMeHelper.shouldValidateAddresses(viewModel.selectedContacts)) {
                    showVerifyAddressDialog()
                } else {
                    exitBackToCart()
                }
            }
        }
    }

    /**
     * RESULT_OK with the contacts is set only for a non-empty selection, while finish runs
     * whenever the view model exists.
     */
    private fun exitBackToCart() {
        mContactsViewModel?.let {viewModel ->
            if (viewModel.selectedContacts.size > 0) {
                requireActivity().setResult(Activity.RESULT_OK, MailForMeHelper.getIntentWithContacts(viewModel.selectedContacts))
            }
            requireActivity().finish()
        }
    }

    /**
     * With no selection the save button is hidden (GONE), not disabled.
     */
    private fun shouldEnableSaveButton() {
        mContactsViewModel?.let {
            mSaveButton?.visibility =
                if (it.selectedContacts.size > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * When the permission is missing, the system request is made at most once per view model,
     * tracked by hasShownPermissionScreen, but the notice stays visible for as long as the
     * permission is denied.
     */
    private fun shouldShowPermissionsMessage() {
        _permissionsViewSection?.let {
            val permissionUtil = PermissionUtil(requireActivity())
            if (permissionUtil.isPermissionGranted(PermissionUtil.PERMISSIONS_REQUEST_CONTACTS)) {
                it.visibility = View.GONE
            } else {
                if(!mContactsViewModel?.hasShownPermissionScreen!!){
                    requestLocalContactsPermissionAccess()
                    mContactsViewModel?.hasShownPermissionScreen = true
                }

                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * deleteContact runs only from the dialog's OK action.
     */
    private fun showDeleteContactDialog(contact: AddressType, position: Int){
        TrackingManager.getInstance().trackMailForMeAddressDeleteClicked(activity,mContactsViewModel?.screenNameForTracking)
        val simpleDialog = SimpleDialogFragment.newInstance("Delete Warning", getString(R.string.contacts_delete_warning_msg), R.string.ok_upper_case,
            { deleteContact(contact, position) }, true, true)
        simpleDialog.show(childFragmentManager, SimpleDialogFragment::class.java.simpleName)
    }

    /**
     * Deletion runs on the io scheduler, and the list is reloaded on the main thread whether it
     * completes or fails.
     */
    private fun deleteContact(contact: AddressType, position: Int) {
        mContactsViewModel?.let {
            mDisposables.add(
                it.deleteContacts(listOf(contact))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { loadContacts() }
                    .doOnError { loadContacts() }
                    .subscribe({ }, { }))
        }
    }

    override
    /**
     * Runs on each resume, including returns from the form screens, so the list is always
     * reloaded. The screen view is tracked only once per view model.
     */
    fun onResume() {
        super.onResume()
        mContactsViewModel?.let {viewModel ->
            viewModel.screenNameForTracking = if (viewModel.isReturnAddress) "MailForMeReturnAddressScreen" else "MailForMeRecipientsAddressesScreen"
            if(!viewModel.hasTrackedScreenView){
                if(viewModel.isReturnAddress){
                    TrackingManager.getInstance().trackMailForMeReturnAddressAppeared(requireActivity(), viewModel.screenNameForTracking)
                }else{
                    TrackingManager.getInstance().trackMailForMeRecipientsAddressesAppeared(requireActivity(), viewModel.screenNameForTracking)
                }
                viewModel.hasTrackedScreenView = true
            }
        }
        shouldShowPermissionsMessage()
        loadContacts()
    }

    /**
     * Clears currentAddress and sets formMode to 5000 before opening the form.
     */
    private fun addNewAddress(){
        TrackingManager.getInstance().trackMailForMeAddNewAddressClicked(activity,mContactsViewModel?.screenNameForTracking)
        mContactsViewModel?.let {viewModel ->
            viewModel.formMode = 5000
            viewModel.currentAddress = null
        }
        navigateToForm()
    }

    /**
     * Works only when the host is a ContactsActivity. Showing the popup and its granted flag are
     * both tracked, and errors are logged and reported.
     */
    private fun requestLocalContactsPermissionAccess() {
        val activity = requireActivity()
        if (activity is ContactsActivity) {
            mDisposables.add(activity.requestAppPermissions(PermissionUtil.PERMISSIONS_REQUEST_CONTACTS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    TrackingManager.getInstance().trackMailForMeAllowContactPopupAppeared(activity,mContactsViewModel?.screenNameForTracking)
                }
                .subscribeWith(object: DisposableSingleObserver<Boolean>() {
                    override fun onError(e: Throwable) {
                        Logger.e(e)
                        SplunkReporter.getInstance().reportAppErrorEvent("MailForMeContactsPermissionError",javaClass.name, "Error showing permission dialog", e)
                    }

                    override fun onSuccess(permissionGranted: Boolean) {
                        TrackingManager.getInstance().trackMailForMeAllowContactPopupClicked(activity,mContactsViewModel?.screenNameForTracking, permissionGranted)
                    }
                }))
        }
    }

    private fun showSelectContactsDialog(){
        val simpleDialog = SimpleDialogFragment.newInstance("", getString(R.string.no_selected_contacts_dialog_msg))
        simpleDialog.show(childFragmentManager, "select_contacts_dialog")
    }

    /**
     * Shared by the header back button and the system back callback: with a selection it behaves
     * like the save button, and otherwise it shows a dialog asking the user to select contacts.
     */
    private fun headerBackButtonPressed(){
        (mContactsViewModel)?.let {
            TrackingManager.getInstance().trackMailForMeBackClicked(activity,mContactsViewModel?.screenNameForTracking)
            if(it.selectedContacts.isNotEmpty()){
                handleDoneButtonClick()
            }else{
                showSelectContactsDialog()
            }
        }
    }

    override
    /**
     * Views are looked up and wired here, so every field above is null until this runs, and the
     * adapter and filter work waits for it.
     */
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // header
        var headerTitle = view.findViewById<TextView>(R.id.shipping_header_title)
        headerTitle.text = actionBarTitle
        FontUtils.setCustomFontBold(headerTitle)

        var addNewAddressButton = view.findViewById<TextView>(R.id.contacts_add_new_address_btn)
        addNewAddressButton.text = newAddressClickableTitle
        addNewAddressButton.setOnClickListener {
            addNewAddress()
        }

        mSaveButton = view.findViewById<Button>(R.id.contacts_save_btn).apply {
            setOnClickListener { handleDoneButtonClick() }
        }

        mContactsRecyclerView = view.findViewById<RecyclerView>(R.id.contacts_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
        }

        mSearchTextBox = view.findViewById<EditText>(R.id.search_contact_text_box).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        filterContactsByName(it.toString())
                    }
                }
            })
        }

        //Permissions status
        _permissionsViewSection = view.findViewById(R.id.contacts_permission_collapsable)
        view.findViewById<TextView>(R.id.branetec_collapsable_title)?.apply {
            text = getString(R.string.contacts_permission_title)
            setOnClickListener { handlePermissionMessageDisplay() }
        }
        _permissionArrowButton = view.findViewById<AppCompatImageButton>(R.id.arrow_button).apply {
            setOnClickListener { handlePermissionMessageDisplay() }
        }
        _permissionsMessage = view.findViewById(R.id.permission_msg_text_view)

        view.findViewById<TextView>(R.id.permission_link_text).apply {
            setOnClickListener {
                TrackingManager.getInstance().trackMailForMeAllowContactClicked(this@BaseContactsFragment.context,mContactsViewModel?.screenNameForTracking)
                // Below Android 12 (API S) the permission is requested in the app; from S onward
                // the link opens the system settings.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    requestLocalContactsPermissionAccess()
                } else {
                    openSystemSettings()
                }
            }
        }

        view.findViewById<Button>(R.id.header_bar_back).apply {
            setOnClickListener { headerBackButtonPressed() }
        }

        // The regular font is applied to the whole tree from the parent view, and after that pass
        // the add button and the save button are set to bold.
        val rootView = view.getParent() as ViewGroup
        FontUtils.setCustomFontRegularFromRoot(rootView)
        FontUtils.setCustomFontBold(addNewAddressButton)
        FontUtils.setCustomFontBold(mSaveButton)
    }
}
