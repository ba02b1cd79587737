/*
 * A screen for entering a first name, a last name and an address component, backed by a view model
 * scoped to the host activity that holds the form mode and the current address. onViewCreated
 * looks up the views and wires the geocoder spinner and the header back button. setupViews then
 * uses those views to fill titles, wire the done button and populate the fields, so it must run
 * after onViewCreated. On each resume the shown address is reloaded according to the form mode.
 * The done button validates the fields, writes them into the view model, and then either updates
 * the address directly or navigates to the validation screen.
 */
package com.branetec.mobile.library.checkout.ui.address.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.ui.address.AddressNavigationHelper;
import com.branetec.mobile.library.checkout.ui.address.InputErrorSummary;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.address.TextInputField;
import com.branetec.mobile.library.checkout.ui.utils.AddressValidationUtils;
import com.branetec.mobile.library.checkout.ui.viewModels.BaseAddressViewModel;
import com.branetec.mobile.library.checkout.ui.viewModels.MainAddressActivityViewModel;
import com.branetec.mobile.library.checkout.util.CAddressComponent;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment for the address form (name fields and address component).
 */
public class AddressFormFragment extends BaseAddressFragment {

    /**
     * Looked up in setupViews; no listener is attached to it in this class.
     */
    protected LinearLayout m_addressBookBtn;

    /**
     * The three input widgets are null until onViewCreated assigns them, so setupViews, handleDone
     * and populateWidgets depend on that call having run first.
     */
    protected TextInputField m_vlastName;
    protected TextInputField m_vfirst;
    protected CAddressComponent m_vgAddress;
    private Button m_bnDone_ship_here;

    protected String navigation = "";
    /**
     * Not assigned in this class. When it is null, populateWidgets falls back to the view model's
     * current address, and in form mode 5002 onResume passes it to setAddress as it is.
     */
    protected AddressType mDisplayAddress;

    /**
     * Adds the Input Error Summary widget to the fragment, automatically displaying it using Lifecycle registration
     */
    private void addInputErrorSummaryDisplay(View parent) {
        // Any exception, such as a ClassCastException if the view has another type, is logged so
        // that setupViews carries on without the summary.
        try {
            InputErrorSummary inputErrorSummary = (InputErrorSummary) parent.findViewById(R.id.error_input_summary);
            getLifecycle().addObserver(inputErrorSummary);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Value 8192 corresponds to InputType.TYPE_TEXT_FLAG_CAP_WORDS, which has a friendly name
     * of "Cap Words", it automatically capitalize the first letter of every word
     */
    private void applyFieldInputType() {
        m_vfirst.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        m_vlastName.applyInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    /**
     * Define the visibility of address disclaimer. If the app locale country is Australia or
     * New Zealand show disclaimer, otherwise hide the disclaimer
     *
     * @return visibility of address disclaimer
     */
    private int getAddressDisclaimerVisibility() {

        // The country comparison ignores case. A locale of en_AU or en_NZ gives VISIBLE, and en_US
        // gives GONE.
        if (CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase("AU")) {
            return View.VISIBLE;
        } else if (CommonSettingsPreferences.getAppLocale(getContext()).getCountry().equalsIgnoreCase("NZ")) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Overriding the keyboard actions and the flow for focus which field should get on Next.
     * First Name -> Last Name -> Address -> First Name
     */
    private void setKeyboardNavigationOrder() {
        // The listener is attached to the first-name edit text only. The checks pick the next
        // field from whichever view currently holds focus.
        m_vfirst.getEditTextView().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (m_vfirst.getEditTextView().hasFocus()) {
                    m_vlastName.getEditTextView().requestFocus();
                } else if (m_vlastName.getEditTextView().hasFocus()) {
                    m_vgAddress.requestFocus();
                } else if (m_vgAddress.hasFocus()) {
                    m_vfirst.getEditTextView().requestFocus();
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling of
            // the action still runs.
            return false;
        });
    }

    /**
     * Should validate this address entered by user.
     *
     * @return true for form modes 5000 and 5001, or for form mode 5002 when the current
     * address has no id; false otherwise.
     */
    private boolean shouldValidate() {
        // Example: mode 5002 with a current address whose id is null gives true, but with a
        // non-null id it gives false. A mode such as 5003 reaches the final false.
        if (mViewModel.getFormMode() == 5000) {
            return true;
        } else if (mViewModel.getFormMode() == 5001) {
            return true;
        } else if (mViewModel.getFormMode() == 5002 && mViewModel.getCurrentAddress().get_id() == null) {
            return true;
        }
        return false;
    }

    /**
     * Get address component.
     *
     * @return address component
     */
    public CAddressComponent getAddressComponent() {
        return m_vgAddress;
    }


    /**
     * This method and the next two return empty strings here. setupViews places their results in
     * the header, the form title and the done button, so a form that overrides none of them shows
     * blank labels.
     */
    public String getFormTitle() {
        return "";
    }

    public String getActionBarTitle() {
        return "";
    }

    public String getOkButtonTitle() {
        return "";
    }

    /**
     * Called at the start of every onResume, before mDisplayAddress is read, so an override can
     * set that field in time.
     */
    protected void readArguments() {}

    /**
     * Shows the address matching the form mode from
     * {@link MainAddressActivityViewModel#getFormMode()}.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("Address: onResume");
        readArguments();

        AddressType addressToShow = null;
        // Modes 5001 and 5003 show the view model's current address, and mode 5002 shows
        // mDisplayAddress. Any other mode, 5000 included, leaves the component unchanged and keeps
        // addressToShow null, which also skips the forced validation below.
        if (mViewModel.getFormMode() == 5001 || mViewModel.getFormMode() == 5003) {
            addressToShow = mViewModel.getCurrentAddress();
            getAddressComponent().setAddress(addressToShow);
        } else if (mViewModel.getFormMode() == 5002) {
            addressToShow = mDisplayAddress;
            getAddressComponent().setAddress(addressToShow);
        }

        // Force validation for an AU/NZ address without phone number
        if (addressToShow != null
                && AddressValidationUtils.shippingToAUZ(addressToShow)
                && !AddressValidationUtils.auzAddressHavePhoneNumber(addressToShow)) {
            getAddressComponent().validate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry a "ship_address" extra are handled, whatever the request code
        // is. A true "isValidShipAddr" flag parses the string as JSON into the view model's
        // current address. Otherwise the same result code and intent are passed on to the host
        // activity, which then finishes.
        if (data != null && data.hasExtra("ship_address")) {
            String newShipAddrStr = data.getStringExtra("ship_address");
            boolean isValidShippingAddressURL = data.getBooleanExtra("isValidShipAddr", false);
            try {
                if (isValidShippingAddressURL) {
                    mViewModel.setCurrentAddress(AddressType.newFromJSON(
                            new JSONObject(newShipAddrStr)));
                } else {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the current address stays as it was.
                Logger.e(e);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cdelivery_select menu is inflated before the superclass gets its turn with the same
        // menu.
        inflater.inflate(R.menu.cdelivery_select, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.d("Address: onCreateView");
        return inflater.inflate(R.layout.sf_address_info_form, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d("Address: onViewCreated");
        m_vgAddress = view.findViewById(R.id.address_view_id);
        // The spinner is shown and hidden only when the fragment is attached to a
        // MainAddressActivity. Under any other host, geocoding runs with no spinner.
        m_vgAddress.setOnGeocoderListener(new CAddressComponent.OnGeocoderlistener() {
            @Override
            public void onGeocoderStarted() {
                if (getActivity() != null && getActivity() instanceof MainAddressActivity) {
                    ((MainAddressActivity) getActivity()).showSpinnerDialog();
                }
            }

            @Override
            public void onGeocoderCompleted() {
                if (getActivity() != null && getActivity() instanceof MainAddressActivity) {
                    ((MainAddressActivity) getActivity()).hideSpinnerDialog();
                }
            }
        });

        m_bnDone_ship_here = (Button)view.findViewById(R.id.shipping_ship_here_btn);

        View actionBar = view.findViewById(R.id.header_bar_back);

        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleActionBarBackPress();
            }
        });

        m_vfirst = view.findViewById(R.id.shipping_firstname);
        m_vlastName = view.findViewById(R.id.shipping_lastname);

        // Fonts are applied to the whole view tree here. setupViews later sets bold fonts on
        // specific views.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
    }

    protected void handleActionBarBackPress() {
        // The soft keyboard is hidden using the fragment root's window token before the activity
        // handles the back press.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        getActivity().onBackPressed();
    }

    /**
     * Nothing is written to the view model unless all three fields pass validation. After a
     * successful write, shouldValidate picks between a direct update and navigation to
     * AddressValidationFragment.
     */
    protected void handleDone() {
        //Hide key board.
        CUiUtils.dismissKeyboard(getActivity(), m_vlastName.getEditTextView());

        // validate all fields
        if (validateAddressFields()) {
            // The entered names and the saved address are written into the view model before the
            // branch, and both paths then work from the view model.
            AddressValidationUtils.updateAddressInViewModelWithoutCountryValidation
                    (mActivity.getSession(), m_vfirst.getText(),
                            m_vlastName.getText(), m_vgAddress.getAddressSaved(),
                            mViewModel);

            if (!shouldValidate()) {
                Logger.d("Address validated. Updating address and navigate back to ShoppingCartActivity");
                updateAddress(mViewModel.getCurrentAddress());
            } else {
                Logger.d("Address not validated. Navigating to AddressValidationFragment");
                AddressNavigationHelper.navigationTo(getActivity(), AddressValidationFragment
                        .newInstance());
            }
        }
    }

    /**
     * Processes error responses delivered as a {@link CThrowableEvent}.
     *
     * @param event event carrying the error
     */
    protected void onThrowableEvent(CThrowableEvent event) {
        // The progress dialog is hidden and the failure is reported to tracking for every event,
        // before the error type is examined.
        mActivity.hideProgressDialog();
        // report trackingmanage for failure on saving shipping info
        JSONObject properties;
        properties = TrackingUtil.getSavedShippingFailedProps("", event.getThrowable());
        TrackingManager.getInstance().reportEvent(getContext(), "SavedShippingInfo", properties);

        // REST errors are matched by their error code. The mailing and postal codes show nothing,
        // the name and phone codes show matching alerts, and any other code falls through
        // silently. Throwables of other types go to the activity's onThrowEvent.
        if (event.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException restErrorException = (CServerRestErrorException) event.getThrowable();
            Logger.d("address error: " + restErrorException.getError());

            // invalid street and postal code combination shows no dialog here
            if ("invalid_mailing_address".equals(restErrorException.getError())
                    || "invalid_postal_address".equals(restErrorException.getError())) {
            } else if ("invalid_first_name".equals(restErrorException.getError())) {
                mActivity.showErrorAlertDialog(R.string.sf_error_invalid_fname, false);
            } else if ("invalid_last_name".equals(restErrorException.getError())) {
                mActivity.showErrorAlertDialog(R.string.sf_error_invalid_lname, false);
            } else if ("invalid_phone_number".equals(restErrorException.getError())) {
                mActivity.showErrorAlertDialog(R.string.sf_error_invalid_phone, false);
            }

        } else {
            mActivity.onThrowEvent(event);
        }
    }

    /**
     * Set address to current form.
     */
    void populateWidgets() {
        // Unless the form mode is 5000, fill the form with the displayed address,
        // or with the current address of the view model
        if (mViewModel.getFormMode() != 5000) {

            // mDisplayAddress takes priority. For example, in mode 5001 with both addresses set,
            // the fields show mDisplayAddress.
            AddressType address = (mDisplayAddress != null ?
                    mDisplayAddress : mViewModel.getCurrentAddress());

            if (address != null) {
                setName(address.getFirstName(), address.getLastName());
                m_vgAddress.setAddress(address);
            }
        }
    }

    void setName(String first, String last) {
        // A last name that is empty, or that trims to a single "." (as in " . "), counts as
        // missing. In that case only the first-name field is set, and the last-name field keeps
        // whatever text it already had.
        if (BranetecUtils.isEmpty(last)
                || (last.trim().length() == 1 && last.trim().equals("."))) {
            // Missing last name
            m_vfirst.setText(first);
        } else {
            m_vfirst.setText(first);
            m_vlastName.setText(last);
        }
    }

    @Override
    protected void setupViews() {
        View currentView = getView();

        //Header
        TextView actionTitle = currentView.findViewById(R.id.shipping_header_title);
        actionTitle.setText(getActionBarTitle());
        FontUtils.setCustomFontBold(actionTitle);

        TextView titleView = currentView.findViewById(R.id.new_shipping_info_title);
        // The form title and the contacts divider are visible only in mode 5000. For example, mode
        // 5001 gives GONE for both.
        titleView.setVisibility(getVisibilityBaseOnFormMode(mViewModel.getFormMode()));
        titleView.setText(getFormTitle());
        FontUtils.setCustomFontBold(titleView);

        currentView.findViewById(R.id.contacts_divider).setVisibility(getVisibilityBaseOnFormMode
                (mViewModel.getFormMode()));

        m_addressBookBtn = (LinearLayout) currentView.findViewById(R.id.select_contacts);

        // The done button is wired here rather than in onViewCreated, so a tap calls handleDone
        // only after setupViews has run.
        m_bnDone_ship_here.setOnClickListener(view -> handleDone());
        m_bnDone_ship_here.setText(getOkButtonTitle());
        FontUtils.setCustomFontBold(m_bnDone_ship_here);

        TextView disclaimer = currentView.findViewById(R.id.shipping_disclaimer);
        disclaimer.setVisibility(getAddressDisclaimerVisibility());
        FontUtils.setCustomFontBold(disclaimer);

        TextView mandatoryInfo = currentView.findViewById(R.id.mandatory_info);
        FontUtils.setCustomFontBold(mandatoryInfo);

        // The error summary, the keyboard order and the input types are set up before
        // populateWidgets fills the fields.
        addInputErrorSummaryDisplay(currentView);
        setKeyboardNavigationOrder();

        applyFieldInputType();
        populateWidgets();

    }

    private int getVisibilityBaseOnFormMode(int formMode) {
        if (formMode == 5000)
            return View.VISIBLE;
        else return View.GONE;
    }

    /**
     * Validates all required fields on address form.
     *
     * @return true if address fields are valids, false otherwise.
     */
    protected boolean validateAddressFields() {

        // Each result goes into a list instead of being combined with &&, so all three validate
        // calls run even after one fails. Example: [false, true, true] gives false.
        List<Boolean> fieldValidationsList = new ArrayList<>();
        fieldValidationsList.add(m_vgAddress.validate());
        fieldValidationsList.add(m_vfirst.validateFieldInput());
        fieldValidationsList.add(m_vlastName.validateFieldInput());
        return !fieldValidationsList.contains(false);
    }

    @Override
    public BaseAddressViewModel getViewModel() {
        // The provider is scoped to the activity, so every call returns the same
        // MainAddressActivityViewModel instance that other fragments of that activity share.
        return new ViewModelProvider(requireActivity()).get(MainAddressActivityViewModel.class);
    }

    /*Override for specific analytics report data*/
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics methods return the superclass values unchanged.
        return super.getAnalyticsReportScreenCategory();
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return super.getAnalyticsReportScreenCategoryValue();
    }
}
